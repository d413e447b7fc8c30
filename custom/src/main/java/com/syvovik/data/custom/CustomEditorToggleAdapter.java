/*
 * On a selection event, sets the data source's static mode to the inverse of the non-static button
 * unless the editor is updating, then enables the description field exactly when the static button
 * is selected.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomEditorToggleAdapter extends SelectionAdapter {
	final CustomDataSourceEditor editor;

	CustomEditorToggleAdapter(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e) {
		if(!editor.updating) editor.dataSource.setStatic(!editor.nonStaticButton.getSelection());
		editor.descriptionText.setEnabled(editor.staticButton.getSelection());		
	}
}
