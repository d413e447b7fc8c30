/*
 * Checks the empty data source, which is set up by a name and a record count, and checks that the
 * plug-in registers its images. The page and editor are driven through their text fields: text 0
 * is the name and text 1 the count. Filling with a count of three is expected to give three rows.
 */
package com.syvovik.data.custom;

import static com.syvovik.host.TestHost.click;
import static com.syvovik.host.TestHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.data.custom.helpers.BeanDataSourceHelperImpl;
import com.syvovik.data.custom.helpers.CustomDataSourceHelperImpl;
import com.syvovik.data.custom.helpers.EmptyDataSourceHelperImpl;
import com.syvovik.host.TestHost;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EmptyDataSourceTest {

	private final EmptyDataSourceHelperImpl helper = new EmptyDataSourceHelperImpl();

	@BeforeAll
	static void startPlugin() throws Exception {
		if (CustomDataSourcePlugin.getDefault() == null) {
			TestHost.start(new CustomDataSourcePlugin());
		}
	}

	@BeforeEach
	void newReport() {
		TestHost.newReport();
		helper.setName("Empty");
		helper.setPath("empty");
	}

	@Test
	void activatorRegistersAnImageForEachTypeAndTheHelpersShowOne() {
		for (DataSourceType type : DataSourceType.values()) {
			// Images are registered under each enum constant's name, one for every DataSourceType
			// value.
			assertNotNull(CustomDataSourcePlugin.getDefault().getImageRegistry().get(type.name()));
		}
		assertNotNull(helper.getIcon());
		assertNotNull(new CustomDataSourceHelperImpl().getIcon());
		assertNotNull(new BeanDataSourceHelperImpl().getIcon());
	}

	@Test
	void newPageValidatesAndSavesNameAndCount() {
		IDataSourceWizardPage page = helper.createWizardPage();
		WizardDialog dialog = TestHost.showPage(page);
		List<Text> texts = find(page.getControl(), Text.class);
		texts.get(0).setText("");
		texts.get(1).setText("3");
		// An empty name fails even though the count is valid.
		assertFalse(page.validatePage());
		texts.get(0).setText("records");
		texts.get(1).setText("0");
		// Zero and text that is not a number are both rejected, while 3 is accepted.
		assertFalse(page.validatePage());
		texts.get(1).setText("three");
		assertFalse(page.validatePage());
		texts.get(1).setText("3");
		assertTrue(page.validatePage());
		NumericDataSource dataSource = (NumericDataSource) page.saveData();
		assertEquals("records", dataSource.getName());
		assertEquals(3, dataSource.getCount());
		dialog.close();
	}

	@Test
	void editorChangesNameAndCount() {
		Shell shell = TestHost.shell();
		NumericDataSource dataSource = (NumericDataSource) helper.createDataSource();
		AbstractDataSourceEditor editor = helper.createDataSourceEditor(shell, new TableViewer(shell));
		editor.setDataSource(dataSource);
		editor.setVisible(true);
		// The editor keeps the very instance it was given, so edits land in it directly.
		assertSame(dataSource, editor.getDataSource());
		List<Text> texts = find(editor, Text.class);
		texts.get(0).setText("renamed");
		texts.get(1).setText("7");
		assertEquals("renamed", dataSource.getName());
		assertEquals(7, dataSource.getCount());
		texts.get(1).setText("x");
		// Text that is not a number sets the count to 1 rather than keeping the previous 7.
		assertEquals(1, dataSource.getCount());
		shell.dispose();
	}

	@Test
	void fillGivesOneRecordPerCount() throws Exception {
		NumericDataSource dataSource = (NumericDataSource) helper.createDataSource();
		dataSource.setCount(3);
		List<String> rows = TestHost.csv(helper.fillReport(TestHost.report(), dataSource, new HashMap<String, Object>()));
		// A count of 3 gives three records, rendered as the rows 1, 2 and 3.
		assertEquals(List.of("1", "2", "3"), rows);
	}
}
