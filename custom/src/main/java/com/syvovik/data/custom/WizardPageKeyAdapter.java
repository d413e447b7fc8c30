/*
 * On Enter or keypad Enter, does what the focus adapter does on focus loss: saves the page data,
 * then refreshes the wizard container's buttons; every other key is ignored.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class WizardPageKeyAdapter extends KeyAdapter {
	final CustomDataSourceWizardPage wizardPage;

	WizardPageKeyAdapter(CustomDataSourceWizardPage wizardPage) {
		this.wizardPage = wizardPage;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)	{
			wizardPage.saveData();
			wizardPage.getWizard().getContainer().updateButtons();
		}
	}
}
