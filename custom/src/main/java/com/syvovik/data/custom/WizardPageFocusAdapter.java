/*
 * When the watched control loses focus, saves the page data first and then has the wizard
 * container update its buttons, so their state reflects the saved values.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class WizardPageFocusAdapter extends FocusAdapter {
	final CustomDataSourceWizardPage wizardPage;

	WizardPageFocusAdapter(CustomDataSourceWizardPage wizardPage) {
		this.wizardPage = wizardPage;
	}

	public void focusLost(FocusEvent e) {
		wizardPage.saveData();
		wizardPage.getWizard().getContainer().updateButtons();
	}
}
