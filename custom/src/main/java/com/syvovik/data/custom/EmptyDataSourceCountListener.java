/*
 * Copies the count text of an EmptyDataSourceEditor into its data source on each edit, but does
 * nothing while the editor's updating flag is set.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmptyDataSourceCountListener implements ModifyListener {

	final EmptyDataSourceEditor editor;

	EmptyDataSourceCountListener(final EmptyDataSourceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		if (!editor.updating) {
			// Text that fails to parse, such as an empty field or "abc", keeps this default, so
			// the source gets a count of 1.
			int count = 1;
			try {
				count = Integer.parseInt(editor.countText.getText());
			} catch (Exception e1) {
				// ignored
			}
			editor.dataSource.setCount(count);
		}
	}

}
