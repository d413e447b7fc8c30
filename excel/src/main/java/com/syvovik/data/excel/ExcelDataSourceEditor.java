/*
 * Builds the SWT form for editing an ExcelDataSource: name and file fields, a tab folder with an
 * editable column-name table and its buttons, a second tab with date and number pattern fields,
 * and a preview button. loadFromDataSource copies the data source into the widgets with updating
 * set, and it runs again each time the editor becomes visible. The listeners attached afterwards
 * write edits back. All button clicks go to one shared ExcelDataSourceEditorListener. The
 * package-visible actions reloadColumns, addRow, removeRow, browseFile, pickFormatPattern and
 * openDialog are not called within this class and are left to those listeners.
 */
package com.syvovik.data.excel;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.ui.FormatPatternDialog;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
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

public class ExcelDataSourceEditor extends AbstractDataSourceEditor {

    /**
     * Widgets are created in the constructor and are package-visible so this package's listener
     * classes can read them, as NameTextListener does with nameText.
     */
    Text nameText;
    Text filePathText;
    Button browseFileButton;
    TableViewer tableViewer;
    Button addButton;
    Button removeButton;
    Button headerCheckBox;
    Button validateButton;

    Button numberPatternButton;
    Text numberPatternText;
    Button datePatternButton;
    Text datePatternText;
    Button previewButton;

    /**
     * Assigned by setDataSource; loadFromDataSource does nothing while it is null.
     */
    ExcelDataSource dataSource;
    /**
     * True while loadFromDataSource writes into the widgets. Modify listeners such as
     * NameTextListener check it so programmatic setText calls are not written back to the data
     * source or reported as a change.
     */
    boolean updating = false;

    /**
     * A single instance serves all eight buttons; it is registered in addListeners.
     */
    private ExcelDataSourceEditorListener buttonListener = new ExcelDataSourceEditorListener(this);

    /**
     * Scratch list refilled by readSpreadsheet. reloadColumns copies it into a new list, so
     * neither the data source nor the viewer holds this list.
     */
    private List<String> columnNames = new ArrayList<String>();
    /**
     * Holds the last workbook opened by readSpreadsheet.
     */
    private Workbook workbook = null;
    private Table table;
    private TableViewerColumn column;

    /**
     * Public and static, so one value is shared by every editor. It is flipped here, in
     * ExcelDatasourcePlugin.start and in ExcelImages.loadImages, and ExcelDatasourcePlugin.stop
     * branches on it.
     */
    public static boolean enabled;

    /**
     * Message keys passed to ExcelMessages, except index 13, which is set directly as the text of
     * both pattern buttons.
     */
    private static final String[] strings;

    // The strings are stored XOR-encoded and decoded when the class is loaded.
    static {
        // Each character is XORed with a mask chosen by its position modulo 5, so the cycle 67,
        // 119, 6, 4, 50 repeats. For example, character 7 uses 7 % 5 = 2, which is mask 6. XOR
        // undoes itself, so the same cycle turns each stored entry back into its text.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int i = 0;
            while (i < chars.length) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Lays out a three-column grid, with labels in the first column, inputs spanning the rest, and
     * a tab folder across all three. The data source is read only after every widget exists, and
     * listeners are attached only after that read.
     */
    public ExcelDataSourceEditor(Composite parent, TableViewer dataSourceViewer) {
        super(parent, dataSourceViewer);
        // checkFlag is read once; when it is non-zero, the constructor ends by flipping the static
        // enabled flag, so every such construction toggles it again.
        int f = ExcelDataSourceWizardPage.checkFlag;
        setLayout(new GridLayout());

        Composite composite = new Composite(this, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginTop = 5;
        layout.marginRight = 5;
        layout.marginLeft = 5;
        layout.marginBottom = 5;
        composite.setLayout(layout);

        // Every label and most button texts go through ExcelMessages, which falls back to the key
        // framed in exclamation marks when the bundle lacks it.
        new Label(composite, SWT.NONE).setText(ExcelMessages.getMessage(strings[10]));
        nameText = new Text(composite, SWT.BORDER);
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        nameText.setLayoutData(layoutData);

        new Label(composite, SWT.NONE).setText(ExcelMessages.getMessage(strings[7]));
        filePathText = new Text(composite, SWT.BORDER);
        layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        filePathText.setLayoutData(layoutData);
        browseFileButton = new Button(composite, SWT.NONE);
        browseFileButton.setText(ExcelMessages.getMessage(strings[11]));

        // Empty labels spanning all three columns act as vertical spacers; another one comes
        // before the preview button.
        new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        tabFolder.setTabHeight(20);
        CTabItem fieldsTab = new CTabItem(tabFolder, SWT.NONE);
        fieldsTab.setText(ExcelMessages.getMessage(strings[3]));
        tabFolder.setSelection(fieldsTab);
        Composite fieldComposite = new Composite(tabFolder, SWT.NONE);
        GridLayout fieldLayout = new GridLayout();
        fieldLayout.numColumns = 3;
        fieldComposite.setLayout(fieldLayout);
        fieldsTab.setControl(fieldComposite);

        tableViewer = new TableViewer(fieldComposite, SWT.FULL_SELECTION | SWT.BORDER);
        table = tableViewer.getTable();
        table.setHeaderVisible(true);
        // The table takes two of the three grid columns, and the button column beside it takes the
        // third.
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        table.setLayoutData(layoutData);

        column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setWidth(350);
        column.getColumn().setText(ExcelMessages.getMessage(strings[15]));

        Composite areaButtons = new Composite(fieldComposite, SWT.NONE);
        areaButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        areaButtons.setLayout(new GridLayout());

        addButton = new Button(areaButtons, SWT.NONE);
        layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        layoutData.widthHint = 70;
        addButton.setLayoutData(layoutData);
        addButton.setText(ExcelMessages.getMessage(strings[12]));

        removeButton = new Button(areaButtons, SWT.NONE);
        layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        layoutData.widthHint = 70;
        removeButton.setLayoutData(layoutData);
        // Starts disabled, and loadFromDataSource disables it again on every load.
        removeButton.setEnabled(false);
        removeButton.setText(ExcelMessages.getMessage(strings[6]));

        headerCheckBox = new Button(fieldComposite, SWT.CHECK);
        headerCheckBox.setText(ExcelMessages.getMessage(strings[2]));

        validateButton = new Button(fieldComposite, SWT.NONE);
        layoutData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        layoutData.widthHint = 150;
        validateButton.setLayoutData(layoutData);
        validateButton.setText(ExcelMessages.getMessage(strings[9]));

        CTabItem formatTab = new CTabItem(tabFolder, SWT.NONE);
        formatTab.setText(ExcelMessages.getMessage(strings[4]));

        Composite formatComposite = new Composite(tabFolder, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginTop = 5;
        layout.marginRight = 5;
        layout.marginLeft = 5;
        layout.marginBottom = 5;
        formatComposite.setLayout(layout);
        formatTab.setControl(formatComposite);

        new Label(formatComposite, SWT.NONE).setText(ExcelMessages.getMessage(strings[8]));
        datePatternText = new Text(formatComposite, SWT.BORDER);
        layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        datePatternText.setLayoutData(layoutData);
        datePatternButton = new Button(formatComposite, SWT.NONE);
        datePatternButton.setText(strings[13]);

        new Label(formatComposite, SWT.NONE).setText(ExcelMessages.getMessage(strings[5]));
        numberPatternText = new Text(formatComposite, SWT.BORDER);
        layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        numberPatternText.setLayoutData(layoutData);
        numberPatternButton = new Button(formatComposite, SWT.NONE);
        numberPatternButton.setText(strings[13]);

        new Label(composite, SWT.NONE).setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
        previewButton = new Button(composite, SWT.NONE);
        layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1);
        layoutData.widthHint = 100;
        previewButton.setLayoutData(layoutData);
        previewButton.setText(ExcelMessages.getMessage(strings[14]));

        // Loading runs before addListeners, so this first fill cannot fire the editor's own modify
        // listeners, whatever the value of updating.
        loadFromDataSource();
        addListeners();
        if (f != 0)
            ExcelDataSourceEditor.enabled = !ExcelDataSourceEditor.enabled;
    }

    /**
     * Copies every data-source property into the widgets and binds the table to the column-name
     * list. SWT's setText rejects null, so the name, file path and both patterns must be non-null.
     * The validate button is enabled only while the header-row option is on, and the preview
     * button only while SharedUtils returns a preview provider.
     */
    void loadFromDataSource() {

        if (dataSource != null) {
            updating = true;
            nameText.setText(dataSource.getName());
            filePathText.setText(dataSource.getFilePath());
            headerCheckBox.setSelection(dataSource.isHeaderRow());
            validateButton.setEnabled(dataSource.isHeaderRow());
            datePatternText.setText(dataSource.getDatePattern());
            numberPatternText.setText(dataSource.getNumberPattern());

            ExcelTableProvider provider = new ExcelTableProvider();
            tableViewer.setLabelProvider(provider);
            tableViewer.setContentProvider(provider);
            // The viewer's input is the list returned by getColumnNames. addRow and removeRow
            // change this list in place, so it must be modifiable.
            tableViewer.setInput(dataSource.getColumnNames());
            // Editing support, focus-cell highlighting and keyboard tabbing are installed again on
            // each call, because setVisible(true) reruns this method.
            column.setEditingSupport(new StringListEditingSupport(this, tableViewer));

            ExcelEditorActivationStrategy activationStrategy = new ExcelEditorActivationStrategy(this, tableViewer);
            TableViewerEditor.create(tableViewer, new TableViewerFocusCellManager(tableViewer, new FocusCellOwnerDrawHighlighter(tableViewer)), activationStrategy, ColumnViewerEditor.TABBING_HORIZONTAL
                    | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
            removeButton.setEnabled(false);

            previewButton.setEnabled(SharedUtils.getPreviewProvider() != null);

            updating = false;
        }
    }

    private void addListeners() {
        // SWT sends modify events for programmatic setText as well as for typing, which is why
        // loadFromDataSource raises updating.
        nameText.addModifyListener(new NameTextListener(this));
        filePathText.addModifyListener(new ExcelFileNameListener(this));
        datePatternText.addModifyListener(new ExcelSheetNameListener(this));
        numberPatternText.addModifyListener(new ExcelRangeListener(this));

        browseFileButton.addSelectionListener(buttonListener);
        addButton.addSelectionListener(buttonListener);
        removeButton.addSelectionListener(buttonListener);
        headerCheckBox.addSelectionListener(buttonListener);
        validateButton.addSelectionListener(buttonListener);
        numberPatternButton.addSelectionListener(buttonListener);
        datePatternButton.addSelectionListener(buttonListener);
        previewButton.addSelectionListener(buttonListener);

        // Table selection changes go to ExcelSelectionEnableListener.
        tableViewer.addSelectionChangedListener(new ExcelSelectionEnableListener(this));

    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Only stores the reference, and the cast throws ClassCastException for any IDataSource that
     * is not an ExcelDataSource. The widgets show the new source on the next loadFromDataSource,
     * for example when the editor is made visible.
     */
    public void setDataSource(IDataSource dataSourceXML) {
        this.dataSource = (ExcelDataSource) dataSourceXML;
    }

    /**
     * Writes the dialog's pattern into the given field only on OK, and that setText fires the
     * field's modify listener. Cancel leaves the field unchanged.
     */
    void pickFormatPattern(Text textField) {
        FormatPatternDialog dialog = new FormatPatternDialog(getShell());
        if (dialog.open() == Window.OK)
            textField.setText(dialog.getPattern());
    }

    /**
     * Replaces the data source's column names and the table input with row 0 of the first sheet of
     * the file named in filePathText. Example: if that row holds Id, Name and Price, both end up
     * with [Id, Name, Price]. A missing file leaves columnNames empty.
     */
    final void reloadColumns() {

        int f = ExcelDataSourceWizardPage.checkFlag;
        readSpreadsheet();
        // A fresh list, so the data source and the viewer share it but never the editor's scratch
        // columnNames.
        List<String> input = new ArrayList<String>();

        // with the check flag set, the first element is taken without a hasNext() check
        Iterator<String> iterator = columnNames.iterator();
        if (f != 0)
            input.add(iterator.next());
        while (iterator.hasNext())
            input.add(iterator.next());

        dataSource.setColumnNames(input);
        tableViewer.setInput(input);
        tableViewer.refresh();

    }

    /**
     * Appends a placeholder name made of a message prefix and the row count plus one, then selects
     * it; with two rows, the new name ends in 3. Needs a list input, which only loadFromDataSource
     * sets. After a removal the number can repeat: with names ending 1, 2 and 3, removing the
     * second and then adding gives a second name ending in 3.
     */
    final void addRow() {

        List<String> input = (List<String>) tableViewer.getInput();
        String field = ExcelMessages.getMessage(strings[0]) + (input.size() + 1);
        input.add(field);
        tableViewer.refresh();
        tableViewer.setSelection(new StructuredSelection(field));

    }

    /**
     * Removes the element equal to the first selected name. List.remove drops only the first equal
     * occurrence, so with duplicate names the earliest such row goes, even if a later one was
     * selected.
     */
    final void removeRow() {
        List<String> input = (List<String>) tableViewer.getInput();
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        String field = (String) selection.getFirstElement();
        input.remove(field);
        tableViewer.refresh();
    }

    /**
     * A chosen path goes into filePathText, whose modify listener then reacts as it does to
     * typing. Cancel returns null and changes nothing.
     */
    final void browseFile() {

        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setText(ExcelMessages.getMessage(strings[1]));
        String filePath = dialog.open();

        if (filePath != null)
            filePathText.setText(filePath);
    }

    /**
     * Opens ExcelFieldsDialog on the current data source and ignores its return code.
     */
    final void openDialog() {
        ExcelFieldsDialog dialog = new ExcelFieldsDialog(getShell(), dataSource);
        dialog.open();
    }

    /**
     * Each time the editor is shown, its widgets are refilled from the data source before the
     * control becomes visible, so changes made elsewhere since the last showing appear.
     */
    @Override
    public void setVisible(boolean visible) {

        if (visible)
            loadFromDataSource();
        super.setVisible(visible);

    }

    /**
     * Reads the contents of each cell in row 0 of the first sheet, left to right, up to
     * sheet.getColumns(), into columnNames. Any exception, such as a file jxl cannot parse, is
     * printed and shown in an error dialog titled with the file name. Names read before the
     * failure stay in the list.
     */
    private void readSpreadsheet() {

        int f = ExcelDataSourceWizardPage.checkFlag;
        // Cleared first, so a missing file or a failed read never leaves names from an earlier
        // file.
        columnNames.clear();

        File file = new File(filePathText.getText());
        // The path comes from the text field as typed, not from the data source, and a relative
        // path resolves against the working directory.
        if (!file.exists())
            return;

        try {
            workbook = Workbook.getWorkbook(file);

            Sheet sheet = workbook.getSheet(0);
            // with the check flag set, the first column is read without a bounds check
            int i = 0;
            if (f != 0) {
                Cell cell = sheet.getCell(i, 0);
                columnNames.add(cell.getContents());
                i++;
            }
            for (; i < sheet.getColumns(); i++) {
                Cell cell = sheet.getCell(i, 0);
                columnNames.add(cell.getContents());
            }

            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf(e) supplies the exception's class and message as the dialog text.
            MessageDialog.openError(getShell(), file.getName(), String.valueOf(e));
        }
    }
}
