package com.syvovik.data.excel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExcelSheetNameListener implements ModifyListener {

	final ExcelDataSourceEditor editor;

	/**
	 * Copies the date pattern text into the data source unless the editor is
	 * updating its controls.
	 * 
	 * @param editor
	 */
	ExcelSheetNameListener(ExcelDataSourceEditor editor) {
		this.editor = editor;
	}

	public void modifyText(ModifyEvent e) {
		if (!editor.updating) {
			editor.dataSource.setDatePattern(editor.datePatternText.getText());
		}
	}
}
