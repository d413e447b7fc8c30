/*
 * Opens the JavaBeanDataSourceEditor's dialog only when the selected widget is its browse button;
 * selections from any other widget using this listener are ignored.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class JavaBeanSelectionListener extends SelectionAdapter {

	final JavaBeanDataSourceEditor editor;

	JavaBeanSelectionListener(final JavaBeanDataSourceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.widget == editor.browseButton) {
			editor.openDialog();
		}
	}

}
