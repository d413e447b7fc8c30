/*
 * Keeps the fields editor's Remove and Clear buttons in step with the table: Remove is enabled
 * while a row is selected, and Clear while the editor's field list is non-empty.
 */
package com.syvovik.data.xml;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class FieldSelectionListener
implements ISelectionChangedListener {
	final XmlDataSetFieldsEditor editor;

	FieldSelectionListener(XmlDataSetFieldsEditor xmlDataSetFieldsEditor) {
		this.editor = xmlDataSetFieldsEditor;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		this.editor.removeButton.setEnabled(!event.getSelection().isEmpty());
		// Reads the editor's working list rather than the event, so Clear follows the list size
		// even when only the selection changed.
		this.editor.clearButton.setEnabled(this.editor.fields.size() > 0);
	}
}
