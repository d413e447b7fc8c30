/*
 * Supplies per-column cell editing for a table of IReportField rows. The column index fixed at
 * construction picks the editor: text for columns 0 and 2, a read-only combo of Type names for
 * column 1. The same index drives getValue and setValue, which read and write the name, type or
 * description. Each write then refreshes the owner's fieldsViewer so the table shows the new
 * value.
 */
package com.syvovik.data.custom;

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

public class FieldEditingSupport extends EditingSupport {

	private CellEditor editor;
	private int column;
	final FieldTableEditor owner;

	public FieldEditingSupport(FieldTableEditor theOwner, ColumnViewer viewer, int col) {
		super(viewer);
		owner = theOwner;
		// The viewer must be a TableViewer or this cast throws. A column other than 0, 1 or 2
		// leaves editor null, so getCellEditor returns null.
		TableViewer tableViewer = (TableViewer) viewer;
		Table table = tableViewer.getTable();
		switch (col) {
		case 2:
			editor = new TextCellEditor(table, SWT.NONE);
			break;
		case 0:
			editor = new TextCellEditor(table, SWT.NONE);
			break;
		case 1:
			// The combo items are the entries of Type.getTypes(), in list order.
			editor = new CustomComboBoxCellEditor(table, Type
					.getTypes()
					.toArray(new String[Type.getTypes().size()]), SWT.READ_ONLY);
			break;
		}
		column = col;
	}

	/**
	 * Method canEdit.
	 * @param element Object
	 * @return boolean
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(Object)
	 */
	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	/**
	 * Method getCellEditor.
	 * @param element Object
	 * @return CellEditor
	 * @see org.eclipse.jface.viewers.EditingSupport#getCellEditor(Object)
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	/**
	 * Method getValue.
	 * @param element Object
	 * @return Object
	 * @see org.eclipse.jface.viewers.EditingSupport#getValue(Object)
	 */
	@Override
	protected Object getValue(Object element) {
		IReportField field = (IReportField) element;
		switch (column) {
		case 0:
			return field.getName();
		case 1:
			// The combo editor exchanges an Integer item index rather than text, so this column
			// passes the type as an index.
			return field.getTypeIndex();
		case 2:
			return field.getDescription();
		}

		return null;
	}

	/**
	 * Method setValue.
	 * @param element Object
	 * @param value Object
	 * @see org.eclipse.jface.viewers.EditingSupport#setValue(Object, Object)
	 */
	@Override
	protected void setValue(Object element, Object value) {
		IReportField field = (IReportField) element;
		switch (column) {
		case 0:
			field.setName((String) value);
			owner.fieldsViewer.refresh();
			break;
		case 1:
			// The combo's Integer index selects an entry of Type.values(); for example, 2 picks
			// Type.values()[2], and that type's class name is stored.
			field.setClassName(Type.values()[((Integer) value).intValue()].getTypeClass().getName());
			owner.fieldsViewer.refresh();
			break;
		case 2:
			field.setDescription((String) value);
			owner.fieldsViewer.refresh();
			break;
		default:
			// Columns outside 0 to 2 change nothing but still refresh the viewer.
			owner.fieldsViewer.refresh();
		}

	}
}
