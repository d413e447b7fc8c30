package com.syvovik.data.excel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExcelFileNameListener implements ModifyListener {

	final ExcelDataSourceEditor editor;

	/**
	 * Copies the file path text into the data source unless the editor is
	 * updating its controls.
	 * 
	 * @param editor
	 */
	ExcelFileNameListener(ExcelDataSourceEditor editor) {
		this.editor = editor;
	}

	public void modifyText(ModifyEvent e) {
		if (!editor.updating) {
			editor.dataSource.setFilePath(editor.filePathText.getText());
		}
	}
}
