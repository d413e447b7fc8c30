/*
 * On each text change in a CustomDataSourceWizardPage field, has the wizard container re-evaluate
 * button enablement, leaving validation to the page's own state.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CustomPageCountListener implements ModifyListener {

	final CustomDataSourceWizardPage page;

	CustomPageCountListener(final CustomDataSourceWizardPage page) {
		this.page = page;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		page.getWizard().getContainer().updateButtons();
	}

}
