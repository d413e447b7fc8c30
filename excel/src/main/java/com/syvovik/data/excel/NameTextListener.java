/*
 * Pushes each edit of the editor's name field into its ExcelDataSource, then calls
 * notifyDataSourceChanged, reading the editor's package-visible fields directly.
 */
package com.syvovik.data.excel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameTextListener implements ModifyListener {

	final ExcelDataSourceEditor instance;

	NameTextListener(ExcelDataSourceEditor instance) {
		this.instance = instance;
	}

	public void modifyText(ModifyEvent e) {
		// Skipped while updating is set, so loadFromDataSource's own setText neither writes back
		// nor reports a change.
		if (!instance.updating) {
			instance.dataSource.setName(instance.nameText.getText());
			instance.notifyDataSourceChanged(instance.dataSource);
		}
	}
}
