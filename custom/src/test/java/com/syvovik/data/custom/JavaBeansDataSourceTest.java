/*
 * Exercises the JavaBeans data source, which reads beans from a collection or array returned by a
 * method of the user's class. The wizard page lists the class's methods in one tree and a bean
 * class's properties in another. It becomes valid only after a method is picked, a bean class is
 * entered and a further button is clicked. The editor edits the same fields and opens
 * FieldTableEditor, which turns bean properties into report fields. The fill test expects each
 * bean to become one row.
 */
package com.syvovik.data.custom;

import static com.syvovik.host.TestHost.click;
import static com.syvovik.host.TestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.data.custom.helpers.BeanDataSourceHelperImpl;
import com.syvovik.host.TestHost;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.enums.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JavaBeansDataSourceTest {

	private final BeanDataSourceHelperImpl helper = new BeanDataSourceHelperImpl();
	/**
	 * The report created for the current test; the dialog tests inspect its data sets.
	 */
	private ReportTemplate report;

	@BeforeAll
	static void startPlugin() throws Exception {
		if (CustomDataSourcePlugin.getDefault() == null) {
			TestHost.start(new CustomDataSourcePlugin());
		}
	}

	@BeforeEach
	void newReport() {
		report = TestHost.newReport();
		helper.setName("JavaBeans");
		helper.setPath("beans");
	}

	@Test
	void newPageListsMethodsAndPropertiesValidatesAndSaves() {
		IDataSourceWizardPage page = helper.createWizardPage();
		WizardDialog dialog = TestHost.showPage(page);
		List<Text> texts = find(page.getControl(), Text.class);
		List<Button> buttons = find(page.getControl(), Button.class);
		List<Tree> trees = find(page.getControl(), Tree.class);
		texts.get(0).setText("beans");
		texts.get(1).setText(UserBeans.class.getName());
		assertFalse(page.validatePage());
		// Button 1 lists the class's methods in the first tree. getDataSource, which returns a
		// JRDataSource rather than a collection or array, is expected to be absent.
		click(buttons.get(1));
		List<String> methods = names(trees.get(0));
		assertTrue(methods.containsAll(List.of("getArray", "getList")));
		assertFalse(methods.contains("getDataSource"));
		selectRow(trees.get(0), "getList");
		// Picking a method alone is not enough to pass validation.
		assertFalse(page.validatePage());
		texts.get(2).setText(UserBeans.Bean.class.getName());
		// Button 2 lists the bean class's properties in the second tree; name and city come from
		// its getters.
		click(buttons.get(2));
		assertTrue(names(trees.get(1)).containsAll(List.of("name", "city")));
		click(buttons.get(3));
		assertTrue(page.validatePage());
		JavaBeanDataSource dataSource = (JavaBeanDataSource) page.saveData();
		assertEquals("beans", dataSource.getName());
		assertEquals(UserBeans.class.getName(), dataSource.getClassName());
		assertEquals("getList", dataSource.getDescription());
		// Choosing getList, which returns a List, saves isStatic as true, and getArray below saves
		// false, so the flag records collection versus array.
		assertTrue(dataSource.isStatic());
		assertEquals(UserBeans.Bean.class.getName(), dataSource.getValue());
		assertTrue(dataSource.isShared());
		selectRow(trees.get(0), "getArray");
		// Only the tree selection changed, and the next save reflects it.
		assertFalse(((JavaBeanDataSource) page.saveData()).isStatic());
		texts.get(1).setText("");
		assertFalse(page.validatePage());
		texts.get(0).setText("");
		assertFalse(page.validatePage());
		dialog.close();
	}

	@Test
	void editorRenamesInTheListAndItsDialogReplacesTheMainFields() {
		Shell shell = TestHost.shell();
		JavaBeanDataSource dataSource = beans("getList", true);
		TableViewer list = new TableViewer(shell);
		list.setContentProvider(ArrayContentProvider.getInstance());
		list.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((JavaBeanDataSource) element).getName();
			}
		});
		list.setInput(List.of(dataSource));
		AbstractDataSourceEditor editor = helper.createDataSourceEditor(shell, list);
		editor.setDataSource(dataSource);
		editor.setVisible(true);
		List<Text> texts = find(editor, Text.class);
		// Text 1 shows the class name and text 3 the bean class name.
		assertEquals(UserBeans.class.getName(), texts.get(1).getText());
		assertEquals(UserBeans.Bean.class.getName(), texts.get(3).getText());
		texts.get(0).setText("renamed");
		assertEquals("renamed", dataSource.getName());
		// The editor refreshes the list, whose label provider shows the name, so the row now reads
		// the new name.
		assertEquals("renamed", list.getTable().getItem(0).getText());

		IDataSet main = report.getMainDataSet();
		// A field that already exists in the main data set; after OK it is expected to be gone.
		main.getFields().getFieldList().add(new ReportFieldImpl(null, "old", String.class.getName()));
		// The callback is registered before the dialog opens and runs while it is open. It renames
		// city to town in column 0, sets column 1 to the ordinal of Type.OBJECT, and unchecks
		// every field except town.
		TestHost.whenOpen(FieldTableEditor.class, dialog -> {
			assertTrue(names(dialog).containsAll(List.of("name", "city")));
			int city = names(dialog).indexOf("city");
			TestHost.focus(find(dialog.getShell(), CTabFolder.class).get(0));
			TestHost.editCell(dialog.fieldsViewer, city, 0, "town");
			TestHost.editCell(dialog.fieldsViewer, city, 1, String.valueOf(Type.OBJECT.ordinal()));
			for (Object field : dialog.fieldsViewer.getCheckedElements()) {
				dialog.fieldsViewer.setChecked(field, "town".equals(((IReportField) field).getName()));
			}
			TestHost.press(dialog, "OK");
		});
		// Clicking the editor's first push button opens the dialog, which the callback above
		// handles.
		click(find(editor, Button.class).stream().filter(b -> (b.getStyle() & SWT.PUSH) != 0).findFirst().get());
		// The main data set now holds town alone, typed as Object, so the dialog replaced the
		// existing fields rather than adding to them.
		assertEquals(List.of("town"), TestHost.names(main.getFields().getFieldList()));
		assertEquals(Object.class.getName(), ((ReportFieldImpl) main.getFields().getFieldList().get(0)).getClassName());
		shell.dispose();
	}

	@Test
	void dialogAddsToTheChosenDataSetAndKeepsItsFields() {
		Shell shell = TestHost.shell();
		IDataSet other = report.addDataSet("other");
		other.getFields().getFieldList().add(new ReportFieldImpl(null, "old", String.class.getName()));
		FieldTableEditor dialog = new FieldTableEditor(shell, beans("getList", true));
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Button> radios = find(dialog.getShell(), Button.class);
		// Radio 1 sends the fields to a data set chosen in the combo instead of the main one, and
		// radio 3 keeps that data set's existing fields.
		click(radios.get(1));
		find(dialog.getShell(), Combo.class).get(0).select(0);
		click(radios.get(3));
		TestHost.press(dialog, "OK");
		List<String> names = TestHost.names(other.getFields().getFieldList());
		// The existing field stays first, the bean properties follow it, and the main data set is
		// untouched.
		assertEquals("old", names.get(0));
		assertTrue(names.containsAll(List.of("name", "city")));
		assertTrue(report.getMainDataSet().getFields().getFieldList().isEmpty());
		shell.dispose();
	}

	@Test
	void fillFromACollectionOrAnArrayOfBeans() throws Exception {
		assertEquals(List.of("1,Ada,London", "2,Grace,New York"), fill(beans("getList", true)));
		// getList yields two beans and getArray one; each flag matches whether the method returns
		// a collection.
		assertEquals(List.of("1,Linus,Helsinki"), fill(beans("getArray", false)));
	}

	/**
	 * Builds a data source over UserBeans with Bean as the bean class. The collection flag goes
	 * into the static flag: true for a method returning a collection, false for one returning an
	 * array.
	 */
	private JavaBeanDataSource beans(String method, boolean collection) {
		JavaBeanDataSource dataSource = (JavaBeanDataSource) helper.createDataSource();
		dataSource.setClassName(UserBeans.class.getName());
		dataSource.setDescription(method);
		dataSource.setStatic(collection);
		dataSource.setValue(UserBeans.Bean.class.getName());
		return dataSource;
	}

	private List<String> fill(JavaBeanDataSource dataSource) throws Exception {
		return TestHost.csv(helper.fillReport(TestHost.report("name", "city"), dataSource, new HashMap<String, Object>()));
	}

	/**
	 * Reads column 0 of the top-level items only.
	 */
	private static List<String> names(Tree tree) {
		List<String> names = new ArrayList<String>();
		for (TreeItem item : tree.getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	/**
	 * Collects the names of the checked fields only; unchecked rows of the dialog are left out.
	 */
	private static List<String> names(FieldTableEditor dialog) {
		List<String> names = new ArrayList<String>();
		for (Object field : dialog.fieldsViewer.getCheckedElements()) {
			names.add(((IReportField) field).getName());
		}
		return names;
	}

	/**
	 * Selects each item whose first column matches, so the last match wins, and with no match the
	 * selection is unchanged. Tree.setSelection sends no selection event.
	 */
	private static void selectRow(Tree tree, String name) {
		for (TreeItem item : tree.getItems()) {
			if (item.getText(0).equals(name)) {
				tree.setSelection(item);
			}
		}
	}
}
