/*
 * Turns a dropped XML node into a new report field. If the first element of the shared drag
 * selection is an attribute or an element, it yields a field named after the node, typed as String
 * and described by the node's path. That field is added to the owner's field list, then shown and
 * selected in the fields viewer.
 */
package com.syvovik.data.xml;

import com.syvovik.model.data.IReportField;
import com.syvovik.model.data.impl.ReportFieldImpl;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

class ReportFieldDropListener extends DropTargetAdapter {
	final XmlDataSetFieldsEditor owner;
	
	ReportFieldDropListener(XmlDataSetFieldsEditor editor) {
		this.owner = editor;
	}
	
	@Override
	public void drop(DropTargetEvent event) {
		ISelection selection =
			LocalSelectionTransfer.getTransfer().getSelection();
		if (selection instanceof IStructuredSelection) {
			Object source = ((IStructuredSelection)selection).getFirstElement();
			IReportField field = null;
			if (source instanceof Attribute) {
				Attribute attribute = (Attribute)source;
				field = new ReportFieldImpl(owner.getReport().getName(), attribute.getName(), String.class.getName());
				field.setDescription(attribute.getPath());
			}
			if (source instanceof Element) {
				Element element = (Element)source;
				field = new ReportFieldImpl(owner.getReport().getName(), element.getName(), String.class.getName());
				field.setDescription(element.getPath());
			}
			// field stays null for any other first element, so such a drop changes nothing.
			if (field != null) {
				owner.fields.add(field);
				owner.fieldsViewer.refresh();
				owner.fieldsViewer.setSelection(new StructuredSelection(field));
			}
		}
	}
}
