/*
 * Lets the fields dialog's table open a cell editor only on a key press. Clicks, double clicks,
 * traversal and programmatic requests return false, which matches the keyboard activation flag set
 * in setupEditing.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class FieldsEditorActivationStrategy extends
		ColumnViewerEditorActivationStrategy {

	final ExcelFieldsDialog dialog;

	/**
	 * Editor activation strategy.
	 * 
	 * @param dialog
	 * @param viewer
	 */
	FieldsEditorActivationStrategy(ExcelFieldsDialog dialog,
			ColumnViewer viewer) {

		super(viewer);
		this.dialog = dialog;
	}

	protected boolean isEditorActivationEvent(
			ColumnViewerEditorActivationEvent event) {
		if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED)
			return true;
		else
			return false;
	}

}
