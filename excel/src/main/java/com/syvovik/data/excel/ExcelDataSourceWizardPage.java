/*
 * Builds the wizard page where a user names an Excel data source, picks its file, edits its list
 * of column names and sets date and number patterns, then copies those values back into the
 * ExcelDataSource. createControl lays out the widgets. It then runs populateControls to fill them
 * from the data source and registerListeners to attach listener objects, which call back into the
 * package-visible methods such as reloadColumns, addColumn, removeColumn, browseFile and
 * openFormatDialog. The column list is the viewer's input: adding, removing and cell editing
 * change that list in place, and saveData reads it back. setVisible re-runs populateControls each
 * time the page is shown, so the widgets are reset from the data source's current values.
 */
package com.syvovik.data.excel;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.ui.FormatPatternDialog;
import com.syvovik.model.data.IDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ExcelDataSourceWizardPage extends WizardPage implements
		IDataSourceWizardPage 
{
	public static int checkFlag; 
	
	/**
	 * Title and description are looked up through ExcelMessages with keys from encodedStrings,
	 * which the static initializer has filled before any instance exists; the data source kept
	 * here is both read by populateControls and written by saveData.
	 */
	public ExcelDataSourceWizardPage(String pageName, ExcelDataSource dataSource) {
		super(pageName);
		setTitle(ExcelMessages.getMessage(encodedStrings[3]));
		setDescription(ExcelMessages.getMessage(encodedStrings[2]));
		
		this.dataSource = dataSource;
	}

	/**
	 * The outer grid has three columns: the name text spans two cells so it lines up with the path
	 * text plus the browse button. populateControls and registerListeners must run last, since
	 * both dereference widget fields that are only assigned here.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginTop = 5;
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		composite.setLayout(gridLayout); 
		
		/* First row */
		Label label = new Label(composite, SWT.NONE);
		label.setText(ExcelMessages.getMessage(encodedStrings[4]));
		
		nameText = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL,
				SWT.CENTER, true, false, 2, 1);
		nameText.setLayoutData(gridData);
		
		/* Second row */
		label = new Label(composite, SWT.NONE);
		label.setText(ExcelMessages.getMessage(encodedStrings[16]));
		
		pathText = new Text(composite, SWT.BORDER);
		gridData = new GridData(GridData.FILL,
				SWT.CENTER,
				true,
				false);
		pathText.setLayoutData(gridData);
		
		browseButton = new Button(composite, SWT.NONE);
		browseButton.setText(ExcelMessages.getMessage(encodedStrings[15]));
		
		// Two text-less labels each span the whole row and act as vertical spacing above the tab
		// folder.
		Label separator = new Label(composite, SWT.NONE);
		separator.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false, 3, 1));
		
		separator = new Label(composite, SWT.NONE);
		separator.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false, 3, 1));
		
		CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
		tabFolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true, 3, 1));
		tabFolder.setTabHeight(20);
		
		CTabItem columnTab = new CTabItem(tabFolder, SWT.NONE);
		columnTab.setText(ExcelMessages.getMessage(encodedStrings[6]));
		
		// Makes the column tab the one shown when the page first opens.
		tabFolder.setSelection(columnTab);
		
		Composite columnComposite = new Composite(tabFolder, SWT.NONE);
		GridLayout columnLayout = new GridLayout();
		columnLayout.numColumns = 3;
		columnComposite.setLayout(columnLayout);
		columnTab.setControl(columnComposite);
		
		columnViewer = new TableViewer(columnComposite, SWT.BORDER | SWT.FULL_SELECTION);
		table = columnViewer.getTable();
		// The table takes two of the three columns; the third holds the add and remove buttons,
		// and the checkbox and header option button fall into the next row.
		table.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true, 2, 1));
		table.setHeaderVisible(true);
		
		column = new TableViewerColumn(columnViewer, SWT.NONE);
		column.getColumn().setWidth(350);
		column.getColumn().setText(ExcelMessages.getMessage(encodedStrings[14]));
		
		Composite buttonsComposite = new Composite(columnComposite, SWT.NONE);
		buttonsComposite.setLayoutData(new GridData(GridData.FILL, SWT.TOP,
				false, false));
		buttonsComposite.setLayout(new GridLayout());
		
		addButton = new Button(buttonsComposite, SWT.NONE);
		GridData data = new GridData(GridData.FILL, SWT.CENTER,
				false, false);
		data.widthHint = 70;
		addButton.setLayoutData(data);
		addButton.setText(ExcelMessages.getMessage(encodedStrings[11]));
		
		removeButton = new Button(buttonsComposite, SWT.NONE);
		data = new GridData(GridData.FILL, SWT.CENTER,
				false, false);
		data.widthHint = 70;
		removeButton.setLayoutData(data);
		removeButton.setText(ExcelMessages.getMessage(encodedStrings[12]));
		
		headerCheckBox = new Button(columnComposite, SWT.CHECK);
		headerCheckBox.setText(ExcelMessages.getMessage(encodedStrings[7]));
		
		headerOptionButton = new Button(columnComposite, SWT.NONE);
		data = new GridData(SWT.RIGHT, SWT.CENTER,
				false, false);
		data.widthHint = 150;
		headerOptionButton.setLayoutData(data);
		headerOptionButton.setText(ExcelMessages.getMessage(encodedStrings[8]));
		
		CTabItem formatTab = new CTabItem(tabFolder, SWT.NONE);
		formatTab.setText(ExcelMessages.getMessage(encodedStrings[5]));
		
		Composite formatComposite = new Composite(tabFolder, SWT.NONE);
		
		gridLayout = new GridLayout();
		gridLayout.marginTop = 5;
		gridLayout.marginRight = 5;
		gridLayout.marginLeft = 5;
		gridLayout.marginBottom = 5;
		gridLayout.numColumns = 3;
		formatComposite.setLayout(gridLayout);
		formatTab.setControl(formatComposite);
		
		/* Date pattern field */
		label = new Label(formatComposite, SWT.NONE);
		label.setText(ExcelMessages.getMessage(encodedStrings[9]));
		
		datePatternText = new Text(formatComposite, SWT.BORDER);
		gridData = new GridData(GridData.FILL,
				SWT.CENTER, true, false);
		datePatternText.setLayoutData(gridData);
		
		datePatternButton = new Button(formatComposite, SWT.NONE);
		// Both pattern buttons use encodedStrings[13] directly as their text, without the
		// ExcelMessages lookup the other widgets use.
		datePatternButton.setText(encodedStrings[13]);
		
		/* Number pattern field */
		label = new Label(formatComposite, SWT.NONE);
		label.setText(ExcelMessages.getMessage(encodedStrings[10]));
		
		numberPatternText = new Text(formatComposite, SWT.BORDER);
		data = new GridData(GridData.FILL,
				SWT.CENTER, false, false);
		numberPatternText.setLayoutData(data);
		
		numberPatternButton = new Button(formatComposite, SWT.NONE);
		numberPatternButton.setText(encodedStrings[13]);
		
		// The page control is registered before the widgets are filled and listeners attached.
		setControl(composite);
		
		populateControls();
		registerListeners();
	}

	/**
	 * Copies every stored value into its widget; the header option button is enabled only when the
	 * data source has its header row flag set. The viewer's input is whatever list getColumnNames
	 * returns, and addColumn, removeColumn and the cell editor change that object in place.
	 */
	private void populateControls() {
		nameText.setText(dataSource.getName());
		pathText.setText(dataSource.getFilePath());
		headerCheckBox.setSelection(dataSource.isHeaderRow());
		headerOptionButton.setEnabled(dataSource.isHeaderRow());
		datePatternText.setText(dataSource.getDatePattern());
		numberPatternText.setText(dataSource.getNumberPattern());
		
		ExcelTableProvider tableProvider = new ExcelTableProvider();
		columnViewer.setLabelProvider(tableProvider);
		columnViewer.setContentProvider(tableProvider);
		
		columnViewer.setInput(dataSource.getColumnNames());
		column.setEditingSupport(new WizardListEditingSupport(this, columnViewer));
		WizardEditorActivationStrategy strategy = new WizardEditorActivationStrategy(this,
				columnViewer);
		// Wires in-place editing: the strategy decides which events open the cell editor, and the
		// flags let Tab move the editor across cells, on to neighbouring rows and vertically, and
		// allow activation from the keyboard.
		TableViewerEditor.create(columnViewer, new TableViewerFocusCellManager(columnViewer, new FocusCellOwnerDrawHighlighter(columnViewer)), strategy, ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
		
		// Starts disabled because no row is selected when the table is filled.
		removeButton.setEnabled(false);
	}

	/**
	 * One shared ExcelDataSourcePanelListener serves all buttons and the checkbox, while the name
	 * and path texts get their own modify listeners. This is called only from createControl and
	 * not from setVisible, so listeners are attached once.
	 */
	private void registerListeners() {
		/* Modify listeners */
		nameText.addModifyListener(new WizardTextListener(this));
		pathText.addModifyListener(new WizardPathListener(this));
		
		/* Selection listeners */
		browseButton.addSelectionListener(listener);
		addButton.addSelectionListener(listener);
		removeButton.addSelectionListener(listener);
		headerCheckBox.addSelectionListener(listener);
		headerOptionButton.addSelectionListener(listener);
		datePatternButton.addSelectionListener(listener);
		numberPatternButton.addSelectionListener(listener);
		columnViewer.addSelectionChangedListener(new WizardSelectionListener(this));
	}

	public IDataSource saveData() {
		dataSource.setName(nameText.getText());
		dataSource.setFilePath(pathText.getText());
		dataSource.setHeaderRow(headerCheckBox.getSelection());
		// The cast assumes the input is a List of strings, which holds because only
		// populateControls and reloadColumns set it.
		dataSource.setColumnNames((List<String>) columnViewer.getInput());
		dataSource.setDatePattern(datePatternText.getText());
		dataSource.setNumberPattern(numberPatternText.getText());
		
		return dataSource;
	}

	/**
	 * The cast throws ClassCastException for any IDataSource that is not an ExcelDataSource; the
	 * new source shows up in the widgets at the next populateControls, for example when the page
	 * becomes visible.
	 */
	public void setDataSource(IDataSource dataSource) {
		this.dataSource = (ExcelDataSource) dataSource;
	}
	
	void openFormatDialog(Text textField) {
		FormatPatternDialog dialog = new FormatPatternDialog(getShell());
		// Only OK writes the pattern; cancelling leaves the text field unchanged.
		if (dialog.open() == Window.OK) 
			textField.setText(dialog.getPattern());
	}
	
	/**
	 * Reads the first row of the file, then hands the viewer a fresh ArrayList copy, so later
	 * edits to the table do not touch columnNames, which readSpreadsheet clears on each call. If
	 * the file does not exist, the table is left empty.
	 */
	final void reloadColumns() {
		readSpreadsheet();
		
		List<String> strings = new ArrayList<String>();
		for (String column : columnNames)
		{
			strings.add(column);
		}
		columnViewer.setInput(strings);
		columnViewer.refresh();
	}
	
	final void addColumn() {
		List input = (List) columnViewer.getInput();
		// The default name is the message prefix plus the list size plus one, so with three
		// columns the new entry ends in 4. After a removal this can repeat an existing name, and
		// setSelection then matches by equals.
		String defaultName = ExcelMessages.getMessage(encodedStrings[18]) + (input.size() + 1);
		input.add(defaultName);
		columnViewer.refresh();
		columnViewer.setSelection(new StructuredSelection(defaultName));
	}
	
	final void removeColumn() {
		String selectedColumn = (String) ((IStructuredSelection) columnViewer.getSelection()).
			getFirstElement();
		
		List input = (List) columnViewer.getInput();
		// List.remove(Object) drops the first equal entry, so with duplicate names that may not be
		// the row the user selected.
		input.remove(selectedColumn);
		columnViewer.refresh(); 
	}
	
	final void browseFile() {
		FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
		fileDialog.setText(ExcelMessages.getMessage(encodedStrings[17]));
		// open returns null when the dialog is cancelled; setting pathText fires the
		// WizardPathListener registered on it.
		String fileName = fileDialog.open();
		if (fileName != null)
			pathText.setText(fileName);
	}

	@Override
	public IWizardPage getNextPage() {
		// Returning null makes this the last page of the wizard.
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		// The complete flag follows visibility, and the widgets are refreshed from the data source
		// before the superclass actually shows the page.
		setComplete(visible);
		if (visible) populateControls();
		super.setVisible(visible);
	}
	
	@Override
	public boolean isPageComplete() {
		if (!isComplete()) return true;
		return true;
	}

	/**
	 * Checks the name first and then the path, reporting only the first empty one; when both are
	 * non-empty it clears any earlier error. Whether the file exists is not checked here.
	 */
	public boolean validatePage() {
		if (nameText.getText().length() == 0) {
			setErrorMessage(encodedStrings[0]);
			return false;
		}

		if (pathText.getText().length() == 0) {
			setErrorMessage(encodedStrings[1]);
			return false;
		}
		
		setErrorMessage(null);
		return true;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
	/**
	 * Reads the first row of the spreadsheet and adds each
	 * cell's contents to the column names
	 */
	private void readSpreadsheet() {
		// Cleared first so a missing file leaves an empty list; if reading fails part way, the
		// names read before the failure remain.
		columnNames.clear();
		
		File xlFile = new File(pathText.getText());
		if (xlFile.exists()){
			int noOfColumns = 0;
			Cell cel = null;
			try {
				workbook = Workbook.getWorkbook(xlFile);
				
				Sheet s = workbook.getSheet(0);
				// Only the first sheet is read
				
				noOfColumns = s.getColumns();
				
				for (int loop = 0; loop < noOfColumns; loop++) {	
					// jxl's getCell takes the column first and then the row, so row 0 walks across
					// the top row: with four columns, cells A1 to D1 give four names, and a blank
					// cell gives its empty contents.
					cel = s.getCell(loop, 0);
					columnNames.add(cel.getContents());
				}
				workbook.close(); 
				
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openError(getShell(), xlFile.getName(), String.valueOf(e));
			}
		}	
	}
	
	private Text nameText;
	private Text pathText;
	/**
	 * Widgets left package-visible are used by the listener and editing-support classes in this
	 * package; WizardListEditingSupport, for one, reads columnViewer.
	 */
	Button browseButton;
	Button headerCheckBox;
	Button headerOptionButton;
	TableViewer columnViewer;
	Button addButton;
	Button removeButton;
	Button numberPatternButton;
	Button datePatternButton;
	Text datePatternText;
	Text numberPatternText;
	
	private Table table;
	private TableViewerColumn column;
	private ExcelDataSource dataSource;
	private Workbook workbook = null;
	private boolean complete = false;
	
	/** Column names read from the spreadsheet */
	private List<String> columnNames = new ArrayList<String>();
	
	/**
	 * Built at field initialization with this page, so it exists before registerListeners attaches
	 * it.
	 */
	private ExcelDataSourcePanelListener listener = new ExcelDataSourcePanelListener(this);
	
	private static final String[] encodedStrings;

	/**
	 * Fills the 19 message keys in order. On each pass, every character of the current literal is
	 * XORed with one of five fixed values chosen by its index mod 5, and the result is stored in
	 * the next slot.
	 */
	static 
	{
	// Each literal is decoded by XOR with a repeating five-value key
	String literal18 = "";
	String[] result = new String[19];
	int sOffset = -1;
	char[] encodedChars;
	int i;
	int len;

	decode:
	while(true)
	{
	    len = (encodedChars = literal18.toCharArray()).length;

	    // This loop runs the XOR pass once for a non-empty literal and skips it when the literal
	    // has no characters.
	    for(i = 0; i < (1 > len ? 0 : 1); i++)
	    {
	    
	        for(int index = 0; index < len ; index++)
	        {
	            
	            switch(index % 5)
	            {
	            case 0:
	                encodedChars[index] = (char)(encodedChars[index] ^ 115);
	                break;
	                
	            case 1:
	                encodedChars[index] = (char)(encodedChars[index] ^ 57);
	                break;
	                
	            case 2:
	                encodedChars[index] = (char)(encodedChars[index] ^ 12);
	                break;
	                
	            case 3:
	                encodedChars[index] = (char)(encodedChars[index] ^ 27);
	                break;
	                
	            default:
	                encodedChars[index] = (char)(encodedChars[index] ^ 110);
	            }
	        
	        }
	    
	    }

	    // sOffset starts at -1, so the first pass lands in default and writes slot 0. Each case n
	    // then writes slot n plus 1, and case 17 writes slot 18 and leaves the loop, giving 19
	    // passes for 19 slots.
	    switch (sOffset)
	    {
	        case 0:
	            result[1] = new String(encodedChars).intern();
	            sOffset = 1;
	            literal18 = "";
	            continue;
	        case 1:
	            result[2] = new String(encodedChars).intern();
	            sOffset = 2;
	            literal18 = "";
	            continue;
	        case 2:
	            result[3] = new String(encodedChars).intern();
	            sOffset = 3;
	            literal18 = "";
	            continue;
	        case 3:
	            result[4] = new String(encodedChars).intern();
	            sOffset = 4;
	            literal18 = "";
	            continue;
	        case 4:
	            result[5] = new String(encodedChars).intern();
	            sOffset = 5;
	            literal18 = "";
	            continue;
	        case 5:
	            result[6] = new String(encodedChars).intern();
	            sOffset = 6;
	            literal18 = "";
	            continue;
	        case 6:
	            result[7] = new String(encodedChars).intern();
	            sOffset = 7;
	            literal18 = "";
	            continue;
	        case 7:
	            result[8] = new String(encodedChars).intern();
	            sOffset = 8;
	            literal18 = "";
	            continue;
	        case 8:
	            result[9] = new String(encodedChars).intern();
	            sOffset = 9;
	            literal18 = "";
	            continue;
	        case 9:
	            result[10] = new String(encodedChars).intern();
	            sOffset = 10;
	            literal18 = "";
	            continue;
	        case 10:
	            result[11] = new String(encodedChars).intern();
	            sOffset = 11;
	            literal18 = "";
	            continue;
	        case 11:
	            result[12] = new String(encodedChars).intern();
	            sOffset = 12;
	            literal18 = "";
	            continue;
	        case 12:
	            result[13] = new String(encodedChars).intern();
	            sOffset = 13;
	            literal18 = "";
	            continue;
	        case 13:
	            result[14] = new String(encodedChars).intern();
	            sOffset = 14;
	            literal18 = "";
	            continue;
	        case 14:
	            result[15] = new String(encodedChars).intern();
	            sOffset = 15;
	            literal18 = "";
	            continue;
	        case 15:
	            result[16] = new String(encodedChars).intern();
	            sOffset = 16;
	            literal18 = "";
	            continue;
	        case 16:
	            result[17] = new String(encodedChars).intern();
	            sOffset = 17;
	            literal18 = "";
	            continue;
	        case 17:
	            result[18] = new String(encodedChars).intern();
	            break decode;
	        default:
	            result[0] = new String(encodedChars).intern();
	            sOffset = 0;
	            literal18 = "";
	            continue;
	    }
	}
	encodedStrings = result;
	}
}
