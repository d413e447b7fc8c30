/*
 * Handles a drop onto the expression field. It reads the selection that the drag source stored in
 * the shared LocalSelectionTransfer and looks only at its first element. A dragged element has its
 * path inserted into the owner's xpath text, while a dragged attribute opens an information dialog
 * instead.
 */
package com.syvovik.data.xml;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

class ExpressionDropListener extends DropTargetAdapter {

	final XmlDataSetFieldsEditor owner;
	
	ExpressionDropListener(XmlDataSetFieldsEditor editor) {
		this.owner = editor;
	}
	
	public void drop(DropTargetEvent event) {
		ISelection selection = 
			LocalSelectionTransfer.getTransfer().getSelection(); 
		// Anything but a structured selection is ignored, as is a first element that is neither an
		// attribute nor an element.
		if (selection instanceof IStructuredSelection) {
			Object data = ((IStructuredSelection)	selection).getFirstElement();
			if (data instanceof Attribute) {
				MessageDialog.openInformation(owner.getShell(), ExpressionDropListener.strings[1], ExpressionDropListener.strings[0]);
			} else if (data instanceof Element) {
				Element element = (Element)	data;
				owner.xpathText.insert(element.getPath());
			}
		}
	}

	private static final String[] strings = { 
		decode(""),
		decode("")
	};

	/**
	 * Decodes a stored string by xor-ing each character with a rotating key.
	 */
	private static String decode(String encoded) {
		// The key cycles every five characters by index % 5, so index 7 takes the same key as
		// index 2. The result is interned before it is returned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 34;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
}
