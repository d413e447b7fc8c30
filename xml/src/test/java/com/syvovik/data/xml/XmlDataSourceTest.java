/*
 * Drives the XML data source plug-in the way a user of the designer would, through TestHost. The
 * tests cover the activator's images, the new data source wizard page, the data source editor, the
 * data set fields editor with loading, evaluating and drag and drop, and filling a compiled
 * report. Each test gets a new report and a temporary file with two person records. Dialogs are
 * answered by actions registered with whenOpen before the click that opens them, because each
 * dialog runs its own event loop.
 */
package com.syvovik.data.xml;

import static com.syvovik.host.TestHost.click;
import static com.syvovik.host.TestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.ui.ExpressionEditorDialog;
import com.syvovik.core.shared.ui.FieldDialog;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.data.xml.helper.XmlDataSourceHelperImpl;
import com.syvovik.host.TestHost;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.enums.Type;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XmlDataSourceTest {

	/**
	 * JUnit Jupiter makes a new test instance for each test method by default, so every test gets
	 * its own helper.
	 */
	private final XmlDataSourceHelperImpl helper = new XmlDataSourceHelperImpl();
	private ReportTemplate report;
	private File xml;

	/**
	 * Static and run once: the activator starts only one time, and TestHost reuses a single
	 * framework context.
	 */
	@BeforeAll
	static void startPlugin() throws Exception {
		TestHost.start(new XmlDatasourcePlugin());
	}

	/**
	 * Each record has an id attribute, a born date written day.month.year and a score with a
	 * leading '#'. These match the patterns that fillGivesOneRecordPerSelectedNode sets.
	 */
	@BeforeEach
	void newReport() throws Exception {
		report = TestHost.newReport();
		helper.setName("XML");
		helper.setPath("xml");
		xml = Files.createTempFile("people", ".xml").toFile();
		Files.writeString(xml.toPath(), "<people>"
				+ "<person id=\"1\"><name>Ada</name><born>10.12.1815</born><score>#12</score></person>"
				+ "<person id=\"2\"><name>Grace</name><born>09.12.1906</born><score>#7</score></person></people>");
	}

	@Test
	void activatorRegistersAnImageForEachValue() {
		// A missing registry entry gives null from get, so each name must have been registered by
		// start.
		for (XmlImages image : XmlImages.values()) {
			assertNotNull(XmlDatasourcePlugin.getDefault().getImageRegistry().get(image.name()));
		}
		assertNotNull(helper.getIcon());
	}

	@Test
	void newPageKeepsTheSourceChoiceAndSavesThePatternsThatFillUses() throws Exception {
		// The file is replaced so that its single record carries a percent value.
		Files.writeString(xml.toPath(), "<people><person><share>12.5%</share></person></people>");
		IDataSourceWizardPage page = helper.createWizardPage();
		WizardDialog dialog = TestHost.showPage(page);
		List<Text> texts = find(page.getControl(), Text.class);
		List<Button> buttons = find(page.getControl(), Button.class);
		Button finish = find(dialog.getShell(), Button.class).stream()
				.filter(button -> IDialogConstants.FINISH_LABEL.equals(button.getText())).findFirst().get();
		// A name alone does not make the page valid; it also needs the file path in the second
		// text.
		texts.get(0).setText("people");
		assertFalse(page.validatePage() || finish.isEnabled());
		texts.get(1).setText(xml.getPath());
		assertTrue(page.validatePage() && finish.isEnabled());
		// Choosing the second source radio keeps the typed name and path. It clears the first
		// radio, disables the select button, and the saved data source reports isEnabled false.
		click(buttons.get(1));
		assertEquals(List.of("people", xml.getPath()), List.of(texts.get(0).getText(), texts.get(1).getText()));
		assertFalse(buttons.get(0).getSelection() || buttons.get(2).isEnabled());
		assertFalse(((XmlDataSource) page.saveData()).isEnabled());
		click(buttons.get(0));
		assertTrue(buttons.get(2).isEnabled());
		// Registered before the click on buttons.get(3), so that the action runs from inside the
		// expression editor's own loop.
		TestHost.whenOpen(ExpressionEditorDialog.class, editor -> {
			find(editor.getShell(), Text.class).get(0).setText("/people/person");
			TestHost.press(editor, "OK");
		});
		click(buttons.get(3));
		// Button 4 sets the date pattern and button 5 sets the number pattern. The number pattern
		// then shows in the fifth text.
		TestHost.pattern(buttons.get(4), "dd.MM.yyyy");
		TestHost.pattern(buttons.get(5), "0.0%");
		assertEquals("0.0%", texts.get(4).getText());
		XmlDataSource dataSource = (XmlDataSource) page.saveData();
		assertEquals("people", dataSource.getName());
		assertTrue(dataSource.isEnabled());
		assertEquals(xml.getPath(), dataSource.getFilePath());
		assertEquals("/people/person", dataSource.getSelect());
		assertEquals("dd.MM.yyyy", dataSource.getDatePattern());
		// The first CSV column is the record count, 1. The value 12.5% parsed with 0.0% gives
		// 0.125.
		assertEquals(List.of("1,0.125"), share(dataSource));
		texts.get(4).setText("");
		// With an empty number pattern the same text fills as 12.5.
		assertEquals(List.of("1,12.5"), share((XmlDataSource) page.saveData()));
		// Clearing the name makes the page invalid again and disables Finish.
		texts.get(0).setText("");
		assertFalse(page.validatePage() || finish.isEnabled());
		dialog.close();
	}

	private List<String> share(XmlDataSource dataSource) throws Exception {
		// A single Double field whose description, share, picks the value from each selected node.
		return TestHost.csv(helper.fillReport(TestHost.report("share:java.lang.Double=share"), dataSource,
				new HashMap<String, Object>()));
	}

	@Test
	void editorChangesTheFiveSettings() {
		Shell shell = TestHost.shell();
		// The editor needs its data source set before setVisible(true) fills its texts.
		XmlDataSource dataSource = (XmlDataSource) helper.createDataSource();
		AbstractDataSourceEditor editor = helper.createDataSourceEditor(shell, new TableViewer(shell));
		editor.setDataSource(dataSource);
		editor.setVisible(true);
		// The texts come in the order file, namespace, root, tag, document, which is the order of
		// values below.
		List<Text> texts = find(editor, Text.class);
		String[] values = { xml.getPath(), "urn:people", "people", "person", "doc" };
		for (int i = 0; i < values.length; i++) {
			texts.get(i).setText(values[i]);
		}
		assertEquals(List.of(values[0], values[1], values[2], values[3], values[4]), List.of(dataSource.getFilePath(),
				dataSource.getNamespace(), dataSource.getRoot(), dataSource.getTag(), dataSource.getDocument()));
		shell.dispose();
	}

	@Test
	void dataSetEditorLoadsEvaluatesAndTakesDraggedNodes() {
		Shell shell = TestHost.shell();
		XmlDataSource dataSource = people();
		// The query is bound to the data source by name, and the editor shows its text as the
		// first Text.
		IQuery query = query("/people/person/name", dataSource);
		XmlDataSetFieldsEditor editor = (XmlDataSetFieldsEditor) helper.createDataSetEditor(shell, query);
		shell.layout(true, true);
		Text xpath = find(editor, Text.class).get(0);
		assertEquals("/people/person/name", xpath.getText());

		// Load reads the data source selected in the designer. A new one without a file makes load
		// show a message and leaves the tree without input.
		TestHost.select(helper.createDataSource());
		TestHost.whenOpen(MessageDialog.class, message -> TestHost.press(message, "OK"));
		click(editor.loadButton);
		assertNull(editor.treeViewer.getInput());

		TestHost.select(dataSource);
		click(editor.loadButton);
		TreeItem root = editor.treeViewer.getTree().getItem(0);
		assertEquals("people", root.getText());
		TreeItem person = root.getItem(0);
		Element personElement = (Element) person.getData();
		// When person is expanded, its first child is the id attribute, before the child elements.
		// Elements and attributes each get an image.
		editor.treeViewer.setExpandedState(person.getData(), true);
		assertTrue(person.getItem(0).getData() instanceof Attribute);
		assertNotNull(person.getImage());
		assertNotNull(person.getItem(0).getImage());

		// The second Text shows the matching nodes as XML: both names here, then both id
		// attributes.
		click(editor.evaluateButton);
		String result = find(editor, Text.class).get(1).getText();
		assertTrue(result.contains("<name>Ada</name>") && result.contains("<name>Grace</name>"));
		xpath.setText("/people/person/@id");
		click(editor.evaluateButton);
		result = find(editor, Text.class).get(1).getText();
		assertTrue(result.contains("id=\"1\"") && result.contains("id=\"2\""));

		Element name = personElement.element("name");
		// The XPath text is emptied first, so the drop alone must fill in the full path.
		xpath.setText("");
		// Dropping an element on the XPath text writes its absolute path into both the text and
		// the query.
		drag(editor, name, xpath);
		assertEquals("/people/person/name", xpath.getText());
		assertEquals("/people/person/name", query.getQueryText());
		// Dropping an attribute on the fields table adds a String field named after it, with the
		// attribute's absolute path as description.
		drag(editor, personElement.attribute("id"), editor.fieldsViewer.getControl());
		IReportField field = (IReportField) editor.fields.get(0);
		assertEquals("id", field.getName());
		assertEquals(Type.STRING, field.getType());
		assertEquals("/people/person/@id", field.getDescription());
		click(editor.collapseButton);
		assertEquals(0, editor.treeViewer.getExpandedElements().length);
		shell.dispose();
	}

	@Test
	void dataSetEditorEditsFieldsByButtonsMenuAndInPlace() {
		Shell shell = TestHost.shell();
		// The editor starts from a copy of the main data set's fields, so "old" shows until it is
		// cleared.
		report.getMainDataSet().getFields().getFieldList().add(new ReportFieldImpl("old", Type.STRING, "old"));
		XmlDataSetFieldsEditor editor = (XmlDataSetFieldsEditor) helper.createDataSetEditor(shell,
				query("", people()));
		shell.layout(true, true);
		assertEquals(List.of("old"), TestHost.names(editor.fields));

		click(editor.clearButton);
		assertTrue(editor.fields.isEmpty());
		addField(editor.addButton, "name", "name");
		Menu menu = editor.fieldsViewer.getTable().getMenu();
		// The menu is sent SWT.Show before its items are used, as when it pops up.
		menu.notifyListeners(SWT.Show, new Event());
		TestHost.whenOpen(FieldDialog.class, dialog -> fill(dialog, "born", "born"));
		// Menu item 0 adds a field through the field dialog, like the add button.
		menu.getItems()[0].notifyListeners(SWT.Selection, new Event());
		addField(editor.addButton, "gone", "x");
		assertEquals(List.of("name", "born", "gone"), TestHost.names(editor.fields));
		editor.fieldsViewer.setSelection(new StructuredSelection(editor.fields.get(2)));
		click(editor.removeButton);
		editor.fieldsViewer.setSelection(new StructuredSelection(editor.fields.get(0)));
		menu.notifyListeners(SWT.Show, new Event());
		// Menu item 1 removes the selected field, so only born is left of name, born and gone.
		menu.getItems()[1].notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("born"), TestHost.names(editor.fields));

		TestHost.editCell(editor.fieldsViewer, 0, 0, "birth");
		// The type column takes the index of the type in Type.values(), which getTypeIndex also
		// gives. Here that is DATE's ordinal.
		TestHost.editCell(editor.fieldsViewer, 0, 1, String.valueOf(Type.DATE.ordinal()));
		TestHost.editCell(editor.fieldsViewer, 0, 2, "born");
		IReportField field = (IReportField) editor.fields.get(0);
		assertEquals("birth", field.getName());
		assertEquals(Type.DATE, field.getType());
		assertEquals("born", field.getDescription());

		// Edits stay in the editor's own list until the built command runs. After it runs, the
		// main data set holds just birth.
		SharedUtils.getCommandStack().execute(editor.buildCommand());
		assertEquals(List.of("birth"), TestHost.names(report.getMainDataSet().getFields().getFieldList()));
		menu.notifyListeners(SWT.Show, new Event());
		// Menu item 3 clears the fields, and a new command then empties the main data set as well.
		menu.getItems()[3].notifyListeners(SWT.Selection, new Event());
		assertTrue(editor.fields.isEmpty());
		SharedUtils.getCommandStack().execute(editor.buildCommand());
		assertTrue(report.getMainDataSet().getFields().getFieldList().isEmpty());
		shell.dispose();
	}

	@Test
	void fillGivesOneRecordPerSelectedNode() throws Exception {
		XmlDataSource dataSource = people();
		// One record per person. Field descriptions such as @id and name are read from each
		// selected node.
		dataSource.setSelect("/people/person");
		dataSource.setDatePattern("dd.MM.yyyy");
		// The quoted '#' is a literal in a decimal pattern, so "#12" parses as 12. Likewise
		// "10.12.1815" parses with dd.MM.yyyy and prints as 1815-12-10.
		dataSource.setNumberPattern("'#'0");
		List<String> rows = TestHost.csv(helper.fillReport(TestHost.report("id=@id", "name=name",
				"born:java.util.Date=born", "score:java.lang.Integer=score"), dataSource, new HashMap<String, Object>()));
		// Each row is the record count followed by id, name, born and score.
		assertEquals(List.of("1,1,Ada,1815-12-10,12", "2,2,Grace,1906-12-09,7"), rows);

		// A file that does not exist makes fill throw DatasourceException rather than fill an
		// empty report.
		dataSource.setFilePath(xml.getPath() + ".missing");
		assertThrows(DatasourceException.class,
				() -> helper.fillReport(TestHost.report("name"), dataSource, new HashMap<String, Object>()));
	}

	private XmlDataSource people() {
		// The name matters: queries refer to their data source by it.
		XmlDataSource dataSource = (XmlDataSource) helper.createDataSource();
		dataSource.setName("people");
		dataSource.setFilePath(xml.getPath());
		return dataSource;
	}

	private IQuery query(String text, XmlDataSource dataSource) {
		// Uses the main data set's query, so the command built by the fields editor writes to the
		// main data set.
		IQuery query = report.getMainDataSet().getQuery();
		query.setQueryText(text);
		query.setDataSourceName(dataSource.getName());
		return query;
	}

	private static void addField(Button add, String name, String description) {
		// Registered before the click, because the field dialog blocks inside click until it
		// closes.
		TestHost.whenOpen(FieldDialog.class, dialog -> fill(dialog, name, description));
		click(add);
	}

	private static void fill(FieldDialog dialog, String name, String description) {
		// The dialog's first text is the field name and its second is the description.
		List<Text> texts = find(dialog.getShell(), Text.class);
		texts.get(0).setText(name);
		texts.get(1).setText(description);
		TestHost.press(dialog, "OK");
	}

	/** Drags a node of the tree and drops it on a control, through the listeners the editor registered. */
	private static void drag(XmlDataSetFieldsEditor editor, Object node, Control target) {
		// Selecting the node first lets the drag listeners take it from the tree selection.
		editor.treeViewer.setSelection(new StructuredSelection(node));
		for (DragSourceListener listener : ((DragSource) editor.treeViewer.getControl().getData(DND.DRAG_SOURCE_KEY))
				.getDragListeners()) {
			// The events are null: no real drag runs, only the registered listeners, with data set
			// first and the drop after.
			listener.dragSetData(null);
		}
		// SWT keeps a control's DropTarget as data under DND.DROP_TARGET_KEY, so this reaches the
		// editor's drop listeners for that control.
		for (DropTargetListener listener : ((DropTarget) target.getData(DND.DROP_TARGET_KEY)).getDropListeners()) {
			listener.drop(null);
		}
	}
}
