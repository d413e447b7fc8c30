/*
 * Lets a column viewer on the wizard page open a cell editor only when a key is pressed. Mouse
 * clicks, double clicks, traversal and programmatic requests all return false, so the editor stays
 * closed for them.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class WizardEditorActivationStrategy extends
		ColumnViewerEditorActivationStrategy {

	final ExcelDataSourceWizardPage page;

	/**
	 * Editor activation strategy.
	 * 
	 * @param page
	 * @param viewer
	 */
	WizardEditorActivationStrategy(ExcelDataSourceWizardPage page,
			ColumnViewer viewer) {
		super(viewer);
		this.page = page;
	}

	protected boolean isEditorActivationEvent(
			ColumnViewerEditorActivationEvent event) {
		if (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED)
			return true;
		else
			return false;
	}
}
