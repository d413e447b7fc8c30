package com.syvovik.data.xml;

import com.syvovik.core.shared.ui.FieldDialog;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Add Field Action.
 * <p>It adds a new {@link IReportField} created through a {@link FieldDialog}.</p>
 */
class AddFieldAction extends Action {
	/** Parent context menu Group. */
	final FieldsContextMenuGroup owner;

	private static final String MESSAGE_KEY;

	static {
		// Decodes the message key.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		MESSAGE_KEY = new String(chars).intern();
	}

	/**
	 * Constructor.
	 * @param menuGroup
	 *            that contains this action.
	 */
	public AddFieldAction(FieldsContextMenuGroup menuGroup) {
		super(XmlEditorMessages.getMessage(MESSAGE_KEY));
		owner = menuGroup;
	}

	/**
	 * Opens a {@link FieldDialog}, adds the created {@link IReportField}, refreshes and selects it.
	 * @see FieldsContextMenuGroup
	 */
	public void run() {
		FieldDialog dialog = new FieldDialog(Display.getDefault().getActiveShell(), new ReportFieldImpl(),
						owner.dataSet);
		if (dialog.open() == IDialogConstants.OK_ID) {
			IReportField field = dialog.getField();
			owner.fields.add(field);
			owner.viewer.refresh();
			owner.viewer.setSelection(new StructuredSelection(field));
		}
	}
}
