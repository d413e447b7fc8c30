/*
 * Lets a column viewer open a cell editor only when a key is pressed. Mouse clicks, double clicks,
 * traversal and programmatic requests all return false, so the editor stays closed for them.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class ExcelEditorActivationStrategy extends
		ColumnViewerEditorActivationStrategy {

	final ExcelDataSourceEditor editor;

	/**
	 * Editor activation strategy.
	 * 
	 * @param editor
	 * @param viewer
	 */
	ExcelEditorActivationStrategy(ExcelDataSourceEditor editor,
			ColumnViewer viewer) {
		
		super(viewer);
		this.editor = editor;
	}

	protected boolean isEditorActivationEvent(
			ColumnViewerEditorActivationEvent event) {
		if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED)
			return true;
		else
			return false;
	}

}
