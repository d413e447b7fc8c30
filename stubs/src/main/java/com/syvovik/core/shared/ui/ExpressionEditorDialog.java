/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for an expression.
 */
public class ExpressionEditorDialog extends Dialog {

	private final String title;
	private Text expressionText;
	private String expression = "";

	public ExpressionEditorDialog(String title, Shell parent) {
		super(parent);
		this.title = title;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		expressionText = new Text(area, SWT.BORDER | SWT.MULTI);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 300;
		data.heightHint = 80;
		expressionText.setLayoutData(data);
		return area;
	}

	@Override
	protected void okPressed() {
		expression = expressionText.getText();
		super.okPressed();
	}

	public String getExpression() {
		return expression;
	}
}
