/*
 * When the class name field loses focus, runs the editor's class name validation first and then,
 * unless the editor is updating, stores the field text as the data source's class name.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class CustomEditorFocusAdapter extends FocusAdapter {
	final CustomDataSourceEditor editor;

	CustomEditorFocusAdapter(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void focusLost(FocusEvent e) {
		editor.validateClassName();
		if(!editor.updating) {
			editor.dataSource.setClassName(editor.classText.getText());
		}
	}
}
