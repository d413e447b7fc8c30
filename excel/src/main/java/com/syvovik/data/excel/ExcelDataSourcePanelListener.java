/*
 * Dispatches selection events from the Excel data source wizard page's widgets to page actions,
 * matching event.widget against each widget field in order. As in the editor listener, a zero
 * ExcelDataSourceWizardPage.checkFlag makes the handler return after the first matched widget.
 */
package com.syvovik.data.excel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExcelDataSourcePanelListener extends SelectionAdapter {

	final ExcelDataSourceWizardPage panel;

	ExcelDataSourcePanelListener(ExcelDataSourceWizardPage panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// execute commands
		int t = ExcelDataSourceWizardPage.checkFlag;
		if (event.widget == panel.browseButton) {
			panel.browseFile();
			if (t == 0)
				return;
		}

		if (event.widget == panel.headerOptionButton) {
			panel.reloadColumns();
			if (t == 0)
				return;
		}

		if (event.widget == panel.addButton) {
			panel.addColumn();
			if (t == 0)
				return;
		}

		if (event.widget == panel.removeButton) {
			panel.removeColumn();
			if (t == 0)
				return;
		}

		// Ticking the header checkbox enables the header option button, which triggers
		// reloadColumns; unticking it disables that button.
		if (event.widget == panel.headerCheckBox) {
			panel.headerOptionButton.setEnabled(panel.headerCheckBox.getSelection());
			if (t == 0)
				return;
		}

		if (event.widget == panel.numberPatternButton) {
			panel.openFormatDialog(panel.numberPatternText);
			if (t == 0)
				return;
		}

		if (event.widget == panel.datePatternButton) {
			panel.openFormatDialog(panel.datePatternText);
		}
	}
}
