/*
 * Edits one column of a table of IReportField rows shown in an ExcelFieldsDialog. The column index
 * passed at construction picks both the cell editor and which field property getValue and setValue
 * use: 0 is the name as text, 1 is the type through a read-only combo of type names, and 2 is the
 * description as text. Each write refreshes the dialog's fieldViewer so the row shows the new
 * value.
 */
package com.syvovik.data.excel;

import com.syvovik.core.shared.ui.CustomComboBoxCellEditor;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.structure.enums.Type;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public class ReportFieldEditingSupport extends EditingSupport {

	public ReportFieldEditingSupport(ExcelFieldsDialog editor,
			ColumnViewer viewer, int columnIndex) {
		super(viewer);
		
		this.editor = editor;
		Table table = ((TableViewer) viewer).getTable();
		switch (columnIndex) {
		case 0:
			cellEditor = new TextCellEditor(table, SWT.NONE);
			break;
		case 1:
			cellEditor = new CustomComboBoxCellEditor(table, Type.getTypes(). 
					toArray(new String[Type.getTypes().size()]), SWT.READ_ONLY);
			break;
		case 2:
			cellEditor = new TextCellEditor(table, SWT.NONE);
			break;
		default:
			// Any other index gets no cell editor, and getValue returns null for it.
			cellEditor = null;
		}
		this.columnIndex = columnIndex;
	}

	protected boolean canEdit(Object element) {
		return true;
	}

	protected CellEditor getCellEditor(Object element) {
		return cellEditor;
	}

	protected Object getValue(Object element) {
		IReportField field = (IReportField) element;

		switch (columnIndex) {
		case 0:
			return field.getName();
		case 1:
			// The combo works with a position, so the field's type is given as an index into the
			// list the combo was built from.
			return field.getTypeIndex();
		case 2:
			return field.getDescription();
		}
		return null;
	}

	protected void setValue(Object element, Object value) {
		IReportField field = (IReportField) element;

		switch (columnIndex) {
		case 0:
			field.setName((String) value);
			editor.fieldViewer.refresh();
			break;
		case 1:
			// The combo's selected position is used as an index into Type.values(), so
			// Type.getTypes() must list types in the same order for the stored class name to match
			// the chosen entry.
			field.setClassName(Type.values()[(Integer) value].getTypeClass().getName());
			editor.fieldViewer.refresh();
			break;
		case 2:
			field.setDescription((String)value);
			editor.fieldViewer.refresh();
			break;
		default:
			editor.fieldViewer.refresh();	
		}
	}
	
	final ExcelFieldsDialog editor;
	private CellEditor cellEditor;
	private int columnIndex;
}
