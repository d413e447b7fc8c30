/*
 * Keeps the editor's remove button enabled exactly while the observed viewer's selection is
 * non-empty. It reaches the button through the editor reference on every selection change.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class ExcelSelectionEnableListener implements ISelectionChangedListener {

	final ExcelDataSourceEditor editor;

	/**
	 * Enables the remove button while something is selected.
	 * 
	 * @param editor
	 */
	ExcelSelectionEnableListener(ExcelDataSourceEditor editor) {
		this.editor = editor;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		editor.removeButton.setEnabled(!event.getSelection().isEmpty());
	}
}
