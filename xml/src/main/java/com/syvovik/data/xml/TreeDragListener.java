/*
 * Supplies drag data by storing the tree viewer's current selection in the shared
 * LocalSelectionTransfer, where the drop listeners read it back on drop.
 */
package com.syvovik.data.xml;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

class TreeDragListener extends DragSourceAdapter {
	final XmlDataSetFieldsEditor owner;

	TreeDragListener(XmlDataSetFieldsEditor editor) {
		owner = editor;
	}

	public void dragSetData(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(owner.treeViewer.getSelection());
	}
}
