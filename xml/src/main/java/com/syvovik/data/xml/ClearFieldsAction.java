package com.syvovik.data.xml;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Clear Field Action.
 * <p>It removes all fields.</p>
 */
class ClearFieldsAction extends Action implements ISelectionChangedListener {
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
					key = 6;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 99;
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
	ClearFieldsAction(FieldsContextMenuGroup menuGroup) {
		super(XmlEditorMessages.getMessage(MESSAGE_KEY));
		owner = menuGroup;
		setEnabled(owner.fields.size() > 0);
	}

	/**
	 * Removes all fields and refreshes the viewer.
	 * @see FieldsContextMenuGroup
	 */
	public void run() {
		owner.fields.clear();
		owner.viewer.refresh();
	}

	/**
	 * Enables this action when there are fields.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(owner.fields.size() > 0);
	}
}
