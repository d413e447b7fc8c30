package com.syvovik.data.excel;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExcelRangeListener implements ModifyListener {

	final ExcelDataSourceEditor editor;

	/**
	 * Copies the number pattern text into the data source unless the editor is
	 * updating its controls.
	 * 
	 * @param editor
	 */
	ExcelRangeListener(ExcelDataSourceEditor editor) {
		this.editor = editor;
	}

	public void modifyText(ModifyEvent e) {
		if (!editor.updating) {
			editor.dataSource.setNumberPattern(editor.numberPatternText.getText());
		}
	}
}
