/*
 * Sends a selection on any of six buttons of an XmlDataSetFieldsEditor to that editor's method for
 * the button. It finds the button by comparing the event's widget with the editor's button fields,
 * in a fixed order, and does nothing for any other widget.
 */
package com.syvovik.data.xml;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the action of the button of {@link XmlDataSetFieldsEditor} that was pressed.
 */
class ButtonActionListener extends SelectionAdapter {

	final XmlDataSetFieldsEditor editor;

	ButtonActionListener(XmlDataSetFieldsEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (event.widget == editor.collapseButton) {
			editor.collapseTree();
		} else if (event.widget == editor.loadButton) {
			editor.loadTree();
		} else if (event.widget == editor.evaluateButton) {
			editor.evaluateXPath();
		} else if (event.widget == editor.addButton) {
			editor.addField();
		} else if (event.widget == editor.removeButton) {
			editor.removeSelectedField();
		} else if (event.widget == editor.clearButton) {
			editor.clearFields();
		}
	}
}
