/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.ui;

import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows a list of report fields in a table: name, type and description.
 */
public class ReportFieldsContentProvider extends LabelProvider implements IStructuredContentProvider,
		ITableLabelProvider {

	public Object[] getElements(Object input) {
		return input instanceof List ? ((List<?>) input).toArray() : new Object[0];
	}

	public Image getColumnImage(Object element, int column) {
		return null;
	}

	public String getColumnText(Object element, int column) {
		IReportField field = (IReportField) element;
		switch (column) {
		case 0:
			return field.getName();
		case 1:
			return field instanceof ReportFieldImpl ? ((ReportFieldImpl) field).getClassName()
					: field.getType().getTypeClass().getName();
		default:
			return field.getDescription();
		}
	}
}
