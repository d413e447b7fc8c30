/*
 * Commits the class name field when Enter or keypad Enter is pressed: validation runs first, then
 * the text goes into the data source unless the editor is updating; every other key is ignored.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CustomEditorKeyAdapter extends KeyAdapter {
	final CustomDataSourceEditor editor;

	CustomEditorKeyAdapter(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)	{
			editor.validateClassName();
			if(!editor.updating) {
				editor.dataSource.setClassName(editor.classText.getText());
			}
		}
	}
}
