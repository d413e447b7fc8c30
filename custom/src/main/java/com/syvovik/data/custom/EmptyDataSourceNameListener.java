/*
 * Writes the EmptyDataSourceEditor's name text into its data source on every edit, skipping the
 * write whenever the editor's updating flag is true.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmptyDataSourceNameListener implements ModifyListener {

	final EmptyDataSourceEditor editor;

	EmptyDataSourceNameListener(final EmptyDataSourceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (!editor.updating) {
			editor.dataSource.setName(editor.nameText.getText());
		}
	}

}
