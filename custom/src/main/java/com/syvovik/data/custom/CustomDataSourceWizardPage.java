/*
 * Collects the settings of a new custom data source on one wizard page: a name, a class name,
 * static or non-static mode and, in static mode, a method name. The page holds one
 * StaticBeanDataSource. The widgets are filled from it when the control is created and each time
 * the page is shown, and saveData writes all four values back into that same object and returns
 * it. validatePage checks only that the name and class name are non-empty, and getNextPage
 * returning null makes this the last page.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that configures a custom data source: a method of a class that
 * returns the data source (static) or the class, which provides it (non-static).
 */
public class CustomDataSourceWizardPage extends WizardPage implements IDataSourceWizardPage {

	public static boolean toggled;
	public static boolean stateFlag;
	public static boolean flipState;
	public static boolean flowFlag;

	/**
	 * The object that saveData edits and returns; populateFields reads it, so it must be set
	 * before createControl or setVisible(true).
	 */
	private StaticBeanDataSource dataSource;
	/**
	 * True while the page is visible; isPageComplete depends on it.
	 */
	private boolean shown = false;
	Text nameText;
	Text classNameText;
	Text descriptionText;
	Button staticButton;
	Button nonStaticButton;

	public CustomDataSourceWizardPage(String pageName, StaticBeanDataSource dataSource) {
		super(pageName);
		setTitle("Custom data source");
		setDescription("A class that provides the data source, or a method of it that returns one.");
		this.dataSource = dataSource;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		new Label(composite, SWT.NONE).setText("Name:");
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new Label(composite, SWT.NONE).setText("Class name:");
		classNameText = new Text(composite, SWT.BORDER);
		classNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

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

		// The control is registered first. The fields are then filled before the listeners exist,
		// so the first setText calls reach none of them.
		setControl(composite);
		populateFields();
		addListeners();
	}

	private void populateFields() {
		nameText.setText(dataSource.getName());
		classNameText.setText(dataSource.getClassName());
		staticButton.setSelection(dataSource.isStatic());
		nonStaticButton.setSelection(!dataSource.isStatic());
		descriptionText.setText(dataSource.getDescription());
		// The method field is editable only for a static data source, matching the radio pair set
		// above.
		descriptionText.setEnabled(dataSource.isStatic());
	}

	private void addListeners() {
		nameText.addModifyListener(new CustomPageNameListener(this));
		classNameText.addModifyListener(new CustomPageCountListener(this));
		classNameText.addFocusListener(new WizardPageFocusAdapter(this));
		classNameText.addKeyListener(new WizardPageKeyAdapter(this));
		staticButton.addSelectionListener(new WizardPageCheckAdapter(this));
		nonStaticButton.addSelectionListener(new WizardPageToggleAdapter(this));
	}

	/**
	 * Copies the widget values into the held data source and returns that same instance, so a
	 * second call, for example after switching to Non-static, updates the object already returned.
	 * The method name is saved even when its field is disabled.
	 */
	public IDataSource saveData() {
		dataSource.setName(nameText.getText());
		dataSource.setClassName(classNameText.getText());
		dataSource.setStatic(staticButton.getSelection());
		dataSource.setDescription(descriptionText.getText());
		return dataSource;
	}

	public void setDataSource(IDataSource dataSource) {
		this.dataSource = (StaticBeanDataSource) dataSource;
	}

	@Override
	public IWizardPage getNextPage() {
		// There is no following page, so the wizard can only finish from here.
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		shown = visible;
		if (visible) {
			populateFields();
		}
		super.setVisible(visible);
	}

	@Override
	public boolean isPageComplete() {
		// A page that was never shown counts as complete. Once it is shown,
		// WizardPage.isPageComplete applies, which stays true unless setPageComplete(false) is
		// called.
		return !shown || super.isPageComplete();
	}

	public boolean validatePage() {
		// The checks run in order and stop at the first failure: an empty name gives "Enter a
		// name." even when the class name is empty too. Nothing checks that the class loads or
		// that the method exists.
		if (nameText.getText().length() == 0) {
			setErrorMessage("Enter a name.");
			return false;
		}
		if (classNameText.getText().length() == 0) {
			setErrorMessage("Enter a class name.");
			return false;
		}
		// Both fields are present, so any earlier error is cleared.
		setErrorMessage(null);
		return true;
	}
}
