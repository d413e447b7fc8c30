/*
 * Lets the ExcelDataSourceEditor's table edit its list of strings in place: the cell editor starts
 * from the row's own string, and the edited value replaces that string in the list the editor's
 * tableViewer holds as input, followed by a refresh.
 */
package com.syvovik.data.excel;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class StringListEditingSupport extends EditingSupport {

	public StringListEditingSupport(ExcelDataSourceEditor editor, ColumnViewer viewer) {
		super(viewer);
		this.editor = editor;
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
		List input = (List) editor.tableViewer.getInput();
		// indexOf returns the first equal entry, so with duplicate strings that entry is replaced;
		// if the element is no longer in the list, indexOf gives -1 and set throws.
		int index = input.indexOf(element);
		input.set(index, value);
		editor.tableViewer.refresh();
	}
	
	final ExcelDataSourceEditor editor;
	private CellEditor cellEditor;
}
