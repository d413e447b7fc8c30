/*
 * Restricts cell editing in the field table to the keyboard: only key-press events open an editor,
 * so mouse clicks, traversal and programmatic activation requests never start one.
 */
package com.syvovik.data.custom;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class FieldEditActivationStrategy extends ColumnViewerEditorActivationStrategy {
	final FieldTableEditor dialog;

	FieldEditActivationStrategy(FieldTableEditor dialog, ColumnViewer viewer) {
		super(viewer);
		this.dialog = dialog;
	}

	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) {
			return true;
		}

		return false;
	}
}
