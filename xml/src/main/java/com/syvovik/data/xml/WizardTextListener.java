package com.syvovik.data.xml;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * A Wizard text listener. It updates the wizard buttons of the {@link XmlDataSourcePage} after text has been modified.
 */
class WizardTextListener implements ModifyListener {
	/** Wizard to be updated. */
	final XmlDataSourcePage wizard;

	/**
	 * Constructs the Listener.
	 * @param wizard
	 *            to be notified.
	 */
	WizardTextListener(XmlDataSourcePage wizard) {
		this.wizard = wizard;
	}

	/**
	 * Notification that the text of a control has been modified.
	 * @param event
	 *            {@link ModifyEvent}
	 */
	public void modifyText(ModifyEvent event) {
		wizard.getWizard()
						.getContainer()
						.updateButtons();
	}

}
