/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.ui;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A cell editor that picks one of the given items; its value is the item's index.
 */
public class CustomComboBoxCellEditor extends ComboBoxCellEditor {

	public CustomComboBoxCellEditor(Composite parent, String[] items, int style) {
		super(parent, items, style);
	}
}
