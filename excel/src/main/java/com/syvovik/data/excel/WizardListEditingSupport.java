/*
 * Makes the wizard page's column names editable in the table: each row is a string, which serves
 * as the editor's starting value, and a committed edit is written back into the page's
 * columnViewer input list at the matching position before the viewer refreshes.
 */
package com.syvovik.data.excel;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class WizardListEditingSupport extends EditingSupport {

	public WizardListEditingSupport(ExcelDataSourceWizardPage wizardPage, ColumnViewer viewer) {
		super(viewer);
		this.wizardPage = wizardPage;
		cellEditor = new TextCellEditor(((TableViewer) viewer).getTable());
	}

	protected boolean canEdit(Object element) {
		return true;
	}

	protected CellEditor getCellEditor(Object element) {
		return cellEditor;
	}

	protected Object getValue(Object element) {
		return element;
	}

	protected void setValue(Object element, Object value) {
		List input = (List) wizardPage.columnViewer.getInput();
		// Lookup is by equals, so when two columns share a name the first one is overwritten; a
		// name missing from the list gives -1 and set throws.
		int index = input.indexOf(element);
		input.set(index, value);
		wizardPage.columnViewer.refresh();
	}
	
	final ExcelDataSourceWizardPage wizardPage;
	private CellEditor cellEditor;
}
