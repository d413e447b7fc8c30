/*
 * On a selection event, enables the page's description field exactly when the static button is
 * selected; no stored data changes.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WizardPageCheckAdapter extends SelectionAdapter {
	final CustomDataSourceWizardPage wizardPage;

	WizardPageCheckAdapter(CustomDataSourceWizardPage wizardPage) {
		this.wizardPage = wizardPage;
	}

	public void widgetSelected(SelectionEvent e) {
		wizardPage.descriptionText.setEnabled(wizardPage.staticButton.getSelection());		
	}
}
