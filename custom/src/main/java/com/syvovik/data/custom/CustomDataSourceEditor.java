/*
 * Edits a custom data source in place: a name field, a class name field with a status line under
 * it, a Static/Non-static radio pair, and a method field that is enabled only in static mode. The
 * caller passes the data source with setDataSource and then shows the editor. setVisible(true)
 * copies the data source's values into the widgets, and the listeners, each built around this
 * editor, carry user edits back into the data source. validateClassName reports whether the typed
 * class loads through the class loader held by SharedUtils.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This editor is used to edit custom data sources.
 */
public class CustomDataSourceEditor extends AbstractDataSourceEditor {

	public static boolean flowFlag;

	/**
	 * Null until setDataSource is called; while it is null, updateFields leaves the widgets
	 * untouched.
	 */
	StaticBeanDataSource dataSource;
	/**
	 * True only while updateFields copies values into the widgets; it is package-private, so the
	 * listener classes, which are handed this editor, can read it.
	 */
	boolean updating = false;
	Text nameText;
	Text classText;
	Text descriptionText;
	Button staticButton;
	Button nonStaticButton;
	private Label statusLabel;

	public CustomDataSourceEditor(Composite parent, TableViewer tableViewer) {
		super(parent, tableViewer);
		setLayout(new GridLayout());
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		composite.setLayout(new GridLayout(2, false));

		new Label(composite, SWT.NONE).setText("Name:");
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(composite, SWT.NONE).setText("Class name:");
		classText = new Text(composite, SWT.BORDER);
		classText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(composite, SWT.NONE);
		statusLabel = new Label(composite, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(composite, SWT.NONE);
		Composite radios = new Composite(composite, SWT.NONE);
		radios.setLayout(new GridLayout(2, false));
		staticButton = new Button(radios, SWT.RADIO);
		staticButton.setText("Static");
		nonStaticButton = new Button(radios, SWT.RADIO);
		nonStaticButton.setText("Non-static");

		new Label(composite, SWT.NONE).setText("Method:");
		descriptionText = new Text(composite, SWT.BORDER);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// The constructor runs before any setDataSource call, so dataSource is still null and this
		// call changes nothing; the widgets get their values on the first setVisible(true).
		updateFields();
		addListeners();
	}

	private void updateFields() {
		if (dataSource != null) {
			updating = true;
			nameText.setText(dataSource.getName());
			classText.setText(dataSource.getClassName());
			// The two radio buttons are set as a pair, so exactly one is selected, and the method
			// field is editable only when the static flag is set.
			staticButton.setSelection(dataSource.isStatic());
			nonStaticButton.setSelection(!dataSource.isStatic());
			descriptionText.setText(dataSource.getDescription());
			descriptionText.setEnabled(dataSource.isStatic());
			// Clears any class-not-found message left from before, which may belong to another
			// data source.
			statusLabel.setText("");
			updating = false;
		}
	}

	private void addListeners() {
		nameText.addModifyListener(new CustomEditorNameListener(this));
		classText.addFocusListener(new CustomEditorFocusAdapter(this));
		classText.addKeyListener(new CustomEditorKeyAdapter(this));
		staticButton.addSelectionListener(new CustomEditorInverseAdapter(this));
		nonStaticButton.addSelectionListener(new CustomEditorToggleAdapter(this));
		descriptionText.addModifyListener(new CustomEditorFieldListener(this));
	}

	/**
	 * Shows beside the class name whether the class loads through the report's class path.
	 */
	void validateClassName() {
		String className = classText.getText();
		String message = "";
		// An empty class name is not looked up, and it clears the status line.
		if (className.length() > 0) {
			try {
				// The one-argument loadClass loads the class without initializing it, so the user
				// class's static initializers do not run here.
				SharedUtils.getClassLoader().loadClass(className);
			} catch (ClassNotFoundException | LinkageError e) {
				// LinkageError also covers a class that is found but cannot be linked, for example
				// when a class it depends on is missing. With no.such.Class typed, the label reads
				// "Class not found: no.such.Class".
				message = "Class not found: " + className;
			}
		}
		statusLabel.setText(message);
	}

	public IDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(IDataSource dataSource) {
		// Only a StaticBeanDataSource is accepted; any other IDataSource fails here with a
		// ClassCastException. The widgets are not refreshed until the editor is shown again.
		this.dataSource = (StaticBeanDataSource) dataSource;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Refilling on each show makes the widgets reflect changes made to the data source
			// while the editor was hidden.
			updateFields();
		}
		super.setVisible(visible);
	}
}
