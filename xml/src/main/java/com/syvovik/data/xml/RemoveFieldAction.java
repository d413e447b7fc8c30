package com.syvovik.data.xml;

import com.syvovik.model.data.IReportField;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Remove Field Action.
 * <p>It removes the selected {@link IReportField}.</p>
 */
class RemoveFieldAction extends Action implements ISelectionChangedListener {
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
					key = 68;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 19;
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
	RemoveFieldAction(FieldsContextMenuGroup menuGroup) {
		super(XmlEditorMessages.getMessage(MESSAGE_KEY));
		owner = menuGroup;
		setEnabled(!owner.viewer.getSelection()
						.isEmpty());
	}

	/**
	 * Removes the selected {@link IReportField} and refreshes the viewer.
	 * @see FieldsContextMenuGroup
	 */
	public void run() {
		ISelection selection = owner.viewer.getSelection();
		if (!selection.isEmpty()) {
			IReportField field = (IReportField) ((IStructuredSelection) selection).getFirstElement();
			owner.fields.remove(field);
			owner.viewer.refresh();
		}
	}

	/**
	 * Enables this action when the selection is not empty.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(!event.getSelection()
						.isEmpty());
	}
}
