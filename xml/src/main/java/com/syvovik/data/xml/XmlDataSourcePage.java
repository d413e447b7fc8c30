/*
 * Wizard page that binds SWT controls to an XmlDataSource: createControl builds a three-column
 * form, refreshControls copies the data source's values into the controls, and saveData copies
 * them back. Showing the page marks it as shown and reloads the controls. Only a shown page is
 * validated, so a wizard can finish without ever displaying it. One selection listener routes
 * every click: radio changes save and refresh so dependent controls follow, while the other
 * buttons open file, expression or pattern dialogs that fill the matching text field.
 */
package com.syvovik.data.xml;

import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.ui.ExpressionEditorDialog;
import com.syvovik.core.shared.ui.FormatPatternDialog;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * XML data source wizard page. Edits the name, the source type, the file name,
 * the expression, the date pattern and the number pattern of an xml data source.
 */
public class XmlDataSourcePage extends WizardPage implements
		IDataSourceWizardPage {
	/**
	 * Swapped by setDataSource and written by saveData; refreshControls reads from it.
	 */
	private XmlDataSource dataSource;
	private Text fileText, expressionText;
	Text numberPatternText, patternText;
	private Text nameText;
	Button browseFileButton, expressionButton, patternButton, numberPatternButton;
	Button rawRadio;
	Button fileRadio;
	Label statusLabel;
	/**
	 * One shared listener serves all six buttons and radios, telling them apart by the event
	 * source.
	 */
	private PageChangeListener changeListener = new PageChangeListener();
	/**
	 * Set by setVisible; while it is false, isPageComplete skips validation.
	 */
	private boolean shown = false;
	/**
	 * Label and message texts, decoded once when the class loads; slot 11 labels the button beside
	 * each of four text fields.
	 */
	private static final String[] strings = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
};

	/**
	 * Decodes a stored string by xor-ing each character with a rotating key.
	 */
	private static String decode(String encoded) {
		// Keys repeat every five characters by index % 5, and xor is its own inverse, so decoding
		// a result again returns the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 72;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Construct a new data source wizard page.
	 * @param pageName a name for the page.
	 */
	public XmlDataSourcePage(String pageName, XmlDataSource ds) {
		super(pageName);
		// Static initialisation has filled the table before any constructor runs.
		setTitle(XmlDataSourcePage.strings[14]);
		this.dataSource = ds;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// main composite
		Composite container = new Composite(parent, SWT.NONE);
		// Each row has three columns: a label, a growing text field and a button. The name row
		// spans its field over two columns because it has no button.
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		container.setLayout(layout);
		setControl(container);
		// name of the data source
		new Label(container, SWT.NONE).setText(XmlDataSourcePage.strings[10]);
		nameText = new Text(container, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL,
				SWT.CENTER, true, false, 2, 1);
		nameText.setLayoutData(gd);
		// An empty label spanning all three columns serves as a spacer row.
		new Label(container, SWT.NONE).setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		/*
		 * data source type
		 */
		Group group = new Group(container, SWT.NONE);
		group.setText(XmlDataSourcePage.strings[3]);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));
		layout = new GridLayout();
		layout.numColumns = 3;
		group.setLayout(layout);
		new Label(group, SWT.NONE).setText(XmlDataSourcePage.strings[4]);
		// The radios sit in their own two-column composite, which spans two group columns so both
		// radios fit beside the type label in the group's three-column grid.
		Composite radioContainer = new Composite(group, SWT.NONE);
		radioContainer.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		layout = new GridLayout();
		layout.numColumns = 2;
		radioContainer.setLayout(layout);
		rawRadio = new Button(radioContainer, SWT.RADIO);
		rawRadio.setText(XmlDataSourcePage.strings[2]);
		fileRadio = new Button(radioContainer, SWT.RADIO);
		fileRadio.setText(XmlDataSourcePage.strings[7]);
		// The second group row puts the status label, the file path field and the browse button
		// into the three columns.
		statusLabel = new Label(group, SWT.NONE);
		statusLabel.setText(XmlDataSourcePage.strings[9]);
		fileText = new Text(group, SWT.BORDER);
		gd = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		fileText.setLayoutData(gd);
		browseFileButton = new Button(group, SWT.NONE);
		browseFileButton.setText(XmlDataSourcePage.strings[11]);
		/*
		 * expression in expr editor
		 */
		new Label(container, SWT.NONE).setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		new Label(container, SWT.NONE).setText(XmlDataSourcePage.strings[5]);
		expressionText = new Text(container, SWT.BORDER);
		gd = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		expressionText.setLayoutData(gd);
		expressionButton = new Button(container, SWT.NONE);
		expressionButton.setText(XmlDataSourcePage.strings[11]);
		/*
		 * pattern in pattern dialog
		 */
		new Label(container, SWT.NONE).setText(XmlDataSourcePage.strings[6]);
		patternText = new Text(container, SWT.BORDER);
		gd = new GridData(SWT.FILL,
				SWT.CENTER, true, false);
		patternText.setLayoutData(gd);
		patternButton = new Button(container, SWT.NONE);
		patternButton.setText(XmlDataSourcePage.strings[11]);
		/*
		 * number pattern in pattern dialog
		 */
		new Label(container,SWT.NONE).setText(XmlDataSourcePage.strings[8]);
		numberPatternText = new Text(container, SWT.BORDER);
		gd = new GridData(SWT.FILL,SWT.CENTER,
				true, false);
		numberPatternText.setLayoutData(gd);
		numberPatternButton = new Button(container, SWT.NONE);
		numberPatternButton.setText(XmlDataSourcePage.strings[11]);
		// Values are loaded before listeners are attached, so filling the fields does not fire the
		// modify listeners.
		refreshControls();
		addListeners();
	}

	private void refreshControls() {
		// Needs every control, so this is valid only after createControl. It overwrites any text
		// that was typed but not saved.
		nameText.setText(dataSource.getName());
		/*
		 * source
		 */
		rawRadio.setSelection(dataSource.isEnabled());
		// The status label shows slot 9 or slot 13 depending on isEnabled, and browsing is enabled
		// only while that flag is true.
		statusLabel.setText(dataSource.isEnabled() ? XmlDataSourcePage.strings[9]
				: XmlDataSourcePage.strings[13]);
		browseFileButton.setEnabled(dataSource.isEnabled());
		fileText.setText(dataSource.getFilePath());
		expressionText.setText(dataSource.getSelect());
		patternText.setText(dataSource.getDatePattern());
		numberPatternText.setText(dataSource.getNumberPattern());
	}

	private void addListeners() {
		nameText.addModifyListener(new WizardButtonUpdateListener(this));
		fileText.addModifyListener(new WizardTextListener(this));
		rawRadio.addSelectionListener(changeListener);
		fileRadio.addSelectionListener(changeListener);
		browseFileButton.addSelectionListener(changeListener);
		expressionButton.addSelectionListener(changeListener);
		patternButton.addSelectionListener(changeListener);
		numberPatternButton.addSelectionListener(changeListener);
	}

	/**
	 * 
	 * @see com.syvovik.core.shared.datasource.IDataSourceWizardPage#saveData()
	 */
	public IDataSource saveData() {
		this.dataSource.setName(nameText.getText());
		// The enabled flag comes from rawRadio alone; fileRadio's state is not stored.
		this.dataSource.setEnabled(rawRadio.getSelection());
		this.dataSource.setFilePath(fileText.getText());
		this.dataSource.setSelect(expressionText.getText());
		this.dataSource.setDatePattern(patternText.getText());
		this.dataSource.setNumberPattern(numberPatternText.getText());
		return dataSource;
	}

	/**
	 * 
	 * @see IDataSourceWizardPage#setDataSource(IDataSource)
	 */
	public void setDataSource(IDataSource dataSource) {
		// The cast throws ClassCastException for any other IDataSource. The new source reaches the
		// controls only when refreshControls runs again, such as when the page becomes visible.
		this.dataSource = (XmlDataSource) dataSource;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isPageComplete() {
		// A page that was never shown reports itself complete and cannot block the wizard.
		// Validation reads the text fields, so it runs only after the page has been shown.
		return !isShown() ? true : validatePage();
	}

	public IWizardPage getNextPage() {
		return null;
	}

	public boolean validatePage() {
		// Checks run in order and stop at the first failure, so with both name and file empty only
		// the slot 0 message appears. Whitespace-only text counts as filled.
		if (nameText.getText().length() == 0) {
			setErrorMessage(XmlDataSourcePage.strings[0]);
			return false;
		} else if (fileText.getText().length() == 0) {
			setErrorMessage(XmlDataSourcePage.strings[1]);
			return false;
		}
		setErrorMessage(null);
		return true;
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// shown is updated first so that isPageComplete sees the new state. Refreshing on each
		// show reloads the data source values every time the page appears.
		setShown(visible);
		if (visible) {
			refreshControls();
		}
		super.setVisible(visible);
	}

	// ========================================================================
	// ==================== Center of event handling ======================
	// ========================================================================
	/**
	 * Open an <code>ExpressionEditorDialog</code>
	 */
	final void openExpressionEditor() {
		ExpressionEditorDialog dialog = new ExpressionEditorDialog(
				XmlDataSourcePage.strings[5], getShell());
		// On cancel the expression field is left unchanged.
		if (dialog.open() == IDialogConstants.OK_ID) {
			expressionText.setText(dialog.getExpression());
		}
	}

	/**
	 * Opens a file dialog and puts the chosen path into the file field.
	 * 
	 */
	final void browseFile() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setText(XmlDataSourcePage.strings[12]);
		String filePath = dialog.open();
		// open returns null when the dialog is cancelled, which leaves the path as it was.
		if (filePath != null) {
			fileText.setText(filePath);
		}
	}

	/**
	 * Fills whichever text field is passed in, so the date and number pattern buttons share one
	 * dialog flow.
	 */
	private void openPatternDialog(Text text) {
		FormatPatternDialog dialog = new FormatPatternDialog(getShell());
		if (dialog.open() == IDialogConstants.OK_ID) {
			text.setText(dialog.getPattern());
		}
	}

	// ==========================================================================
	// ======================== inner classes ===================================
	// ==========================================================================
	private class PageChangeListener extends SelectionAdapter {

		/**
		 * Constructor
		 */
		PageChangeListener() {
		}

		public void widgetSelected(SelectionEvent e) {
			// source radios
			if (e.getSource() == rawRadio) {
				// Saving first stores the new radio state, then refreshControls updates the status
				// label and the browse button from it. SWT also notifies the radio being cleared,
				// so this pair may run twice per click.
				saveData();
				refreshControls();
			} else if (e.getSource() == fileRadio) {
				saveData();
				refreshControls();
			} else // browsing files
			if (e.getSource() == browseFileButton) {
				browseFile();
			} else // open expression editor
			if (e.getSource() == expressionButton) {
				openExpressionEditor();
			} else // open pattern dialog
			if (e.getSource() == patternButton) {
				openPatternDialog(patternText);
			} else // open pattern dialog for the number pattern
			if (e.getSource() == numberPatternButton) {
				openPatternDialog(numberPatternText);
			}
		}
	}

}
