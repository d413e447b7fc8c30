/*
 * On each text change, asks the page's wizard container to re-evaluate its buttons, so their
 * enablement follows the current input.
 */
package com.syvovik.data.xml;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class WizardButtonUpdateListener
implements ModifyListener {
	final XmlDataSourcePage page;

	WizardButtonUpdateListener(XmlDataSourcePage xmlDataSourcePage) {
		this.page = xmlDataSourcePage;
	}

	public void modifyText(ModifyEvent e) {
		this.page.getWizard().getContainer().updateButtons();
	}
}
