/*
 * Drives the custom data source through three entry points: the new-data-source wizard page, the
 * editor that writes edits straight into a data source, and report filling. Widgets are found by
 * type and position, so the indices follow the creation order in the page and editor: text 0 is
 * the name, text 1 the class name and text 2 the method; radio 0 is Static and radio 1 Non-static.
 * UserBeans serves as the user's class throughout.
 */
package com.syvovik.data.custom;

import static com.syvovik.host.TestHost.click;
import static com.syvovik.host.TestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.data.custom.helpers.CustomDataSourceHelperImpl;
import com.syvovik.host.TestHost;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CustomDataSourceTest {

	private final CustomDataSourceHelperImpl helper = new CustomDataSourceHelperImpl();

	@BeforeAll
	static void startPlugin() throws Exception {
		// All test classes in the run share the plug-in instance, so it is started only if no
		// earlier class has started it.
		if (CustomDataSourcePlugin.getDefault() == null) {
			TestHost.start(new CustomDataSourcePlugin());
		}
	}

	@BeforeEach
	void newReport() {
		// Each test gets a fresh report, and the helper is named before use, as the designer does.
		TestHost.newReport();
		helper.setName("Custom");
		helper.setPath("custom");
	}

	@Test
	void newPageValidatesAndSavesClassModeAndMethod() {
		IDataSourceWizardPage page = helper.createWizardPage();
		assertInstanceOf(CustomDataSourceWizardPage.class, page);
		WizardDialog dialog = TestHost.showPage(page);
		List<Text> texts = find(page.getControl(), Text.class);
		List<Button> radios = find(page.getControl(), Button.class);
		texts.get(0).setText("");
		assertFalse(page.validatePage());
		texts.get(0).setText("people");
		texts.get(1).setText("");
		assertFalse(page.validatePage());
		texts.get(1).setText(UserBeans.class.getName());
		// A new data source starts in non-static mode, so the method field stays disabled until
		// Static is clicked.
		assertFalse(texts.get(2).isEnabled());
		click(radios.get(0));
		assertTrue(texts.get(2).isEnabled());
		texts.get(2).setText("getDataSource");
		assertTrue(page.validatePage());
		StaticBeanDataSource dataSource = (StaticBeanDataSource) page.saveData();
		assertEquals("people", dataSource.getName());
		assertEquals(UserBeans.class.getName(), dataSource.getClassName());
		assertTrue(dataSource.isStatic());
		assertEquals("getDataSource", dataSource.getDescription());
		// saveData is called again on the same page; the returned data source now reports
		// non-static.
		click(radios.get(1));
		assertFalse(texts.get(2).isEnabled());
		assertFalse(((StaticBeanDataSource) page.saveData()).isStatic());
		dialog.close();
	}

	@Test
	void editorChangesTheDataSourceAndTellsWhenTheClassDoesNotLoad() {
		Shell shell = TestHost.shell();
		StaticBeanDataSource dataSource = (StaticBeanDataSource) helper.createDataSource();
		AbstractDataSourceEditor editor = helper.createDataSourceEditor(shell, new TableViewer(shell));
		editor.setDataSource(dataSource);
		editor.setVisible(true);
		List<Text> texts = find(editor, Text.class);
		List<Button> radios = find(editor, Button.class);
		texts.get(0).setText("renamed");
		assertEquals("renamed", dataSource.getName());

		texts.get(1).setText("no.such.Class");
		// Losing focus commits the class name, and the status label then names the class that did
		// not load.
		texts.get(1).notifyListeners(SWT.FocusOut, new Event());
		assertEquals("no.such.Class", dataSource.getClassName());
		assertTrue(find(editor, Label.class).stream().anyMatch(label -> label.getText().contains("no.such.Class")));

		texts.get(1).setText(UserBeans.class.getName());
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		// Pressing Enter also commits the class name; a class that loads clears the not-found
		// message.
		texts.get(1).notifyListeners(SWT.KeyDown, enter);
		assertEquals(UserBeans.class.getName(), dataSource.getClassName());
		assertTrue(find(editor, Label.class).stream().noneMatch(label -> label.getText().contains("not found")));

		assertFalse(texts.get(2).isEnabled());
		click(radios.get(0));
		assertTrue(dataSource.isStatic());
		assertTrue(texts.get(2).isEnabled());
		texts.get(2).setText("getDataSource");
		assertEquals("getDataSource", dataSource.getDescription());
		click(radios.get(1));
		assertFalse(dataSource.isStatic());
		assertFalse(texts.get(2).isEnabled());
		shell.dispose();
	}

	@Test
	void fillFromAMethodAProviderOrTheEmptyDataSource() throws Exception {
		StaticBeanDataSource dataSource = (StaticBeanDataSource) helper.createDataSource();
		dataSource.setClassName(UserBeans.class.getName());
		dataSource.setStatic(true);
		dataSource.setDescription("getDataSource");
		// Static mode calls the named method, so getDataSource yields the single Alan row.
		assertEquals(List.of("1,Alan,Manchester"), fill(dataSource));

		dataSource.setStatic(false);
		// Non-static mode uses the class as a data source provider, so UserBeans.create supplies
		// the two rows.
		assertEquals(List.of("1,Edsger,Austin", "2,Barbara,Boston"), fill(dataSource));

		dataSource.setClassName("no.such.Class");
		// A class that does not load still fills, giving one row whose name and city are empty.
		assertEquals(List.of("1,,"), fill(dataSource));
	}

	private List<String> fill(StaticBeanDataSource dataSource) throws Exception {
		return TestHost.csv(helper.fillReport(TestHost.report("name", "city"), dataSource, new HashMap<String, Object>()));
	}
}
