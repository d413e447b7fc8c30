/*
 * Copies the description field into the editor's data source on every edit, but not while the
 * editor's updating flag is set, so programmatic refreshes are not written back.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CustomEditorFieldListener implements ModifyListener {
	final CustomDataSourceEditor editor;

	CustomEditorFieldListener(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void modifyText(ModifyEvent e) {
		if(!editor.updating) editor.dataSource.setDescription(editor.descriptionText.getText());
	}
}
