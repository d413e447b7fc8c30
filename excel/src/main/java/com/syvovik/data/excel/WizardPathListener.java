package com.syvovik.data.excel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class WizardPathListener implements ModifyListener {

	final ExcelDataSourceWizardPage page;

	/**
	 * Refreshes the wizard buttons when the text changes.
	 * 
	 * @param page
	 */
	WizardPathListener(ExcelDataSourceWizardPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getWizard().getContainer().updateButtons();
	}
}
