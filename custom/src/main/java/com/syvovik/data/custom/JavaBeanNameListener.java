/*
 * Renames the JavaBeanDataSourceEditor's data source from its name field on each edit.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class JavaBeanNameListener implements ModifyListener {

	final JavaBeanDataSourceEditor editor;

	JavaBeanNameListener(final JavaBeanDataSourceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		editor.dataSource.setName(editor.nameText.getText());
		// No updating guard exists here, so every edit renames the source and then passes that
		// same source to notifyDataSourceChanged.
		editor.notifyDataSourceChanged(editor.dataSource);
	}

}
