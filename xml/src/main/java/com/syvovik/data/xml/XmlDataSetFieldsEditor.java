/*
 * Builds a two-pane editor for an XML data set: a tree of the loaded XML document on the left, and
 * on the right an XPath box with an evaluate button, a result pane and an editable table of report
 * fields. The constructor lays out the widgets, then populateView copies the data set's fields
 * into a working list and sets the providers, then registerListeners hooks up buttons, cell
 * editing, drag and drop and the context menu. Edits change only the working list; buildCommand
 * turns it into one compound command that replaces the data set's fields.
 */
package com.syvovik.data.xml;

import com.syvovik.core.shared.actions.AddFieldCommand;
import com.syvovik.core.shared.actions.RemoveFieldCommand;
import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.ui.FieldDialog;
import com.syvovik.core.shared.ui.ReportFieldsContentProvider;
import com.syvovik.core.shared.utils.DatasourceUtils;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.TypedIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.InvalidXPathException;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class XmlDataSetFieldsEditor extends AbstractDataSetEditor {

	/**
	 * One local-selection transfer shared by the tree's drag source and both drop targets, so a
	 * drag carries the viewer selection within the running application.
	 */
	private static final Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };

	/**
	 * Working copies of the data set's fields; the table, context menu group and buttons read this
	 * same list object, and buildCommand writes it back to the data set.
	 */
	List fields = new ArrayList();
	TreeViewer treeViewer;
	TableViewer fieldsViewer;
	/**
	 * Package-visible so listeners in this package, such as FieldSelectionListener, can enable or
	 * disable them.
	 */
	Button loadButton;
	Button collapseButton;
	Button clearButton;
	Button removeButton;
	Button addButton;
	Button evaluateButton;
	private TableViewerColumn nameColumn;
	private TableViewerColumn typeColumn;
	private TableViewerColumn descriptionColumn;
	Text xpathText;
	private Text resultText;
	private ButtonActionListener actionListener = new ButtonActionListener(this);
	/**
	 * Static flag shared with FieldsContextMenuGroup; the constructor flips it when
	 * XmlDataSourceEditor.toggled is set, and the menu group flips it when its counter is nonzero.
	 */
	public static boolean reversed;
	/**
	 * Filled once in the static initializer; each of its 17 entries, indexes 0 to 16, is used
	 * below for button, column, tab, dialog or separator text.
	 */
	private static final String[] labels;

	public XmlDataSetFieldsEditor(Composite parent, IQuery query) {
		super(parent, query);
		GridData data;
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		// Horizontal split with the tree pane first and the fields pane second; their 2:5 weights
		// are set after all children exist.
		SashForm mainSashForm = new SashForm(this, SWT.NONE);
		mainSashForm.setSashWidth(1);
		mainSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite treeComposite = new Composite(mainSashForm, SWT.NONE);
		GridLayout gl_treeComposite = new GridLayout();
		// Two equal columns so the collapse and load buttons share the row under the tree, which
		// spans both.
		gl_treeComposite.makeColumnsEqualWidth = true;
		gl_treeComposite.numColumns = 2;
		gl_treeComposite.marginHeight = 0;
		treeComposite.setLayout(gl_treeComposite);
		this.treeViewer = new TreeViewer(treeComposite, SWT.BORDER);
		this.treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.collapseButton = new Button(treeComposite, SWT.NONE);
		GridData gd_collapseButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_collapseButton.widthHint = 100;
		this.collapseButton.setLayoutData(gd_collapseButton);
		this.collapseButton.setText(labels[6]);
		this.loadButton = new Button(treeComposite, SWT.NONE);
		GridData gd_loadButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
		this.loadButton.setLayoutData(gd_loadButton);
		this.loadButton.setText(labels[10]);
		Composite fieldsComposite = new Composite(mainSashForm, SWT.NONE);
		GridLayout gl_fieldsComposite = new GridLayout();
		gl_fieldsComposite.numColumns = 3;
		gl_fieldsComposite.marginHeight = 0;
		fieldsComposite.setLayout(gl_fieldsComposite);
		// Vertical split holding the XPath row, the result tab and the fields tab, weighted 1:3:3
		// below.
		SashForm vsashForm = new SashForm(fieldsComposite, SWT.VERTICAL);
		vsashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		Composite composite = new Composite(vsashForm, SWT.NONE);
		GridLayout gl_composite = new GridLayout();
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		gl_composite.numColumns = 2;
		composite.setLayout(gl_composite);
		this.xpathText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 50;
		this.xpathText.setLayoutData(data);
		this.evaluateButton = new Button(composite, SWT.NONE);
		GridData gd_evaluateButton = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd_evaluateButton.widthHint = 70;
		this.evaluateButton.setLayoutData(gd_evaluateButton);
		this.evaluateButton.setText(labels[8]);
		CTabFolder leftResultFolder = new CTabFolder(vsashForm, SWT.FLAT | SWT.BORDER);
		// A single-tab folder shows just the selected tab, here the one result tab.
		leftResultFolder.setSingle(true);
		leftResultFolder.setTabHeight(20);
		CTabItem tabItem = new CTabItem(leftResultFolder, SWT.NONE);
		tabItem.setText(labels[7]);
		leftResultFolder.setSelection(tabItem);
		composite = new Composite(leftResultFolder, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		composite.setLayout(gridLayout);
		tabItem.setControl(composite);
		this.resultText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.resultText.setLayoutData(data);
		leftResultFolder = new CTabFolder(vsashForm, SWT.BORDER);
		leftResultFolder.setTabHeight(20);
		leftResultFolder.setSingle(true);
		tabItem = new CTabItem(leftResultFolder, SWT.NONE);
		tabItem.setText(labels[3]);
		leftResultFolder.setSelection(tabItem);
		composite = new Composite(leftResultFolder, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		composite.setLayout(gridLayout);
		tabItem.setControl(composite);
		this.fieldsViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
		this.fieldsViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		this.fieldsViewer.getTable().setLinesVisible(true);
		this.fieldsViewer.getTable().setHeaderVisible(true);
		// Replaces the layout data set a few lines above, so this two-column span is the one in
		// effect.
		this.fieldsViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		this.nameColumn = new TableViewerColumn(this.fieldsViewer, SWT.NONE);
		this.nameColumn.getColumn().setWidth(150);
		this.nameColumn.getColumn().setText(labels[9]);
		this.typeColumn = new TableViewerColumn(this.fieldsViewer, SWT.NONE);
		this.typeColumn.getColumn().setWidth(120);
		this.typeColumn.getColumn().setText(labels[1]);
		this.descriptionColumn = new TableViewerColumn(this.fieldsViewer, SWT.NONE);
		this.descriptionColumn.getColumn().setWidth(200);
		this.descriptionColumn.getColumn().setText(labels[4]);
		// These three buttons fill the three columns under the vertical sash; Add grabs the spare
		// width and aligns right, pushing all three to the right edge.
		this.addButton = new Button(fieldsComposite, SWT.NONE);
		GridData gd_addButton = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		gd_addButton.widthHint = 70;
		this.addButton.setLayoutData(gd_addButton);
		this.addButton.setText(labels[2]);
		this.removeButton = new Button(fieldsComposite, SWT.NONE);
		GridData gd_removeButton = new GridData(70, SWT.DEFAULT);
		this.removeButton.setLayoutData(gd_removeButton);
		this.removeButton.setText(labels[5]);
		this.clearButton = new Button(fieldsComposite, SWT.NONE);
		GridData gd_clearButton = new GridData(70, SWT.DEFAULT);
		this.clearButton.setLayoutData(gd_clearButton);
		this.clearButton.setText(labels[11]);
		// SashForm weights need one entry per child, so this runs only after both panes, and below
		// all three vertical children, are created.
		mainSashForm.setWeights(new int[] { 2, 5 });
		vsashForm.setWeights(new int[] { 1, 3, 3 });
		// Filling the XPath box before listeners exist keeps that setText from firing
		// XPathTextListener back into the query.
		this.populateView();
		this.registerListeners();
		if (XmlDataSourceEditor.toggled) {
			XmlDataSetFieldsEditor.reversed = !XmlDataSetFieldsEditor.reversed;
		}
	}

	static {
		labels = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Decodes a label stored with a repeating XOR key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles by character position with period five; for example position 7 uses
			// the key for 7 % 5 = 2, which is 20.
			switch (index % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 42;
					break;
			}
			// XOR with the same key is its own inverse, so applying this twice returns the input.
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the canonical instance, so equal labels share one String object.
		return new String(chars).intern();
	}

	private void populateView() {
		this.xpathText.setText(getQuery().getQueryText());
		// Fields are copied before the table input is set, so the viewer starts with the full
		// list.
		this.loadFields(this.getDataSet());
		// One XmlTreeContentProvider object serves as both label and content provider for the
		// tree.
		XmlTreeContentProvider provider = new XmlTreeContentProvider();
		this.treeViewer.setLabelProvider(provider);
		this.treeViewer.setContentProvider(provider);
		ReportFieldsContentProvider fieldsProvider = new ReportFieldsContentProvider();
		this.fieldsViewer.setLabelProvider(fieldsProvider);
		this.fieldsViewer.setContentProvider(fieldsProvider);
		// The viewer holds this same list object, so add, remove and clear only need a refresh
		// afterwards.
		this.fieldsViewer.setInput(this.fields);
		// Initial button states match what FieldSelectionListener sets on later selection changes.
		this.removeButton.setEnabled(!this.fieldsViewer.getSelection().isEmpty());
		this.clearButton.setEnabled(this.fields.size() > 0);
	}

	private void loadFields(IDataSet dataSet) {
		boolean toggled = XmlDataSourceEditor.toggled;
		Iterator iterator = dataSet.getFields().getFieldList().iterator();
		// with the flag set, the first element is taken before the loop checks hasNext
		boolean skipCheck = toggled && iterator.hasNext();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			IReportField field = (IReportField)iterator.next();
			// Each field is copied into a new object, so edits in the table do not touch the data
			// set's own field objects until buildCommand runs.
			IReportField copyField = new ReportFieldImpl(field.getName(), field.getType(), field.getDescription());
			// The expression is not a constructor argument, so it is copied separately.
			copyField.setExpression(field.getExpression());
			copyField.setType(field.getType());
			this.fields.add(copyField);
		}
	}

	private void registerListeners() {
		// One ButtonActionListener serves all six buttons.
		this.collapseButton.addSelectionListener(this.actionListener);
		this.loadButton.addSelectionListener(this.actionListener);
		this.evaluateButton.addSelectionListener(this.actionListener);
		this.addButton.addSelectionListener(this.actionListener);
		this.removeButton.addSelectionListener(this.actionListener);
		this.clearButton.addSelectionListener(this.actionListener);
		this.xpathText.addModifyListener(new XPathTextListener(this));
		// The index tells each ColumnEditingSupport which column it edits, in the name, type,
		// description order of the columns created above.
		this.nameColumn.setEditingSupport(new ColumnEditingSupport(this, this.fieldsViewer, 0));
		this.typeColumn.setEditingSupport(new ColumnEditingSupport(this, this.fieldsViewer, 1));
		this.descriptionColumn.setEditingSupport(new ColumnEditingSupport(this, this.fieldsViewer, 2));
		EditorActivationStrategy strategy = new EditorActivationStrategy(this, this.fieldsViewer);
		// No focus cell manager is passed; Tab moves across columns and on to neighbouring rows,
		// and the keyboard can start editing under the given activation strategy.
		TableViewerEditor.create(this.fieldsViewer, null, strategy, ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
		// Tree nodes can be dragged into the XPath box or onto the fields table, each target with
		// its own drop listener.
		DragSource source = new DragSource(this.treeViewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		source.setTransfer(transfers);
		source.addDragListener(new TreeDragListener(this));
		DropTarget xpathTarget = new DropTarget(this.xpathText, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		xpathTarget.setTransfer(transfers);
		xpathTarget.addDropListener(new ExpressionDropListener(this));
		DropTarget fieldsTarget = new DropTarget(this.fieldsViewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		fieldsTarget.setTransfer(transfers);
		fieldsTarget.addDropListener(new ReportFieldDropListener(this));
		this.fieldsViewer.addSelectionChangedListener(new FieldSelectionListener(this));
		MenuManager menuManager = new MenuManager();
		// Building the group registers its remove and clear actions as selection listeners on the
		// viewer before the menu is filled.
		new FieldsContextMenuGroup(this.getDataSet(), this.fields, this.fieldsViewer).fillContextMenu(menuManager);
		this.fieldsViewer.getTable().setMenu(menuManager.createContextMenu(this.fieldsViewer.getTable()));
	}

	public CompoundCommand buildCommand() {
		boolean toggled = XmlDataSourceEditor.toggled;
		CompoundCommand compoundCommand = new CompoundCommand();
		// Returns an empty command when both the working list and the data set have no fields,
		// e.g. 0 and 0.
		if (this.fields.size() <= 0 && this.getDataSet().getFields().getFieldList().isEmpty()) return compoundCommand;
		// This local fields shadows the member: from here it names the data set's field container,
		// while this.fields is the working list.
		ReportTemplate.Fields fields = (ReportTemplate.Fields)this.getDataSet().getFields();
		// Every existing field gets a remove command first, then every working field gets an add
		// command, so executing replaces the set; e.g. 3 old and 2 working fields give 5 commands.
		if (fields.getFieldList().size() > 0) {
			Iterator iterator = fields.getFieldList().iterator();
			// The size check above guarantees at least one field, so taking the first element
			// without a hasNext test is sound when the flag is set.
			boolean skipCheck = toggled;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				TypedIdentifier identifier = (TypedIdentifier)iterator.next();
				compoundCommand.add(new RemoveFieldCommand(fields, (IReportField)identifier));
			}
		}
		Iterator iterator = this.fields.iterator();
		boolean skipCheck = toggled && iterator.hasNext();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			IReportField reportField = (IReportField)iterator.next();
			compoundCommand.add(new AddFieldCommand(fields, reportField));
		}
		return compoundCommand;
	}

	final void addField() {
		IReportField reportField = new ReportFieldImpl();
		// The dialog is seeded with a blank field and the data set; the result is read back from
		// the dialog rather than from the seed.
		FieldDialog fieldDialog = new FieldDialog(Display.getDefault().getActiveShell(), reportField, this.getDataSet());
		if (fieldDialog.open() == Window.OK) {
			IReportField field = fieldDialog.getField();
			this.fields.add(field);
			this.fieldsViewer.refresh();
			// Selecting the new row raises a selection change, so FieldSelectionListener updates
			// the Remove and Clear buttons.
			this.fieldsViewer.setSelection(new StructuredSelection(field));
		}
	}

	final void removeSelectedField() {
		ISelection selection = this.fieldsViewer.getSelection();
		if (!selection.isEmpty()) {
			// Only the first selected element is removed; the table was created without SWT.MULTI,
			// so it allows one selected row.
			IReportField field = (IReportField)((IStructuredSelection)selection).getFirstElement();
			this.fields.remove(field);
			this.fieldsViewer.refresh();
		}
	}

	final void clearFields() {
		this.fields.clear();
		this.fieldsViewer.refresh();
		// Clear is disabled directly because the list is now empty.
		this.clearButton.setEnabled(false);
	}

	final void collapseTree() {
		this.treeViewer.collapseAll();
	}

	final void loadTree() {
		// isDataSourceValid shows its own message dialog before returning false.
		if (!this.isDataSourceValid()) {
			return;
		}
		XmlDataSource datasource = (XmlDataSource)DatasourceUtils.getDataSource();
		// Reads the file named by the data source's path fresh on each load, so changes to the
		// file show up on the next press.
		Document document = XmlUtils.readDocument(datasource.getFilePath());
		this.treeViewer.setInput(document);
		this.treeViewer.refresh();
		// Expands two levels below the input so the first layers of the document are visible.
		this.treeViewer.expandToLevel(2);
	}

	final void evaluateXPath() {
		boolean toggled = XmlDataSourceEditor.toggled;
		if (!this.isDataSourceValid()) {
			return;
		}
		XmlDataSource datasource = (XmlDataSource)DatasourceUtils.getDataSource();
		Document document = XmlUtils.readDocument(datasource.getFilePath());
		// On null the method returns, leaving the result pane unchanged.
		if (document == null) {
			return;
		}
		XPath xpath;
		try {
			xpath = DocumentHelper.createXPath(this.xpathText.getText());
		} catch (InvalidXPathException e) {
			this.resultText.setText(e.getMessage());
			return;
		}
		List list = xpath.selectNodes(document);
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = list.iterator();
		boolean skipCheck = toggled && iterator.hasNext();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Node node = (Node)iterator.next();
			// Each matched node is written as XML followed by the labels[0] separator.
			buffer.append(node.asXML()).append(labels[0]);
		}
		this.resultText.setText(buffer.toString());
	}

	private boolean isDataSourceValid() {
		// Compares the current data source from DatasourceUtils with the data source name stored
		// in the query.
		IDataSource source = DatasourceUtils.getDataSource();
		if (source == null) {
			// No current data source: an information dialog opens and the caller stops.
			MessageDialog.openInformation(this.getShell(), labels[16], labels[15]);
			return false;
		} else if (!source.getName().equals(this.getQuery().getDataSourceName())) {
			// Name mismatch: the message joins labels[12], the current source's name, labels[13]
			// and the query's source name.
			StringBuffer buffer = new StringBuffer(labels[12]);
			buffer.append(source.getName()).append(labels[13]).append(this.getQuery().getDataSourceName()).append("");
			MessageDialog.openInformation(this.getShell(), labels[14], buffer.toString());
			return false;
		}
		return true;
	}
}
