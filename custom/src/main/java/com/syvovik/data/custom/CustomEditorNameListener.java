/*
 * Writes each edit of the name field into the data source's name, skipping edits that happen while
 * the editor's updating flag is set.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CustomEditorNameListener implements ModifyListener {
	final CustomDataSourceEditor editor;

	CustomEditorNameListener(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void modifyText(ModifyEvent e) {
		if(!editor.updating) editor.dataSource.setName(editor.nameText.getText());
	}
}
