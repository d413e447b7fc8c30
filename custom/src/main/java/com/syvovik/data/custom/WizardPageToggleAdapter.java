/*
 * On a selection event, enables the page's description field only while the non-static button is
 * not selected; it reads the opposite button from the check adapter and writes no data.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WizardPageToggleAdapter extends SelectionAdapter {
	final CustomDataSourceWizardPage wizardPage;

	WizardPageToggleAdapter(CustomDataSourceWizardPage wizardPage) {
		this.wizardPage = wizardPage;
	}

	public void widgetSelected(SelectionEvent e) {
		wizardPage.descriptionText.setEnabled(!wizardPage.nonStaticButton.getSelection());		
	}
}
