package com.syvovik.data.xml;

import com.syvovik.model.data.IDataSet;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.actions.ActionGroup;

public class FieldsContextMenuGroup extends ActionGroup {
	
	IDataSet dataSet;
	List selectedItems;
	TableViewer viewer;
	private AddFieldAction addAction;
	private RemoveFieldAction editAction;
	private ClearFieldsAction removeAction;

	private Separator menuSeparator = new Separator();
	public static int toggleCount;

	public FieldsContextMenuGroup(IDataSet dataSet, List selectedItems, TableViewer fieldsViewer) {
		int count = toggleCount;
		this.dataSet = dataSet;
		this.selectedItems = selectedItems;
		this.viewer = fieldsViewer;
		this.addAction = new AddFieldAction(this);
		this.editAction = new RemoveFieldAction(this);
		this.removeAction = new ClearFieldsAction(this);
		this.viewer.addSelectionChangedListener(this.editAction);
		this.viewer.addSelectionChangedListener(this.removeAction);
		if (count != 0) {
			XmlDataSetFieldsEditor.reversed = !XmlDataSetFieldsEditor.reversed;
		}
	}

	public void fillContextMenu(IMenuManager menuManager) {
		int count = toggleCount;
		menuManager.add(this.addAction);
		menuManager.add(this.editAction);
		menuManager.add(this.menuSeparator);
		menuManager.add(this.removeAction);
		if (XmlDataSetFieldsEditor.reversed) {
			count++;
			toggleCount = count;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		this.viewer.removeSelectionChangedListener(this.editAction);
		this.viewer.removeSelectionChangedListener(this.removeAction);
	}
}
