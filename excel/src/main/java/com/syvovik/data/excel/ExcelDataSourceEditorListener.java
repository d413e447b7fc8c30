/*
 * Routes selection events from the Excel data source editor's widgets to editor actions by
 * comparing event.widget with each widget field in turn. The shared
 * ExcelDataSourceWizardPage.checkFlag decides whether the scan stops after a match: at zero the
 * handler returns right after the matched widget, otherwise it goes on testing the remaining
 * fields.
 */
package com.syvovik.data.excel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcelDataSourceEditorListener extends SelectionAdapter {

    /**
     * This is the editor whose widget fields are compared and whose methods are called, reached
     * directly through package access.
     */
    final ExcelDataSourceEditor editor;

    ExcelDataSourceEditorListener(ExcelDataSourceEditor editor) {
        this.editor = editor;
    }


    @Override
    public void widgetSelected(SelectionEvent event) {

        // execute commands
        int t = ExcelDataSourceWizardPage.checkFlag;
        if (event.widget == editor.browseFileButton) {
            editor.browseFile();
            if (t == 0) return;
        }

        if (event.widget == editor.validateButton) {
            editor.reloadColumns();
            if (t == 0) return;
        }

        if (event.widget == editor.addButton) {
            editor.addRow();
            if (t == 0) return;
        }

        if (event.widget == editor.removeButton) {
            editor.removeRow();
            if (t == 0) return;
        }

        if (event.widget == editor.previewButton) {
            editor.openDialog();
            if (t == 0) return;
        }

        // The header flag is stored in the data source only while the editor is not updating, but
        // the validate button's enabled state follows the checkbox either way.
        if (event.widget == editor.headerCheckBox) {
            if (!editor.updating)
                editor.dataSource.setHeaderRow(editor.headerCheckBox.getSelection());
            editor.validateButton.setEnabled(editor.headerCheckBox.getSelection());
            if (t == 0) return;
        }

        if (event.widget == editor.datePatternButton) {
            editor.pickFormatPattern(editor.datePatternText);
            if (t == 0) return;
        }

        if (event.widget == editor.numberPatternButton) {
            editor.pickFormatPattern(editor.numberPatternText);
        }
    }
}
