/*
 * Two-column editor panel with a name field and a narrow count field bound to a NumericDataSource.
 * Fields are filled from the data source each time the panel becomes visible, and the name and
 * count listeners write edits back. The updating flag brackets that fill so the listeners skip
 * changes caused by setText. Label texts come from Messages, using keys built in the static
 * initializer.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This editor is used to edit empty data sources.
 * 
 */
public class EmptyDataSourceEditor extends AbstractDataSourceEditor {

	Text nameText;
	NumericDataSource dataSource;
	Text countText;
	/**
	 * True only while updateFields pushes model values into the widgets; the listeners check it so
	 * that a refresh is not written back into the model.
	 */
	boolean updating = false;
	private static final String[] resourceKeys;
	static {
		// Both keys come from the same XOR pass over their characters: index 0 uses mask 18, and
		// index 6 uses mask 88 because 6 % 5 = 1. Slot 0 labels the name field and slot 1 labels
		// the count field.
		String[] rK = new String[2];
		String temp = "".intern();
		char[] cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 81;
				break;
			default:
				mask = 59;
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
				mask = 18;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 81;
				break;
			default:
				mask = 59;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[1] = temp;
		resourceKeys = rK;
	}

	public EmptyDataSourceEditor(Composite parent, TableViewer tableViewer) {
		super(parent, tableViewer);
		setLayout(new GridLayout());
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(Messages.getMessage(resourceKeys[0]));
		nameText = new Text(composite, SWT.BORDER);
		GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		nameText.setLayoutData(layoutData);
		Label countLabel = new Label(composite, SWT.NONE);
		countLabel.setLayoutData(new GridData());
		countLabel.setText(Messages.getMessage(resourceKeys[1]));
		countText = new Text(composite, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		countText.setLayoutData(layoutData);
		// If no data source has been set yet, this leaves both fields empty; they are filled later
		// by setVisible(true).
		updateFields();
		addListeners();
	}


	private void updateFields() {
		if( dataSource != null ) {
			// Raised before setText because every setText fires the modify listeners that
			// addListeners attaches.
			updating = true;
			nameText.setText(dataSource.getName());
			// The count is shown in decimal, so 25 becomes "25"; turning the text back into a
			// number happens in the count listener.
			countText.setText(String.valueOf(dataSource.getCount()));
			updating = false;
		}
	}


	private void addListeners() {
		nameText.addModifyListener(new EmptyDataSourceNameListener(this));
		countText.addModifyListener(new EmptyDataSourceCountListener(this));
	}


	public IDataSource getDataSource() {
		return dataSource;
	}


	public void setDataSource(IDataSource dataSource) {
		// The cast throws ClassCastException for a data source that does not implement
		// NumericDataSource.
		this.dataSource = (NumericDataSource) dataSource;
	}

	@Override
	public void setVisible(boolean b) {
		// Refreshing before super.setVisible shows the current model values as soon as the panel
		// appears; hiding the panel leaves the widgets as they are.
		if (b) {
			updateFields();
		}
		super.setVisible(b);
	}
}
