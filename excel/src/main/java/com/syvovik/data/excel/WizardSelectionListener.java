/*
 * Enables the wizard page's remove button while the viewer has a selection and disables it when
 * the selection becomes empty, re-evaluated on every selection change.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class WizardSelectionListener implements ISelectionChangedListener {

	final ExcelDataSourceWizardPage page;

	/**
	 * Enables the remove button while something is selected.
	 * 
	 * @param page
	 */
	WizardSelectionListener(ExcelDataSourceWizardPage page) {
		this.page = page;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		page.removeButton.setEnabled(!event.getSelection().isEmpty());
	}
}
