/*
 * Lets the user edit a NumericDataSource's name and count in a wizard page with two labelled text
 * fields in a two-column grid. createControl builds the widgets, fills them from the data source
 * and only then attaches modify listeners. The fields are refilled from the current data source
 * each time the page becomes visible. saveData copies the text back, parsing the count as an int.
 * validatePage requires a non-empty name and a count of at least 1. The shown flag makes the page
 * count as complete until it is displayed.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DataSourceWizardPage extends WizardPage implements
		IDataSourceWizardPage {
	private NumericDataSource dataSource;
	private Text nameText;
	private Text countText;

	public DataSourceWizardPage(String pageName, NumericDataSource theDataSource) {
		super(pageName);
		dataSource = theDataSource;
		// Title and description are looked up through Messages, using entries 3 and 2 of the
		// static table as keys.
		setTitle(Messages.getMessage(messages[3]));
		setDescription(Messages.getMessage(messages[2]));
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);

		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getMessage(messages[5]));

		nameText = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER,
				true, false);
		nameText.setLayoutData(gridData);

		Label countLabel = new Label(composite, SWT.NONE);
		countLabel.setText(Messages
				.getMessage(messages[4]));

		countText = new Text(composite, SWT.BORDER);
		countText.setLayoutData(new GridData(50, SWT.DEFAULT));

		setControl(composite);
		// The fields are filled before listeners are attached, so these first setText calls reach
		// no modify listener.
		populateFields();
		addListeners();
	}

	private void populateFields() {
		nameText.setText(dataSource.getName());
		countText.setText(String.valueOf(dataSource.getCount()));
	}

	private void addListeners() {
		nameText.addModifyListener(new NameModifyListener(this));
		countText.addModifyListener(new CountModifyListener(this));
	}

	public IDataSource saveData() {
		dataSource.setName(nameText.getText());
		// Integer.parseInt throws NumberFormatException for text such as "abc" or an empty field;
		// validatePage rejects those same texts.
		dataSource.setCount(Integer.parseInt(countText.getText()));
		return dataSource;
	}

	public void setDataSource(IDataSource theDataSource) {
		// Throws ClassCastException if the argument is not a NumericDataSource.
		dataSource = (NumericDataSource) theDataSource;
	}

	public IWizardPage getNextPage() {
		// A null next page makes this the last page, so the wizard offers no Next step from it.
		return null;
	}

	@Override
	public void setVisible(boolean visible) {
		setShown(visible);
		if (visible) {
			// Refilling on show makes a data source swapped in through setDataSource appear in the
			// fields.
			populateFields();
		}
		super.setVisible(visible);
	}

	private boolean shown = false;

	/**
	 * Returns the shown.
	 * @return boolean
	 */
	public boolean isShown() {
		return shown;
	}

	/**
	 * Sets the shown.
	 * @param shown The shown to set
	 */
	public void setShown(boolean shown) {
		this.shown = shown;
	}

	@Override
	public boolean isPageComplete() {
		// A page that is not currently shown counts as complete, so the wizard can finish without
		// visiting it.
		if (!isShown()) {
			return true;
		} else {
			return super.isPageComplete();
		}
	}

	/**
	 * Example: count "0" parses to 0, which is below 1, so entry 1 is set. "abc" throws inside the
	 * try and sets the same entry. A null error message clears any earlier error.
	 */
	public boolean validatePage() {
		if (nameText.getText().length() == 0) {
			setErrorMessage(messages[0]);
			return false;
		}

		try {
			if (Integer.parseInt(countText.getText()) < 1) {
				setErrorMessage(messages[1]);
				return false;
			}
		} catch (Exception exc) {
			setErrorMessage(messages[1]);
			return false;
		}

		setErrorMessage(null);
		return true;
	}

	private static final String[] messages;
	static {
		String[] temp = {
			"",
			"",
			"",
			"",
			"",
			""
		};
		// Each entry is decoded once, at class initialisation, before any constructor runs.
		String[] decoded = new String[temp.length];
		for (int i = 0; i < temp.length; i++) {
			decoded[i] = decode(temp[i]);
		}
		messages = decoded;
	}

	/**
	 * XOR-decodes an obfuscated string literal with a five-value rolling key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character's position modulo 5; position 7 gives 7 % 5 = 2,
			// so key 98.
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 69;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
