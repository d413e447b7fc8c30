/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.ui;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IReportField;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and the description of a field of a data set.
 */
public class FieldDialog extends Dialog {

	private final IReportField field;
	private Text nameText;
	private Text descriptionText;

	public FieldDialog(Shell parent, IReportField field, IDataSet dataSet) {
		super(parent);
		this.field = field;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Name:");
		nameText = new Text(area, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		nameText.setText(field.getName());
		new Label(area, SWT.NONE).setText("Description:");
		descriptionText = new Text(area, SWT.BORDER);
		descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		descriptionText.setText(field.getDescription());
		return area;
	}

	@Override
	protected void okPressed() {
		field.setName(nameText.getText());
		field.setDescription(descriptionText.getText());
		super.okPressed();
	}

	public IReportField getField() {
		return field;
	}
}
