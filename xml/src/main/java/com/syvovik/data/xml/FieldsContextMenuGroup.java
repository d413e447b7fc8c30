/*
 * Builds the fields table's context menu from add, remove and clear actions, each created with
 * this group as owner so it can reach the data set, working field list and viewer held here. The
 * constructor registers the remove and clear actions as selection listeners on the viewer, and
 * dispose unregisters them. Both constructor and fillContextMenu also read and update static flags
 * shared with XmlDataSetFieldsEditor.
 */
package com.syvovik.data.xml;

import com.syvovik.model.data.IDataSet;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.actions.ActionGroup;

public class FieldsContextMenuGroup extends ActionGroup {
	
	IDataSet dataSet;
	List fields;
	TableViewer viewer;
	private AddFieldAction addAction;
	private RemoveFieldAction removeAction;
	private ClearFieldsAction clearAction;

	private Separator menuSeparator = new Separator();
	/**
	 * Static counter shared by every instance; fillContextMenu raises it while
	 * XmlDataSetFieldsEditor.reversed is set, and a nonzero value makes the constructor flip that
	 * flag.
	 */
	public static int toggleCount;

	public FieldsContextMenuGroup(IDataSet dataSet, List fields, TableViewer fieldsViewer) {
		int count = toggleCount;
		this.dataSet = dataSet;
		this.fields = fields;
		this.viewer = fieldsViewer;
		this.addAction = new AddFieldAction(this);
		this.removeAction = new RemoveFieldAction(this);
		this.clearAction = new ClearFieldsAction(this);
		this.viewer.addSelectionChangedListener(this.removeAction);
		this.viewer.addSelectionChangedListener(this.clearAction);
		if (count != 0) {
			XmlDataSetFieldsEditor.reversed = !XmlDataSetFieldsEditor.reversed;
		}
	}

	public void fillContextMenu(IMenuManager menuManager) {
		int count = toggleCount;
		menuManager.add(this.addAction);
		menuManager.add(this.removeAction);
		// The separator sets clear apart from the add and remove entries.
		menuManager.add(this.menuSeparator);
		menuManager.add(this.clearAction);
		if (XmlDataSetFieldsEditor.reversed) {
			count++;
			toggleCount = count;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		this.viewer.removeSelectionChangedListener(this.removeAction);
		this.viewer.removeSelectionChangedListener(this.clearAction);
	}
}
