/*
 * Shows the Excel data source's column names as a checkable table of report fields and copies the
 * checked ones into a data set of the current report template. createDialogArea builds the
 * widgets. Then populateDataSetCombo fills the shared fieldList and checks every row, and
 * setupEditing wires keyboard cell editing. On OK the dialog picks the main data set or a named
 * existing one, queues removal of its current fields when replace is chosen, and queues an add for
 * each checked row. It runs all of these as one command on the shared command stack.
 */
package com.syvovik.data.excel;

import com.syvovik.core.shared.actions.AddFieldCommand;
import com.syvovik.core.shared.actions.RemoveFieldCommand;
import com.syvovik.core.shared.ui.ReportFieldsContentProvider;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.TypedIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class ExcelFieldsDialog extends TitleAreaDialog {

	private Button addFieldsButton;
	private Button replaceFieldsButton;
	private Group fieldsGroup;
	/**
	 * Read once when the dialog is created; both the combo contents and the target data set in
	 * okPressed come from this template.
	 */
	private final ReportTemplate reportTemplate = SharedUtils.getReportTemplate();
	/**
	 * Input of fieldViewer; loadFields clears and refills this same list in place, so the viewer
	 * keeps showing it after refresh.
	 */
	private List fieldList = new ArrayList();
	private ExcelDataSource dataSource;
	private Combo dataSetCombo;
	private Group dataSetGroup;
	private TableViewerColumn descriptionColumn;
	private TableViewerColumn typeColumn;
	private TableViewerColumn nameColumn;
	private Table fieldTable;
	CheckboxTableViewer fieldViewer;
	private Composite tableComposite;
	private CTabItem fieldTab;
	private CTabFolder tabFolder;
	private Button existingDataSetButton;
	private Button newDataSetButton;

	// Texts are XOR-decoded when the class is loaded.
	private static final String[] STRINGS;

	static {
		// Each entry is decoded once here and later used only as a key for
		// ExcelMessages.getMessage, chosen by its index.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			STRINGS[index] = decode(encoded[index]);
		}
	}

	/**
	 * XORs every character with a key picked by its position modulo 5, so position 7 gives 7 % 5 =
	 * 2 and uses the third key; applying the same pass again restores the input.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 15;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the dialog for the given Excel data source.
	 * 
	 * @param shell
	 * @param dataSource
	 */
	public ExcelFieldsDialog(Shell shell, IDataSource dataSource) {
		super(shell);

		// The cast throws ClassCastException if the source is not an ExcelDataSource, so only
		// Excel sources can open this dialog.
		this.dataSource = (ExcelDataSource) dataSource;
	}

	protected Control createDialogArea(Composite parent) {

		Composite base = (Composite) super.createDialogArea(parent);

		Composite area = new Composite(base, SWT.NONE);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		area.setLayout(new GridLayout());

		tabFolder = new CTabFolder(area, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tabFolder.setTabHeight(20);
		tabFolder.setSingle(true);

		fieldTab = new CTabItem(tabFolder, SWT.NONE);
		fieldTab.setText(ExcelMessages.getMessage(STRINGS[6]));

		tableComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		tableComposite.setLayout(layout);
		fieldTab.setControl(tableComposite);

		fieldViewer = CheckboxTableViewer.newCheckList(tableComposite,
				SWT.FULL_SELECTION | SWT.BORDER);	
		fieldTable = fieldViewer.getTable();
		fieldTable.setLinesVisible(true);
		fieldTable.setHeaderVisible(true);

		// The table spans both columns of tableComposite, so the data set group and the fields
		// group sit side by side beneath it.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		fieldTable.setLayoutData(data);

		nameColumn = new TableViewerColumn(fieldViewer, SWT.NONE);
		nameColumn.getColumn().setWidth(150);
		nameColumn.getColumn().setText(
				ExcelMessages.getMessage(STRINGS[4]));

		typeColumn = new TableViewerColumn(fieldViewer, SWT.NONE);
		typeColumn.getColumn().setWidth(150);
		typeColumn.getColumn().setText(
				ExcelMessages.getMessage(STRINGS[2]));

		descriptionColumn = new TableViewerColumn(fieldViewer, SWT.NONE);
		descriptionColumn.getColumn().setWidth(150);
		descriptionColumn.getColumn().setText(
				ExcelMessages.getMessage(STRINGS[12]));

		dataSetGroup = new Group(tableComposite, SWT.NONE);
		dataSetGroup.setText(ExcelMessages.getMessage(STRINGS[5]));
		dataSetGroup.setLayoutData(new GridData());

		GridLayout dataSetGroupLayout = new GridLayout();
		dataSetGroupLayout.numColumns = 2;
		dataSetGroup.setLayout(dataSetGroupLayout);

		newDataSetButton = new Button(dataSetGroup, SWT.RADIO);
		newDataSetButton.setLayoutData(new GridData(SWT.BEGINNING,
				SWT.CENTER, false, false, 2, 1));
		// New data set is the default choice; with it okPressed targets the template's main data
		// set.
		newDataSetButton.setSelection(true);
		newDataSetButton.setText(ExcelMessages.getMessage(STRINGS[10]));

		existingDataSetButton = new Button(dataSetGroup, SWT.RADIO);
		existingDataSetButton.setText(ExcelMessages.getMessage(STRINGS[11]));

		// Read-only, so its text stays empty until a name is picked; okPressed relies on that to
		// detect a missing choice.
		dataSetCombo = new Combo(dataSetGroup, SWT.READ_ONLY);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 200;
		dataSetCombo.setLayoutData(data);

		fieldsGroup = new Group(tableComposite, SWT.NONE);
		data = new GridData(SWT.FILL, SWT.FILL, true, false);
		fieldsGroup.setLayoutData(data);
		layout = new GridLayout();
		fieldsGroup.setLayout(layout);

		replaceFieldsButton = new Button(fieldsGroup, SWT.RADIO);
		replaceFieldsButton.setSelection(true);
		replaceFieldsButton.setText(ExcelMessages.getMessage(STRINGS[9]));

		addFieldsButton = new Button(fieldsGroup, SWT.RADIO);
		addFieldsButton.setText(ExcelMessages.getMessage(STRINGS[7]));

		// Order matters: setupEditing selects the first entry of fieldList, which
		// populateDataSetCombo fills through loadFields.
		populateDataSetCombo();
		setupEditing();

		setMessage(ExcelMessages.getMessage(STRINGS[3]));
		setTitle(ExcelMessages.getMessage(STRINGS[8]));

		return base;
	}

	private void populateDataSetCombo() {

		ReportFieldsContentProvider provider = new ReportFieldsContentProvider();
		fieldViewer.setLabelProvider(provider);
		fieldViewer.setContentProvider(provider);
		// Input must be set before loadFields, whose refresh and the following setAllChecked act
		// on the rows of this list.
		fieldViewer.setInput(fieldList);
		loadFields();
		fieldViewer.setAllChecked(true);

		// Without data sets the existing option cannot be used, so its button and the combo are
		// disabled and left empty.
		if ( reportTemplate.getDataSets().size() == 0 ) {
			existingDataSetButton.setEnabled(false);
			dataSetCombo.setEnabled(false);
			return;
		}

		Iterator iter = reportTemplate.getDataSets().iterator();

		while (iter.hasNext()) {
			IDataSet iDataSet = (IDataSet) iter.next();
			dataSetCombo.add(iDataSet.getName());
		}

	}

	private void setupEditing() {

		// Guarded because get(0) would throw IndexOutOfBoundsException when the source has no
		// columns.
		if (!fieldList.isEmpty())
			fieldViewer.setSelection(new StructuredSelection(fieldList.get(0)));

		// The third argument follows the column order built in createDialogArea: 0 name, 1 type, 2
		// description.
		nameColumn.setEditingSupport(new ReportFieldEditingSupport(this,
				fieldViewer, 0));
		typeColumn.setEditingSupport(new ReportFieldEditingSupport(this,
				fieldViewer, 1));
		descriptionColumn.setEditingSupport(new ReportFieldEditingSupport(this,
				fieldViewer, 2));

		ColumnViewerEditorActivationStrategy strategy = new FieldsEditorActivationStrategy(
				this, fieldViewer);
		// The focus cell manager tracks and highlights the focused cell, the tabbing flags let Tab
		// move between cells and rows, and the strategy limits activation to key presses.
		TableViewerEditor.create(fieldViewer, new TableViewerFocusCellManager(fieldViewer, new FocusCellOwnerDrawHighlighter(fieldViewer)), strategy, ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.KEYBOARD_ACTIVATION | ColumnViewerEditor.TABBING_VERTICAL);
	}

	private void loadFields() {
		Iterator iter;

		// With no column names the user is told, and the method returns before clearing, so
		// fieldList and the table keep what they held, which is nothing on the first call.
		if ( dataSource.getColumnNames().size() == 0 ) {
			MessageDialog.openInformation(getShell(), ExcelMessages.getMessage(STRINGS[0]), ExcelMessages.getMessage(STRINGS[1]));
			return;
		}		
		
		// Clearing first keeps a repeated call from listing each column twice.
		fieldList.clear();
		iter = dataSource.getColumnNames().iterator();

		while (iter.hasNext()) {
			
			String fieldName = (String) iter.next();
			// Every column becomes a field typed as java.lang.String; no other type is derived
			// here.
			IReportField field = new ReportFieldImpl(null, fieldName, String.class.getName());

			fieldList.add(field);
		}

		fieldViewer.refresh();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		// Fixed starting size in pixels: 610 wide, 450 high.
		return new Point(610, 450);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ExcelMessages.getMessage(STRINGS[15]));
	}

	protected void okPressed() {

		IDataSet dataSet;
		// With no rows, or with rows but none checked, nothing is changed and the dialog simply
		// closes through super.okPressed.
		if (fieldList.size() > 0) {
			boolean checked = false;

			Iterator iter = fieldList.iterator();
			
			while (iter.hasNext()) {
				Object field = iter.next();
				if (fieldViewer.getChecked(field))
					checked = true;
			}

			if (checked) {
				dataSet = reportTemplate.getMainDataSet();

				boolean existingDataSet = existingDataSetButton.getSelection();
				if (existingDataSet) {
					// Returning before super.okPressed keeps the dialog open after the error so
					// the user can pick a data set.
					if (dataSetCombo.getText().length() == 0) {
						MessageDialog
								.openError(
										getShell(),
										ExcelMessages.getMessage(STRINGS[14]),
										ExcelMessages.getMessage(STRINGS[13]));
						return;
					} else {
						dataSet = reportTemplate.getDataSet(dataSetCombo
								.getText());
					}
				}

				CompoundCommand command = new CompoundCommand();

				ReportTemplate.Fields templateFields = (ReportTemplate.Fields) dataSet
						.getFields();
				// Removes are added to the compound command before any add, and a CompoundCommand
				// executes its commands in order, so the old fields go before the new ones arrive.
				if (replaceFieldsButton.getSelection()) {
					if (templateFields.getFieldList().size() > 0) {

						Iterator existingField = templateFields.getFieldList()
								.iterator();
						while (existingField.hasNext()) {
							TypedIdentifier field = (TypedIdentifier) existingField
									.next();
							command.add(new RemoveFieldCommand(templateFields,
									(IReportField) field));
						}
					}
				}

				Iterator iterator = fieldList.iterator();
				
				while (iterator.hasNext()) {
					IReportField field = (IReportField) iterator
							.next();
					if (fieldViewer.getChecked(field)) {
						// Each checked field is attached to the target data set's fields before
						// its add command is queued.
						field.setParent(dataSet.getFields());
						command.add(new AddFieldCommand(templateFields, field));
					}
				}

				// Executing through the command stack makes the whole replace-and-add change a
				// single undoable step.
				if (command.size() > 0) {
					SharedUtils.getCommandStack().execute(command);
				}
			}
		}

		// Closes the dialog with the OK return code once the commands have run.
		super.okPressed();
	}
}
