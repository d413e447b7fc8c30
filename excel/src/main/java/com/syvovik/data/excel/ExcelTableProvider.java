/*
 * Feeds a flat List to a JFace viewer as both content and labels. getElements and getChildren turn
 * a List into an array and anything else, including null, into an empty array. Each row shows the
 * same column icon from the plugin's image registry and text from LabelProvider.getText, which is
 * the element's toString or an empty string for null.
 */
package com.syvovik.data.excel;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class ExcelTableProvider extends LabelProvider implements ITreeContentProvider, ITableLabelProvider {
	
	private static final Object[] emptyChildren = {};
	static public int count = 0;

	@Override	public Object[] getChildren(Object element) {
		if(element == null)   
			return emptyChildren;   
		if(element instanceof List){
			// Each call builds a new array from the list, so the viewer sees the list's current
			// contents after every refresh.
			return ((List)element).toArray(); }
		return emptyChildren; }

	@Override public Object getParent(Object element) {
		// Rows have no parent because the structure is a single flat level.
		return null; }

	@Override
	public boolean hasChildren(Object element) {
		// True only for a non-empty List, since any other element yields the empty array.
		if (getChildren(element).length > 0)
			return true;

		return false; }

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement); }
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return ExcelDatasourcePlugin.getInstance().getImageRegistry().
			get(ExcelIconKey.EXCEL_COLUMN.name());
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {
		return super.getText(element);
	}
}
