package com.syvovik.data.custom;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

class FieldLabelProvider extends LabelProvider implements ITreeContentProvider,
		ITableLabelProvider {

	private final boolean methodIcons;

	private ImageRegistry imageRegistry;
	final CustomDataSourcePage owner;

	/**
	 * Constructor for FieldLabelProvider
	 */
	public FieldLabelProvider(CustomDataSourcePage theOwner, boolean theMethodIcons) {
		imageRegistry = CustomDataSourcePlugin.getDefault().getImageRegistry();
		owner = theOwner;
		this.methodIcons = theMethodIcons;
	}

	/**
	 * Method getChildren.
	 * @param parentElement Object
	 * @return Object[]
	 * @see
	 *	org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement == null) {
			return Collections.EMPTY_LIST.toArray();
		} else if (parentElement instanceof Collection<?>) {
			return ((Collection<?>) parentElement).toArray();
		} else {
			return Collections.EMPTY_LIST.toArray();
		}
	}

	/**
	 * Method getParent.
	 * @param element Object
	 * @return Object
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Method hasChildren.
	 * @param element Object
	 * @return boolean
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method getElements.
	 * @param inputElement Object
	 * @return Object[]
	 * @see
	 *	org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/**
	 * Method inputChanged.
	 * @param viewer Viewer
	 * @param oldInput Object
	 * @param newInput Object
	 * @see
	 *	org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Method getImage.
	 * @param element Object
	 * @return Image
	 * @see
	 *	org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
	 */
	@Override
	public Image getImage(Object element) {
		return null;
	}

	/**
	 * Method getColumnImage.
	 * @param element Object
	 * @param columnIndex int
	 * @return Image
	 * @see
	 *	org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		switch (columnIndex) {
		case 0:
			return methodIcons ? imageRegistry.get(DataSourceType.METHOD.name()) : imageRegistry.get(DataSourceType.FIELD.name());

		default:
			return null;
		}
	}

	/**
	 * Method getColumnText.
	 * @param element Object
	 * @param columnIndex int
	 * @return String
	 * @see
	 *	org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(Object, int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		ColumnRow row = (ColumnRow) element;
		switch (columnIndex) {
		case 0:
			return row.getName();
		case 1:
			return row.getAlias();
		default:
			return blankText;
		}
	}

	private static final String blankText = "".intern();
}
