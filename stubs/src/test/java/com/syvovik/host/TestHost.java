package com.syvovik.host;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.ui.FormatPatternDialog;
import com.syvovik.core.shared.utils.DatasourceUtils;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.structure.ReportTemplate;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Does the designer's part in the tests: the display, an OSGi framework that starts the
 * plug-ins' activators, what the designer shares through SharedUtils, and a user's clicks.
 */
public final class TestHost {

	private static BundleContext context;

	private TestHost() {
	}

	/** Starts a plug-in's activator with the system bundle context of an in-process framework. */
	public static void start(AbstractUIPlugin plugin) throws Exception {
		Display.getDefault();
		if (context == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
			Framework framework = new EquinoxFactory().newFramework(config);
			framework.start();
			context = framework.getBundleContext();
		}
		plugin.start(context);
	}

	/** A new report with one main data set, a class path over the given entries and a command stack. */
	public static ReportTemplate newReport(URL... classPath) {
		ReportTemplate report = new ReportTemplate("report", "main");
		URLClassLoader loader = new URLClassLoader(classPath, TestHost.class.getClassLoader());
		SharedUtils.setReportTemplate(report);
		SharedUtils.setClassLoader(loader);
		SharedUtils.setCommandStack(new CommandStack());
		SharedUtils.setPreviewProvider(null);
		DatasourceUtils.setDataSource(null);
		Thread.currentThread().setContextClassLoader(loader);
		return report;
	}

	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		shell.open();
		return shell;
	}

	/** Shows a wizard page in a wizard dialog, as the designer's new data source wizard does. */
	public static WizardDialog showPage(IDataSourceWizardPage page) {
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				return page.validatePage() && page.saveData() != null;
			}
		};
		WizardDialog dialog = new WizardDialog(shell(), wizard);
		dialog.create();
		dialog.getShell().open();
		return dialog;
	}

	/** The controls of a type under a control, in the order they were made. */
	public static <T extends Control> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite && !(root instanceof Table)) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** Clicks a button; a radio button becomes the selected one of its group. */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Button other : find(button.getParent(), Button.class)) {
				if (other != button && (other.getStyle() & SWT.RADIO) != 0 && other.getSelection()) {
					other.setSelection(false);
					other.notifyListeners(SWT.Selection, new Event());
				}
			}
			button.setSelection(true);
		} else if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Gives a control the focus, as the window system does when its window opens; a tab folder then shows its tab. */
	public static void focus(Control control) {
		control.setFocus();
		while (control.getDisplay().readAndDispatch()) {
			// let the focus arrive
		}
	}

	/** Runs an action on the first window of a type that opens, from inside its event loop; closes it if the action fails. */
	public static <T extends Window> void whenOpen(Class<T> type, Consumer<T> action) {
		Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (type.isInstance(shell.getData()) && shell.isVisible()) {
						T window = type.cast(shell.getData());
						try {
							action.accept(window);
						} catch (RuntimeException | Error e) {
							window.close();
							throw e;
						}
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/** Clicks a button that opens the pattern dialog, types the pattern and presses OK. */
	public static void pattern(Button button, String pattern) {
		whenOpen(FormatPatternDialog.class, dialog -> {
			find(dialog.getShell(), Text.class).get(0).setText(pattern);
			press(dialog, "OK");
		});
		click(button);
	}

	/** Presses a window's button by its label. */
	public static void press(Window window, String label) {
		for (Button button : find(window.getShell(), Button.class)) {
			if (label.equals(button.getText())) {
				click(button);
				return;
			}
		}
		throw new IllegalStateException("no button " + label);
	}

	/**
	 * Compiles a report with a detail line of the record number and the fields, each given as
	 * name[:class][=description]; String is the default class and dates print as yyyy-MM-dd.
	 */
	public static JasperReport report(String... fields) throws JRException {
		StringBuilder declarations = new StringBuilder();
		StringBuilder cells = new StringBuilder(cell(0, "$V{REPORT_COUNT}", ""));
		for (int i = 0; i < fields.length; i++) {
			String[] field = fields[i].split("=", 2);
			String[] typed = field[0].split(":", 2);
			String type = typed.length > 1 ? typed[1] : "java.lang.String";
			declarations.append("<field name=\"").append(typed[0]).append("\" class=\"").append(type).append("\">");
			if (field.length > 1) {
				declarations.append("<fieldDescription><![CDATA[").append(field[1]).append("]]></fieldDescription>");
			}
			declarations.append("</field>");
			cells.append(cell(i + 1, "$F{" + typed[0] + "}", type.equals("java.util.Date") ? "yyyy-MM-dd" : ""));
		}
		String jrxml = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\""
				+ " name=\"test\" pageWidth=\"600\" pageHeight=\"800\" columnWidth=\"600\""
				+ " leftMargin=\"0\" rightMargin=\"0\" topMargin=\"0\" bottomMargin=\"0\">" + declarations
				+ "<detail><band height=\"20\">" + cells + "</band></detail></jasperReport>";
		return JasperCompileManager.compileReport(new java.io.ByteArrayInputStream(jrxml.getBytes()));
	}

	private static String cell(int column, String expression, String pattern) {
		String format = pattern.isEmpty() ? "" : " pattern=\"" + pattern + "\"";
		return "<textField isBlankWhenNull=\"true\"" + format + "><reportElement x=\"" + column * 100
				+ "\" y=\"0\" width=\"100\" height=\"20\"/><textFieldExpression><![CDATA[" + expression
				+ "]]></textFieldExpression></textField>";
	}

	/** The filled report as CSV lines. */
	public static List<String> csv(JasperPrint print) throws JRException {
		StringBuilder out = new StringBuilder();
		JRCsvExporter exporter = new JRCsvExporter();
		exporter.setExporterInput(new SimpleExporterInput(print));
		exporter.setExporterOutput(new SimpleWriterExporterOutput(out));
		exporter.exportReport();
		List<String> lines = new ArrayList<String>();
		for (String line : out.toString().split("\n")) {
			if (line.trim().length() > 0) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	/** The names of a data set's fields. */
	public static List<String> names(List<IReportField> fields) {
		List<String> names = new ArrayList<String>();
		for (IReportField field : fields) {
			names.add(field.getName());
		}
		return names;
	}

	/** Edits a cell of a table in place as a user does: a click that selects the row, a double click on the cell, or F2, the value and Enter. */
	public static void editCell(TableViewer viewer, int row, int column, String value) {
		Table table = viewer.getTable();
		table.getShell().layout(true, true);
		while (table.getDisplay().readAndDispatch()) {
			// let the table take its size
		}
		Rectangle bounds = table.getItem(row).getBounds(column);
		Event click = new Event();
		click.x = bounds.x + 2;
		click.y = bounds.y + 2;
		click.button = 1;
		click.count = 1;
		table.notifyListeners(SWT.MouseDown, click);
		table.setSelection(row);
		Event select = new Event();
		select.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, select);
		click.count = 2;
		table.notifyListeners(SWT.MouseDoubleClick, click);
		if (!viewer.isCellEditorActive()) {
			Event key = new Event();
			key.keyCode = SWT.F2;
			table.notifyListeners(SWT.KeyDown, key);
		}
		if (!viewer.isCellEditorActive()) {
			throw new IllegalStateException("no cell editor opened");
		}
		Control editor = null;
		for (Control child : table.getChildren()) {
			if (child.isVisible()) {
				editor = child;
			}
		}
		if (editor instanceof Text) {
			((Text) editor).setText(value);
		} else {
			((CCombo) editor).select(Integer.parseInt(value));
		}
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}

	/** Makes a data source the one selected in the designer. */
	public static void select(IDataSource dataSource) {
		DatasourceUtils.setDataSource(dataSource);
	}
}
