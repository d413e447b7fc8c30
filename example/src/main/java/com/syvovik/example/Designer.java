/*
 * Stand-in for the report designer, which cannot be had: it does the designer's part and no more.
 * It starts the plug-ins, shares the report, its class path and its command stack through SharedUtils,
 * and opens one window: the list of data sources, a New button per data source type, the selected
 * data source's editor, a Data set button and a Fill button.
 */
package com.syvovik.example;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.utils.DatasourceUtils;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.data.custom.CustomDataSourcePlugin;
import com.syvovik.data.custom.helpers.BeanDataSourceHelperImpl;
import com.syvovik.data.custom.helpers.CustomDataSourceHelperImpl;
import com.syvovik.data.custom.helpers.EmptyDataSourceHelperImpl;
import com.syvovik.data.excel.ExcelDatasourcePlugin;
import com.syvovik.data.excel.helper.ExcelDatasourceHelperImpl;
import com.syvovik.data.xml.XmlDatasourcePlugin;
import com.syvovik.data.xml.helper.XmlDataSourceHelperImpl;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.AbstractDataSource;
import com.syvovik.model.structure.ReportTemplate;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.launch.Framework;

/**
 * Keeps the window, the helpers by type name, and each created data source paired with the helper
 * that made it; the editor area shows one editor at a time for the selected row.
 */
public final class Designer {

	private final Shell shell;
	private final String reportFile;
	private final Map<String, IDataSourceHelper> helpers;
	/**
	 * Insertion-ordered, so the list shows data sources in creation order. The list's input is
	 * this map's live key set, so list.refresh picks up new entries.
	 */
	private final Map<IDataSource, IDataSourceHelper> dataSources = new LinkedHashMap<IDataSource, IDataSourceHelper>();
	private final TableViewer list;
	private final Composite editorArea;
	/**
	 * Passed to SharedUtils in main and called by fill; it writes the filled report to standard
	 * output as CSV.
	 */
	private final Consumer<JasperPrint> preview = Designer::printCsv;
	/**
	 * The editor now in the editor area, or null when nothing is selected.
	 */
	private AbstractDataSourceEditor editor;

	/**
	 * @param args the .jrxml to fill, then the entries of the report's class path
	 */
	public static void main(String[] args) throws Exception {
		// The report file is required; every later argument is a class path entry.
		if (args.length == 0) {
			System.err.println("usage: Designer report.jrxml [class path entry ...]");
			return;
		}
		Display display = new Display();
		Map<String, String> config = new HashMap<String, String>();
		// The OSGi framework stores its state in a fresh temporary directory on each run.
		config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
		Framework framework = new EquinoxFactory().newFramework(config);
		framework.start();
		List<AbstractUIPlugin> plugins = List.of(new CustomDataSourcePlugin(), new ExcelDatasourcePlugin(),
				new XmlDatasourcePlugin());
		// Plug-ins start in list order against the framework's bundle context and are stopped in
		// reverse order at the end.
		for (AbstractUIPlugin plugin : plugins) {
			plugin.start(framework.getBundleContext());
		}

		// Arguments after the report become URLs: for the args r.jrxml, lib/a.jar and classes, the
		// array has two entries. The loader's parent is this class's loader, so classes from both
		// are reachable.
		URL[] classPath = new URL[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			classPath[i - 1] = new File(args[i]).toURI().toURL();
		}
		URLClassLoader loader = new URLClassLoader(classPath, Designer.class.getClassLoader());
		Thread.currentThread().setContextClassLoader(loader);
		ReportTemplate report = new ReportTemplate("report", "main");
		CommandStack commandStack = new CommandStack();
		// After each command stack change, the main data set's field names are printed, which
		// shows the effect of a data set edit.
		commandStack.addCommandStackListener(event -> {
			List<String> names = new ArrayList<String>();
			for (IReportField field : report.getMainDataSet().getFields().getFieldList()) {
				names.add(field.getName());
			}
			System.out.println("main data set fields: " + names);
		});
		// Editors and helpers read the report, class loader and command stack from SharedUtils, so
		// these are set before any window opens.
		SharedUtils.setReportTemplate(report);
		SharedUtils.setClassLoader(loader);
		SharedUtils.setCommandStack(commandStack);

		Map<String, IDataSourceHelper> helpers = new LinkedHashMap<String, IDataSourceHelper>();
		helpers.put("Empty", new EmptyDataSourceHelperImpl());
		helpers.put("Custom", new CustomDataSourceHelperImpl());
		helpers.put("JavaBeans", new BeanDataSourceHelperImpl());
		helpers.put("Excel", new ExcelDatasourceHelperImpl());
		helpers.put("XML", new XmlDataSourceHelperImpl());
		// Each helper is named after its key and gets the lower-cased key as its path, for example
		// JavaBeans and javabeans.
		for (Map.Entry<String, IDataSourceHelper> entry : helpers.entrySet()) {
			entry.getValue().setName(entry.getKey());
			entry.getValue().setPath(entry.getKey().toLowerCase());
		}

		Designer designer = new Designer(display, args[0], helpers);
		SharedUtils.setPreviewProvider(designer.preview);
		while (!designer.shell.isDisposed()) {
			// A runtime exception from an event handler is printed and the loop goes on, so one
			// failing action does not close the window.
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		for (int i = plugins.size() - 1; i >= 0; i--) {
			plugins.get(i).stop(framework.getBundleContext());
		}
		framework.stop();
		display.dispose();
	}

	private Designer(Display display, String reportFile, Map<String, IDataSourceHelper> helpers) {
		this.reportFile = reportFile;
		this.helpers = helpers;
		shell = new Shell(display);
		shell.setText("Designer - " + reportFile);
		shell.setLayout(new GridLayout(2, false));

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// One column for each helper's New button plus Data set and Fill, so five helpers give
		// seven columns in a single row.
		buttons.setLayout(new GridLayout(helpers.size() + 2, false));
		for (String type : helpers.keySet()) {
			button(buttons, "New " + type, () -> newDataSource(type));
		}
		button(buttons, "Data set", this::editDataSet);
		button(buttons, "Fill", this::fill);

		list = new TableViewer(shell, SWT.BORDER | SWT.SINGLE);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, false, true);
		listData.widthHint = 200;
		list.getTable().setLayoutData(listData);
		list.setContentProvider(ArrayContentProvider.getInstance());
		list.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// The label is the name followed by the helper's type, for example "people
				// (Custom)".
				return ((IDataSource) element).getName() + " (" + typeOf(dataSources.get(element)) + ")";
			}
		});
		list.setInput(dataSources.keySet());
		// Each selection change replaces the editor.
		list.addSelectionChangedListener(event -> showEditor());

		editorArea = new Composite(shell, SWT.BORDER);
		editorArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		editorArea.setLayout(new GridLayout());
		shell.setSize(1000, 650);
		shell.open();
	}

	private static void button(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, event -> action.run());
	}

	/**
	 * Looks the helper up by identity; a helper not in the map gives an empty type.
	 */
	private String typeOf(IDataSourceHelper helper) {
		for (Map.Entry<String, IDataSourceHelper> entry : helpers.entrySet()) {
			if (entry.getValue() == helper) {
				return entry.getKey();
			}
		}
		return "";
	}

	private IDataSource selected() {
		// Null when no row is selected.
		return (IDataSource) ((IStructuredSelection) list.getSelection()).getFirstElement();
	}

	/** The new data source wizard: Finish checks the page, then saves it into its data source. */
	private void newDataSource(String type) {
		IDataSourceHelper helper = helpers.get(type);
		IDataSourceWizardPage page = helper.createWizardPage();
		// A one-element array lets the anonymous wizard hand the saved data source back.
		IDataSource[] created = new IDataSource[1];
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				// An invalid page keeps the wizard open with the page's error message showing.
				if (!page.validatePage()) {
					return false;
				}
				created[0] = page.saveData();
				return true;
			}
		};
		wizard.setWindowTitle("New " + type + " data source");
		if (new WizardDialog(shell, wizard).open() == Window.OK) {
			// created[0] is set whenever the dialog returns OK, since OK requires performFinish to
			// have returned true.
			dataSources.put(created[0], helper);
			// A change to the data source, such as a rename in its editor, refreshes only that
			// data source's row label.
			if (created[0] instanceof AbstractDataSource) {
				((AbstractDataSource) created[0]).addChangeListener(() -> list.refresh(created[0]));
			}
			list.refresh();
			// Selecting the new entry fires the selection listener, which opens its editor.
			list.setSelection(new StructuredSelection(created[0]));
		}
	}

	private void showEditor() {
		// The previous editor is disposed first, so the area never holds two.
		if (editor != null) {
			editor.dispose();
			editor = null;
		}
		IDataSource dataSource = selected();
		// The selected data source, or null, is published through DatasourceUtils before the
		// editor is built.
		DatasourceUtils.setDataSource(dataSource);
		if (dataSource != null) {
			editor = dataSources.get(dataSource).createDataSourceEditor(editorArea, list);
			editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			// The data source is set before setVisible(true) because the editors fill their
			// widgets when shown.
			editor.setDataSource(dataSource);
			editor.setVisible(true);
		}
		// A full relayout sizes the new editor within the area.
		editorArea.layout(true, true);
	}

	/** Edits the main data set's query and fields on the selected data source. */
	private void editDataSet() {
		IDataSource dataSource = selected();
		if (dataSource == null) {
			MessageDialog.openInformation(shell, "Data set", "Select a data source first.");
			return;
		}
		IQuery query = SharedUtils.getReportTemplate().getMainDataSet().getQuery();
		// The query is pointed at the selected data source before the dialog opens, and this stays
		// even if the dialog is cancelled.
		query.setDataSourceName(dataSource.getName());
		IDataSourceHelper helper = dataSources.get(dataSource);
		AbstractDataSetEditor[] dataSetEditor = new AbstractDataSetEditor[1];
		Dialog dialog = new Dialog(shell) {
			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				dataSetEditor[0] = helper.createDataSetEditor(area, query);
				// A helper may offer no data set editor; the dialog then shows an empty area and
				// OK does nothing.
				if (dataSetEditor[0] != null) {
					GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
					data.widthHint = 800;
					data.heightHint = 500;
					dataSetEditor[0].setLayoutData(data);
				}
				return area;
			}

			@Override
			protected boolean isResizable() {
				return true;
			}
		};
		if (dialog.open() == Window.OK && dataSetEditor[0] != null) {
			// The editor's change runs as a command on the shared stack, which triggers the field
			// listing printed by main.
			SharedUtils.getCommandStack().execute(dataSetEditor[0].buildCommand());
		}
	}

	/** Compiles the report, fills it from the selected data source and shows it. */
	private void fill() {
		IDataSource dataSource = selected();
		if (dataSource == null) {
			MessageDialog.openInformation(shell, "Fill", "Select a data source first.");
			return;
		}
		try {
			// The report is compiled from its file on every fill, with an empty parameter map.
			JasperPrint print = dataSources.get(dataSource).fillReport(
					JasperCompileManager.compileReport(reportFile), dataSource, new HashMap<String, Object>());
			preview.accept(print);
		} catch (Exception e) {
			System.out.println("fill failed: " + e);
			MessageDialog.openError(shell, "Fill", String.valueOf(e));
		}
	}

	/**
	 * Exports every page as CSV into a string and prints it; an export failure is rethrown as an
	 * unchecked exception.
	 */
	private static void printCsv(JasperPrint print) {
		StringBuilder csv = new StringBuilder();
		JRCsvExporter exporter = new JRCsvExporter();
		exporter.setExporterInput(new SimpleExporterInput(print));
		exporter.setExporterOutput(new SimpleWriterExporterOutput(csv));
		try {
			exporter.exportReport();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.out.print(csv);
		System.out.flush();
	}
}
