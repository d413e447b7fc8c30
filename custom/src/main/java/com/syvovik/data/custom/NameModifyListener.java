/*
 * Fires on each name edit of a DataSourceWizardPage and asks the wizard container to refresh its
 * buttons, without reading the new name.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {
	final DataSourceWizardPage page;

	NameModifyListener(DataSourceWizardPage page) {
		this.page = page;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		page.getWizard().getContainer().updateButtons();
	}
}
