/*
 * On every edit of a watched text field, asks the DataSourceWizardPage's wizard container to
 * recompute its buttons; the new text itself is never read.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CountModifyListener implements ModifyListener {
	final DataSourceWizardPage page;

	CountModifyListener(DataSourceWizardPage page) {
		this.page = page;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		page.getWizard().getContainer().updateButtons();
	}
}
