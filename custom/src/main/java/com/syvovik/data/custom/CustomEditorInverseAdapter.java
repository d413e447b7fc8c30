/*
 * On a selection event, stores the static button's state as the data source's static mode unless
 * the editor is updating, then enables the description field only when the non-static button is
 * not selected.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomEditorInverseAdapter extends SelectionAdapter {
	final CustomDataSourceEditor editor;

	CustomEditorInverseAdapter(CustomDataSourceEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e) {
		if(!editor.updating) editor.dataSource.setStatic(editor.staticButton.getSelection());
		editor.descriptionText.setEnabled(!editor.nonStaticButton.getSelection());		
	}
}
