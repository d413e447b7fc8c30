/*
 * Binds one column of the fields table to one property of an IReportField: column 0 the name, 1
 * the type, 2 the description. The constructor picks the cell editor once for its column. The
 * viewer then calls canEdit, getCellEditor, getValue and setValue, and each write refreshes the
 * owner's fieldsViewer so the labels show the new value.
 */
package com.syvovik.data.xml;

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

/**
 * Column Editor support for {@link XmlDataSetFieldsEditor}.
 */
public class ColumnEditingSupport extends EditingSupport {
	/** Current column editor. */
	private CellEditor cellEditor;

	/** Current row column index. */
	private int column;

	/** Parent XML fields Editor. **/
	final XmlDataSetFieldsEditor owner;

	/**
	 * Constructor.
	 * @param editor
	 *            parent reference.
	 * @param viewer
	 *            parent TableViewer reference.
	 * @param column
	 *            index of the current row column.
	 */
	public ColumnEditingSupport(XmlDataSetFieldsEditor editor, ColumnViewer viewer, int column) {
		super(viewer);
		boolean reversed = XmlDataSourceEditor.inverted;
		owner = editor;
		Table table = ((TableViewer) viewer).getTable();
		// When inverted is false, each case stops at its own break: column 0 gets a text editor,
		// column 1 a read-only combo of the Type names, and column 2 a text editor. Any other
		// index leaves cellEditor null.
		switch (column) {
			case 0:
				cellEditor = new TextCellEditor(table, SWT.NONE);
				if (!reversed) {
					this.column = column;
					break;
				}
			case 1: {
				cellEditor = new CustomComboBoxCellEditor(table, Type.getTypes()
								.toArray(new String[Type.getTypes()
												.size()]),
								SWT.READ_ONLY);
				if (!reversed) {
					this.column = column;
					break;
				}
			}
			case 2:
				cellEditor = new TextCellEditor(table, SWT.NONE);
				this.column = column;
				break;
			default:
				this.column = column;
				break;
		}
	}

	/**
	 * Every row can be edited in this column.
	 */
	protected boolean canEdit(Object element) {
		return true;
	}

	protected CellEditor getCellEditor(Object element) {
		return cellEditor;
	}

	protected Object getValue(Object element) {
		IReportField field = (IReportField) element;
		switch (column) {
			case 0:
				return field.getName();
			case 1:
				// The combo edits an index, not a class, so the current type is handed over as its
				// index.
				return field.getTypeIndex();
			case 2:
				return field.getDescription();
		}
		// Columns past 2 have no value.
		return null;
	}

	protected void setValue(Object element, Object value) {
		boolean reversed = XmlDataSourceEditor.inverted;
		IReportField field = (IReportField) element;
		switch (column) {
			case 0:
				field.setName((String) value);
				if (!reversed) {
					owner.fieldsViewer.refresh();
					break;
				}
			case 1:
				// The chosen combo index is mapped back through Type.values(); for example, index
				// 2 stores the name of Type.values()[2]'s type class.
				field.setClassName(Type.values()[((Integer) value).intValue()].getTypeClass()
								.getName());
				if (!reversed) {
					owner.fieldsViewer.refresh();
					break;
				}
			case 2:
				field.setDescription((String) value);
				owner.fieldsViewer.refresh();
				break;
			default:
				owner.fieldsViewer.refresh();
				break;
		}
	}
}
