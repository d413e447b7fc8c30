/*
 * Editor panel for a JavaBeanDataSource. It has an editable name field, then a group of read-only
 * fields showing the class name, the mode with its description, the value and the shared flag, and
 * a browse button whose selection listener leads to the FieldTableEditor dialog. The widgets are
 * refilled from the data source each time the panel becomes visible. Name edits flow back through
 * JavaBeanNameListener. Every label text and both mode prefixes come from the nine strings built
 * in the static initializer.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This editor is used to edit Java beans data sources.
 * 
 */
public class JavaBeanDataSourceEditor extends AbstractDataSourceEditor {

	/**
	 * Set through setDataSource, and left package-visible so the listeners in this package can
	 * reach it.
	 */
	JavaBeanDataSource dataSource;
	Text nameText;
	private Text classText;
	private Text modeText;
	private Text valueText;
	private Button checkButton;
	Button browseButton;
	/**
	 * Created once per editor during field initialization, before the constructor body runs, so
	 * addListeners always attaches this same instance.
	 */
	private JavaBeanSelectionListener selectionListener = new JavaBeanSelectionListener(this);
	private static final String[] resourceKeys;
	static {
		// Builds nine strings with the same XOR pass, each character combined with the mask for
		// its index modulo 5 (12, 112, 24, 69, 84); index 4 uses 84 and index 5 wraps back to 12.
		// updateFields uses slots 0 and 1 directly as mode prefixes, while slots 2 to 8 are looked
		// up as message keys.
		String[] rK = new String[9];
		String temp = "".intern();
		char[] cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[0] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[1] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[2] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[3] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[4] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[5] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[6] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[7] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 112;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 69;
				break;
			default:
				mask = 84;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[8] = temp;
		resourceKeys = rK;
	}

	// Opens the dialog for the current data source
	final void openDialog() {
		// The dialog uses this panel's shell as its parent and receives dataSource as it stands,
		// which is null if none has been set.
		FieldTableEditor dialog = new FieldTableEditor(getShell(), dataSource);
		dialog.open();
	}

	public JavaBeanDataSourceEditor(Composite parent, TableViewer tableViewer) {
		super(parent, tableViewer);
		setLayout(new GridLayout());
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.marginTop = 5;
		layout.numColumns = 2;
		composite.setLayout(layout);
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getMessage(resourceKeys[4]));
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		// Empty labels spanning both columns serve as vertical spacers between rows.
		Label dummyLabel = new Label(composite, SWT.NONE);
		dummyLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		Group group = new Group(composite, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false, 2, 1));
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		group.setText(Messages.getMessage(resourceKeys[8]));
		Label classLabel = new Label(group, SWT.NONE);
		classLabel.setText(Messages.getMessage(resourceKeys[5]));
		classText = new Text(group, SWT.BORDER);
		// The class, mode and value fields are read-only and have no listeners; they only mirror
		// the data source.
		classText.setEditable(false);
		classText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		Label modeLabel = new Label(group, SWT.NONE);
		modeLabel.setText(Messages.getMessage(resourceKeys[2]));
		modeText = new Text(group, SWT.BORDER);
		modeText.setEditable(false);
		modeText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		Label valueLabel = new Label(group, SWT.NONE);
		valueLabel.setText(Messages.getMessage(resourceKeys[7]));
		valueText = new Text(group, SWT.BORDER);
		valueText.setEditable(false);
		valueText.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		dummyLabel = new Label(group, SWT.NONE);
		dummyLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		Label checkLabel = new Label(group, SWT.NONE);
		checkLabel.setText(Messages.getMessage(resourceKeys[3]));
		checkButton = new Button(group, SWT.CHECK);
		// Disabled, so the check box only shows isShared() and cannot be toggled by the user.
		checkButton.setEnabled(false);
		dummyLabel = new Label(composite, SWT.NONE);
		dummyLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		browseButton = new Button(composite, SWT.NONE);
		GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		// Gives the browse button a preferred width of 100 pixels instead of sizing it to its
		// text.
		layoutData.widthHint = 100;
		browseButton.setLayoutData(layoutData);
		browseButton.setText(Messages.getMessage(resourceKeys[6]));
		// This has an effect only if a data source is already set; otherwise the fields stay blank
		// until setVisible(true).
		updateFields();
		addListeners();
	}


	private void updateFields() {
		if( dataSource != null ) {
			nameText.setText(dataSource.getName());
			classText.setText(dataSource.getClassName());
			// Slot 0 is the prefix when the source is static and slot 1 otherwise; the description
			// follows with no separator added.
			modeText.setText((dataSource.isStatic() ? resourceKeys[0] : resourceKeys[1]) + dataSource.getDescription());
			valueText.setText(dataSource.getValue());
			checkButton.setSelection(dataSource.isShared());
		}
	}


	private void addListeners() {
		nameText.addModifyListener(new JavaBeanNameListener(this));
		browseButton.addSelectionListener(selectionListener);
	}


	public IDataSource getDataSource() {
		return dataSource;
	}


	public void setDataSource(IDataSource dataSource) {
		// The cast throws ClassCastException for a source that is not a JavaBeanDataSource; null
		// is accepted, and updateFields then skips the refresh.
		this.dataSource = (JavaBeanDataSource) dataSource;
	}

	@Override
	public void setVisible(boolean b) {
		// Refreshing before the panel is shown makes it open with the current model values.
		if (b) {
			updateFields();
		}
		super.setVisible(b);
	}
}
