/*
 * Drives the Excel data source plug-in through its helper against a real .xls file: the wizard
 * page, the data source editor, the fields dialog, the data set editor and report filling. Each
 * test reaches widgets through TestHost by class and then by their index in creation order, so
 * adding, removing or reordering a Text or Button in the plug-in's UI shifts those indexes and
 * breaks these tests. The plug-in is started once for the class, while the report, the helper's
 * name and path and the workbook are set up again before every test. The sheet holds only text
 * cells, so the date and number patterns are what turn the born and score columns into typed
 * values.
 */
package com.syvovik.data.excel;

import static com.syvovik.host.TestHost.click;
import static com.syvovik.host.TestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.data.excel.helper.ExcelDatasourceHelperImpl;
import com.syvovik.host.TestHost;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.enums.Type;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExcelDataSourceTest {

	private final ExcelDatasourceHelperImpl helper = new ExcelDatasourceHelperImpl();
	private ReportTemplate report;
	private File xls;

	/**
	 * JUnit runs this once before all tests, so every test shares the started plug-in and its
	 * image registry.
	 */
	@BeforeAll
	static void startPlugin() throws Exception {
		TestHost.start(new ExcelDatasourcePlugin());
	}

	@BeforeEach
	void newReport() throws Exception {
		report = TestHost.newReport();
		helper.setName("Excel");
		helper.setPath("excel");
		xls = Files.createTempFile("people", ".xls").toFile();
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("people", 0);
		// Row 0 is the header; the born values use slashes and the score values carry a leading #,
		// so neither parses without the patterns yyyy/MM/dd and '#'0 that later tests set.
		String[][] rows = { { "name", "born", "score" }, { "Ada", "1815/12/10", "#12" }, { "Grace", "1906/12/09", "#7" } };
		for (int row = 0; row < rows.length; row++) {
			for (int column = 0; column < rows[row].length; column++) {
				// jxl's Label takes the column first, then the row, and stores text, so every cell
				// is a string cell, numbers and dates included.
				sheet.addCell(new Label(column, row, rows[row][column]));
			}
		}
		// write() puts the cells into the file; close() follows it to finish and release the file.
		workbook.write();
		workbook.close();
	}

	@Test
	void activatorRegistersAnImageForEachKey() {
		for (ExcelIconKey key : ExcelIconKey.values()) {
			// Images are looked up by each key's enum name, not by its file name.
			assertNotNull(ExcelDatasourcePlugin.getInstance().getImageRegistry().get(key.name()));
		}
		assertNotNull(helper.getIcon());
	}

	@Test
	void newPageReadsEditsAndSavesColumnsAndPatterns() {
		IDataSourceWizardPage page = helper.createWizardPage();
		WizardDialog dialog = TestHost.showPage(page);
		List<Text> texts = find(page.getControl(), Text.class);
		List<Button> buttons = find(page.getControl(), Button.class);
		TableViewer columns = ((ExcelDataSourceWizardPage) page).columnViewer;
		// Texts in creation order: 0 is the name, 1 the file path, 2 the date pattern, 3 the
		// number pattern; the page is valid only once both name and path are filled.
		texts.get(0).setText("people");
		assertFalse(page.validatePage());
		texts.get(1).setText(xls.getPath());
		assertTrue(page.validatePage());

		// Button 4 reads the column names and is enabled only after button 3 turns the header row
		// on; it fills the table from the sheet's first row.
		assertFalse(buttons.get(4).isEnabled());
		click(buttons.get(3));
		assertTrue(buttons.get(4).isEnabled());
		click(buttons.get(4));
		assertEquals(List.of("name", "born", "score"), rows(columns.getTable()));
		// Button 1 appends a column, and the assert pins the new fourth row's text to !!4.
		click(buttons.get(1));
		assertEquals("!!4", rows(columns.getTable()).get(3));
		// The viewer's elements are the column name strings, so a selection holding an equal
		// string picks that row for button 2 to remove.
		columns.setSelection(new StructuredSelection("born"));
		click(buttons.get(2));
		assertEquals(List.of("name", "score", "!!4"), rows(columns.getTable()));
		// Row 2, column 0 is the appended !!4 column; editing it renames the stored column.
		TestHost.editCell(columns, 2, 0, "extra");
		assertEquals(List.of("name", "score", "extra"), rows(columns.getTable()));

		// Buttons 5 and 6 open the date and number pattern dialogs; the chosen pattern is shown in
		// texts 2 and 3.
		TestHost.pattern(buttons.get(5), "yyyy/MM/dd");
		TestHost.pattern(buttons.get(6), "'#'0");
		assertEquals("yyyy/MM/dd", texts.get(2).getText());
		assertEquals("'#'0", texts.get(3).getText());

		ExcelDataSource dataSource = (ExcelDataSource) page.saveData();
		assertEquals("people", dataSource.getName());
		assertEquals(xls.getPath(), dataSource.getFilePath());
		assertTrue(dataSource.isHeaderRow());
		assertEquals(List.of("name", "score", "extra"), dataSource.getColumnNames());
		assertEquals("yyyy/MM/dd", dataSource.getDatePattern());
		assertEquals("'#'0", dataSource.getNumberPattern());
		// Clearing the name alone makes the page invalid again.
		texts.get(0).setText("");
		assertFalse(page.validatePage());
		dialog.close();
	}

	@Test
	void editorChangesSettingsReadsColumnsAndAddsThemAsFields() {
		Shell shell = TestHost.shell();
		// The preview provider is a static field of SharedUtils, so this value stays set for any
		// test that runs after this one.
		SharedUtils.setPreviewProvider(new Object());
		ExcelDataSource dataSource = (ExcelDataSource) helper.createDataSource();
		AbstractDataSourceEditor editor = helper.createDataSourceEditor(shell, new TableViewer(shell));
		editor.setDataSource(dataSource);
		editor.setVisible(true);
		List<Text> texts = find(editor, Text.class);
		List<Button> buttons = find(editor, Button.class);
		// The editor writes each text change straight into the data source; the asserts below pass
		// without any save call.
		texts.get(0).setText("people");
		texts.get(1).setText(xls.getPath());
		texts.get(2).setText("yyyy/MM/dd");
		texts.get(3).setText("'#'0");
		assertEquals("people", dataSource.getName());
		assertEquals(xls.getPath(), dataSource.getFilePath());
		assertEquals("yyyy/MM/dd", dataSource.getDatePattern());
		assertEquals("'#'0", dataSource.getNumberPattern());
		// A pattern picked with button 5 replaces the date pattern typed into text 2.
		TestHost.pattern(buttons.get(5), "dd.MM.yyyy");
		assertEquals("dd.MM.yyyy", dataSource.getDatePattern());

		click(buttons.get(3));
		assertTrue(dataSource.isHeaderRow());
		click(buttons.get(4));
		assertEquals(List.of("name", "born", "score"), dataSource.getColumnNames());
		TestHost.editCell(((ExcelDataSourceEditor) editor).tableViewer, 1, 0, "birth");
		assertEquals(List.of("name", "birth", "score"), dataSource.getColumnNames());

		// The field old is added first, and the final assert shows that button 7 leaves only the
		// chosen fields in the main data set.
		IDataSet main = report.getMainDataSet();
		main.getFields().getFieldList().add(new ReportFieldImpl(null, "old", String.class.getName()));
		assertTrue(buttons.get(7).isEnabled());
		// The handler must be registered before button 7 is clicked, since the dialog it opens
		// blocks until closed; birth is unchecked, so only name and score are added.
		TestHost.whenOpen(ExcelFieldsDialog.class, dialog -> {
			for (Object field : dialog.fieldViewer.getCheckedElements()) {
				assertEquals(String.class.getName(), ((ReportFieldImpl) field).getClassName());
				dialog.fieldViewer.setChecked(field, !"birth".equals(((IReportField) field).getName()));
			}
			TestHost.focus(find(dialog.getShell(), CTabFolder.class).get(0));
			// Row 2 is score: it is renamed points, and its type cell, whose value is an index,
			// gets Type.INTEGER's ordinal, which gives java.lang.Integer below.
			TestHost.editCell(dialog.fieldViewer, 2, 0, "points");
			TestHost.editCell(dialog.fieldViewer, 2, 1, String.valueOf(Type.INTEGER.ordinal()));
			TestHost.press(dialog, "OK");
		});
		click(buttons.get(7));
		assertEquals(List.of("name", "points"), TestHost.names(main.getFields().getFieldList()));
		assertEquals(Integer.class.getName(), ((ReportFieldImpl) main.getFields().getFieldList().get(1)).getClassName());
		shell.dispose();
	}

	@Test
	void fieldsDialogAddsToTheChosenDataSetAndKeepsItsFields() {
		Shell shell = TestHost.shell();
		IDataSet other = report.addDataSet("other");
		other.getFields().getFieldList().add(new ReportFieldImpl(null, "old", String.class.getName()));
		ExcelDataSource dataSource = (ExcelDataSource) helper.createDataSource();
		dataSource.setColumnNames(new ArrayList<String>(List.of("name", "born")));
		ExcelFieldsDialog dialog = new ExcelFieldsDialog(shell, dataSource);
		// With blocking off, open returns at once, so the test can drive the radio buttons and the
		// combo itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Button> radios = find(dialog.getShell(), Button.class);
		// As the asserts show, this choice targets the data set other; the fields are appended
		// after its existing old field, and main stays empty.
		click(radios.get(1));
		find(dialog.getShell(), Combo.class).get(0).select(0);
		click(radios.get(3));
		TestHost.press(dialog, "OK");
		assertEquals(List.of("old", "name", "born"), TestHost.names(other.getFields().getFieldList()));
		assertTrue(report.getMainDataSet().getFields().getFieldList().isEmpty());
		shell.dispose();
	}

	@Test
	void dataSetEditorBuildsAnEmptyCommand() {
		Shell shell = TestHost.shell();
		AbstractDataSetEditor editor = helper.createDataSetEditor(shell, report.getMainDataSet().getQuery());
		assertNotNull(editor);
		assertTrue(editor.buildCommand().isEmpty());
		shell.dispose();
	}

	@Test
	void fillReadsTheSheetWithHeaderColumnsAndPatterns() throws Exception {
		ExcelDataSource dataSource = (ExcelDataSource) helper.createDataSource();
		dataSource.setFilePath(xls.getPath());
		// With the header row on, the first sheet row is not read as data, and the names map the
		// sheet columns to the report fields name, born and score.
		dataSource.setHeaderRow(true);
		dataSource.setColumnNames(new ArrayList<String>(List.of("name", "born", "score")));
		dataSource.setDatePattern("yyyy/MM/dd");
		dataSource.setNumberPattern("'#'0");
		List<String> rows = TestHost.csv(helper.fillReport(
				TestHost.report("name", "born:java.util.Date", "score:java.lang.Integer"), dataSource,
				new HashMap<String, Object>()));
		// #12 parsed with '#'0 gives 12, and 1815/12/10 parsed with yyyy/MM/dd prints as
		// 1815-12-10.
		assertEquals(List.of("1,Ada,1815-12-10,12", "2,Grace,1906-12-09,7"), rows);

		// A path to no file makes fillReport throw DatasourceException.
		dataSource.setFilePath(xls.getPath() + ".missing");
		assertThrows(DatasourceException.class,
				() -> helper.fillReport(TestHost.report("name"), dataSource, new HashMap<String, Object>()));
	}

	/**
	 * TableItem.getText() gives the first column's text, so this lists that text for each row in
	 * order.
	 */
	private static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText());
		}
		return rows;
	}
}
