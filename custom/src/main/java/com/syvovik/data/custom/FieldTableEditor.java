/*
 * Dialog that reads the public methods of the JavaBean class named by the data source, turns the
 * matching ones into report fields, and lets the user check, edit and commit them to a data set of
 * the report template. The constructor fills the primitive-to-wrapper map. createDialogArea then
 * builds the widgets, populateDataSetCombo loads candidateFields through loadFieldsFromClass, and
 * setupEditing attaches per-column editors. candidateFields is shared state: it is both the
 * viewer's input list and the list okPressed walks. On OK, removals and additions are gathered
 * into one CompoundCommand and executed on the shared command stack, so they undo as one step.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.actions.AddFieldCommand;
import com.syvovik.core.shared.actions.RemoveFieldCommand;
import com.syvovik.core.shared.ui.ReportFieldsContentProvider;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.structure.ReportTemplate;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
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

public class FieldTableEditor extends TitleAreaDialog {
	/**
	 * Maps a primitive type name to its wrapper class. registerWrapperTypes fills it in the
	 * constructor and returnTypeName reads it, so it must be filled before the dialog area is
	 * created.
	 */
	private Map<String, Class> primitiveWrapperTypes = new HashMap<String, Class>();

	private Button           addFieldsButton;
	private Button           replaceFieldsButton;
	private Group            optionGroup;
	/**
	 * Fetched once at construction; the data set combo and okPressed both read data sets from this
	 * same template.
	 */
	private final ReportTemplate reportTemplate = SharedUtils.getReportTemplate();

	/**
	 * The same list object is the viewer's input, so appending to it and calling refresh shows new
	 * rows; okPressed reads the check state of each element.
	 */
	private List candidateFields = new ArrayList();
	private JavaBeanDataSource dataSource;
	private Combo            dataSetCombo;
	private Group            dataSetGroup;
	private TableViewerColumn descriptionColumn;
	private TableViewerColumn typeColumn;
	private TableViewerColumn nameColumn;
	private Table             fieldsTable;
	CheckboxTableViewer fieldsViewer;
	private Composite        tabContent;
	private CTabItem         tabItem;
	private CTabFolder       tabFolder;
	private Button           existingDataSetButton;
	private Button           newDataSetButton;
	/**
	 * Decoded once in the static block below and read by position everywhere else in the class.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		// The output array is parallel to the encoded one, so STRINGS[i] is the decoded form of
		// entry i.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	// XOR with a repeating five-value key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key cycles by position: index 7 gives 7 % 5 = 2, the third value, and index 5
			// wraps back to the first.
			switch (index % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 116;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning makes equal decoded texts share one pooled instance.
		return new String(chars).intern();
	}


	public FieldTableEditor(Shell shell, IDataSource source) {
		super(shell);
		// Throws ClassCastException unless the source is a JavaBeanDataSource, whose value
		// loadFieldsFromClass uses as the class name.
		this.dataSource = (JavaBeanDataSource) source;
		// Must run before the dialog opens, because returnTypeName consults the map while the
		// dialog area is being built.
		this.registerWrapperTypes();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		boolean buildSwitch = CustomDataSourceEditor.flowFlag;
		Composite container = (Composite) super.createDialogArea(parent);

		// The inner composite holds a single-tab CTabFolder. The tab content uses a two-column
		// grid, so the table spans both columns and the data set and option groups sit side by
		// side below it.
		Composite innerArea = new Composite(container, SWT.NONE);
		innerArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL));
		innerArea.setLayout(new GridLayout());
		tabFolder = new CTabFolder(innerArea, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tabFolder.setTabHeight(20);
		tabFolder.setSingle(true);
		tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(Messages.getMessage(STRINGS[18]));
		tabContent = new Composite(tabFolder, SWT.NONE);
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 2;
		tabContent.setLayout(contentLayout);
		tabItem.setControl(tabContent);

		// Check-list viewer: each row's check box decides whether okPressed commits that field.
		this.fieldsViewer = CheckboxTableViewer.newCheckList(tabContent, SWT.FULL_SELECTION | SWT.BORDER);
		this.fieldsTable = fieldsViewer.getTable();
		fieldsTable.setLinesVisible(true);
		fieldsTable.setHeaderVisible(true);
		GridData fieldsTableData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		fieldsTable.setLayoutData(fieldsTableData);

		this.nameColumn = new TableViewerColumn(fieldsViewer, SWT.NONE);
		this.nameColumn.getColumn().setWidth(150);
		this.nameColumn.getColumn().setText(Messages.getMessage(STRINGS[16]));

		this.typeColumn = new TableViewerColumn(fieldsViewer, SWT.NONE);
		this.typeColumn.getColumn().setWidth(150);
		this.typeColumn.getColumn().setText(Messages.getMessage(STRINGS[17]));

		this.descriptionColumn = new TableViewerColumn(fieldsViewer, SWT.NONE);
		this.descriptionColumn.getColumn().setWidth(150);
		this.descriptionColumn.getColumn().setText(Messages.getMessage(STRINGS[19]));

		dataSetGroup = new Group(tabContent, SWT.NONE);
		dataSetGroup.setText(Messages.getMessage(STRINGS[23]));
		dataSetGroup.setLayoutData(new GridData());
		GridLayout dataSetLayout = new GridLayout();
		dataSetLayout.numColumns = 2;
		dataSetGroup.setLayout(dataSetLayout);
		// New data set is the default choice; unless existingDataSetButton is selected, okPressed
		// adds to the template's main data set.
		this.newDataSetButton = new Button(dataSetGroup, SWT.RADIO);
		newDataSetButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		newDataSetButton.setSelection(true);
		newDataSetButton.setText(Messages.getMessage(STRINGS[14]));
		this.existingDataSetButton = new Button(dataSetGroup, SWT.RADIO);
		existingDataSetButton.setText(Messages.getMessage(STRINGS[24]));
		dataSetCombo = new Combo(dataSetGroup, SWT.READ_ONLY);

		GridData comboGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboGridData.widthHint = 200;
		dataSetCombo.setLayoutData(comboGridData);

		optionGroup = new Group(tabContent, SWT.NONE);
		GridData optionGroupGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		optionGroup.setLayoutData(optionGroupGridData);
		optionGroup.setLayout(new GridLayout());
		// Replace is the default, so by default OK removes every field of the target data set
		// before adding the checked ones.
		replaceFieldsButton = new Button(optionGroup, SWT.RADIO);
		replaceFieldsButton.setSelection(true);
		replaceFieldsButton.setText(Messages.getMessage(STRINGS[21]));
		addFieldsButton = new Button(optionGroup, SWT.RADIO);
		addFieldsButton.setText(Messages.getMessage(STRINGS[15]));
		// Must follow widget creation: populateDataSetCombo fills dataSetCombo and may disable it
		// and existingDataSetButton, and setupEditing needs the three columns.
		this.populateDataSetCombo();
		this.setupEditing();

		this.setMessage(Messages.getMessage(STRINGS[22]));
		this.setTitle(Messages.getMessage(STRINGS[20]));

		if (CustomDataSourceWizardPage.flowFlag) {
			CustomDataSourceEditor.flowFlag = !buildSwitch;
		}

		return container;
	}

	private void populateDataSetCombo() {
		ReportFieldsContentProvider provider = new ReportFieldsContentProvider();
		this.fieldsViewer.setLabelProvider(provider);
		this.fieldsViewer.setContentProvider(provider);
		// The input is set before loading, so the viewer already tracks the list that
		// loadFieldsFromClass appends to and refreshes.
		this.fieldsViewer.setInput(this.candidateFields);
		this.loadFieldsFromClass();
		// Runs after loading, so every discovered field starts checked; run before loading, it
		// would check nothing.
		this.fieldsViewer.setAllChecked(true);

		// With no data sets there is nothing to pick, so the existing-data-set route is disabled
		// and OK can only target the main data set.
		if (this.reportTemplate.getDataSets().size() == 0) {
			this.existingDataSetButton.setEnabled(false);
			this.dataSetCombo.setEnabled(false);
		} else {
			for (IDataSet current : this.reportTemplate.getDataSets()) {
				this.dataSetCombo.add(current.getName());
			}
		}
	}

	private void setupEditing() {
		this.fieldsViewer.setSelection(new StructuredSelection());
		// The column index 0, 1 or 2 tells each editing support which cell of the field it edits.
		this.nameColumn.setEditingSupport(new FieldEditingSupport(this, this.fieldsViewer, 0));
		this.typeColumn.setEditingSupport(new FieldEditingSupport(this, this.fieldsViewer, 1));
		this.descriptionColumn.setEditingSupport(new FieldEditingSupport(this, this.fieldsViewer, 2));

		FieldEditActivationStrategy editActivationStrategy = new FieldEditActivationStrategy(this, this.fieldsViewer);
		// Combined with the activation strategy, editors open only on a key press; the flags let
		// Tab move between cells across and down, wrapping within a row.
		TableViewerEditor.create(this.fieldsViewer, new TableViewerFocusCellManager(this.fieldsViewer, new FocusCellOwnerDrawHighlighter(this.fieldsViewer)), editActivationStrategy, ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW);
	}

	private void loadFieldsFromClass() {
		boolean buildSwitch = CustomDataSourceEditor.flowFlag;
		// The bean class is loaded through the shared URLClassLoader, using the class name the
		// data source stores as its value.
		URLClassLoader urlClassLoader = SharedUtils.getClassLoader();

		try {
			Class<?> clazz = urlClassLoader.loadClass(this.dataSource.getValue());
			// getMethods returns public methods only, inherited ones included, so those declared
			// by Object also become candidates when their names match.
			Method[] methods = clazz.getMethods();

			for (Method currentMethod : methods) {
				// A method qualifies when its name starts with either prefix string. If the flag
				// read at entry is set, every public method qualifies and the native and array
				// checks below are bypassed.
				if (currentMethod.getName().startsWith(Messages.getMessage(STRINGS[10]))
						|| currentMethod.getName().startsWith(STRINGS[13]) || buildSwitch) {
					if (Modifier.isNative(currentMethod.getModifiers()) && !buildSwitch) {
						continue;
					}

					// Array-returning methods are skipped, so no array-typed field is produced.
					if (currentMethod.getReturnType().isArray() && !buildSwitch) {
						continue;
					}

					// Names starting with STRINGS[9] lose their first three characters and all
					// others their first two; what is left becomes the field name.
					String fieldName = currentMethod.getName()
							.substring(currentMethod.getName().startsWith(STRINGS[9]) ? 3 : 2);

					// A method named exactly its prefix leaves an empty name and adds no field.
					if (fieldName.length() > 0) {
						// The field is created without a parent; okPressed sets the parent only
						// for checked fields. formatName lowercases the first character, so a
						// remainder such as FirstName becomes firstName.
						ReportFieldImpl fieldToAdd = new ReportFieldImpl(null, this.formatName(fieldName, false),
								this.returnTypeName(currentMethod));
						this.candidateFields.add(fieldToAdd);
					}
				}
			}
		} catch (Exception cnfe) {
			MessageDialog.openError(this.getShell(), STRINGS[12], STRINGS[11]
					+ this.dataSource.getValue());
			return;
		}

		// Makes the viewer show the rows appended to its input list.
		this.fieldsViewer.refresh();
	}

	private String returnTypeName(Method currentMethod) {
		// A primitive return type gets its wrapper's class name from primitiveWrapperTypes, and a
		// primitive missing from the map falls back to java.lang.Object. Any other type keeps its
		// own name, e.g. java.lang.String.
		if (currentMethod.getReturnType().isPrimitive()) {
			Class wrapperClass = this.primitiveWrapperTypes.get(currentMethod.getReturnType().getName());
			return wrapperClass == null ? Object.class.getName() : wrapperClass.getName();
		}

		return currentMethod.getReturnType().getName();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter runs okPressed.
		this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		this.createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected Point getInitialSize() {
		// Fixed starting size of 610 by 450 pixels, which leaves room for the three 150-pixel
		// columns.
		return new Point(610, 450);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.getMessage(STRINGS[8]));
	}

	private void registerWrapperTypes() {
		// Keys must equal the Class.getName() of each primitive type, because returnTypeName looks
		// entries up by that name.
		this.primitiveWrapperTypes.put(STRINGS[4], Boolean.class);
		this.primitiveWrapperTypes.put(STRINGS[0], Character.class);
		this.primitiveWrapperTypes.put(STRINGS[7], Byte.class);
		this.primitiveWrapperTypes.put(STRINGS[3], Short.class);
		this.primitiveWrapperTypes.put(STRINGS[5], Integer.class);
		this.primitiveWrapperTypes.put(STRINGS[2], Long.class);
		this.primitiveWrapperTypes.put(STRINGS[1], Float.class);
		this.primitiveWrapperTypes.put(STRINGS[6], Double.class);
	}

	private String formatName(String fieldName, boolean capitalize) {
		// Null or empty names are returned unchanged, which avoids calling charAt(0) on an empty
		// string.
		if (fieldName == null || fieldName.length() == 0) {
			return fieldName;
		}

		// Capacity equals the input length, which is the output length on the lowercase path.
		StringBuilder formattedName = new StringBuilder(fieldName.length());

		if (capitalize) {
			formattedName.append(Character.toUpperCase(fieldName.charAt(0)));

			if (CustomDataSourceEditor.flowFlag) {
				formattedName.append(Character.toLowerCase(fieldName.charAt(0)));
			}
		} else {
			// Only the first character changes: UserId becomes userId, and URL becomes uRL.
			formattedName.append(Character.toLowerCase(fieldName.charAt(0)));
		}

		formattedName.append(fieldName.substring(1));
		return formattedName.toString();
	}

	@Override
	protected void okPressed() {
		// Counts at most one, because the loop stops at the first checked field; fieldCount only
		// tests whether any field is checked.
		int fieldCount = 0;

		// With no candidates, or none checked, nothing changes and the dialog simply closes.
		if (this.candidateFields.size() > 0) {
			for (Object currentField : this.candidateFields) {
				if (this.fieldsViewer.getChecked(currentField)) {
					fieldCount++;
					break;
				}
			}

			if (fieldCount > 0) {
				IDataSet reportDataSet = this.reportTemplate.getMainDataSet();

				// If an existing data set is chosen but the combo is empty, an error is shown and
				// the method returns without calling super.okPressed, so the dialog stays open.
				if (this.existingDataSetButton.getSelection()) {
					if (this.dataSetCombo.getText().length() == 0) {
						MessageDialog.openError(this.getShell(), Messages.getMessage(STRINGS[26]),
								Messages.getMessage(STRINGS[25]));
						return;
					}

					// The target data set is looked up by the name shown in the combo.
					reportDataSet = this.reportTemplate.getDataSet(this.dataSetCombo.getText());
				}

				CompoundCommand addFieldsCommand = new CompoundCommand();
				ReportTemplate.Fields reportFields = (ReportTemplate.Fields) reportDataSet.getFields();

				// In replace mode each current field gets a RemoveFieldCommand first, so the
				// removals run before the additions inside the compound command.
				if (this.replaceFieldsButton.getSelection() && reportFields.getFieldList().size() > 0) {
					for (Object current : reportFields.getFieldList()) {
						addFieldsCommand.add(new RemoveFieldCommand(reportFields, (IReportField) current));
					}
				}

				for (Object current : this.candidateFields) {
					IReportField currentField = (IReportField) current;

					if (this.fieldsViewer.getChecked(currentField)) {
						// The parent is set only for checked fields, just before they are queued.
						currentField.setParent(reportDataSet.getFields());
						addFieldsCommand.add(new AddFieldCommand(reportFields, currentField));
					}
				}

				// At least one field is checked here, so the command is never empty; it runs as
				// one undoable step on the shared stack.
				if (addFieldsCommand.size() > 0) {
					SharedUtils.getCommandStack().execute(addFieldsCommand);
				}
			}
		}

		// Closes the dialog on every path except the empty-combo error above.
		super.okPressed();
	}
}
