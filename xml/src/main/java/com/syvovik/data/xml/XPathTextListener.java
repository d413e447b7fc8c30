/*
 * Copies the XPath text box into the editor's query on each modify event, so the query text
 * matches what the box shows.
 */
package com.syvovik.data.xml;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class XPathTextListener
implements ModifyListener {
	final XmlDataSetFieldsEditor editor;

	XPathTextListener(XmlDataSetFieldsEditor xmlDataSetFieldsEditor) {
		this.editor = xmlDataSetFieldsEditor;
	}

	public void modifyText(ModifyEvent e) {
		this.editor.getQuery().setQueryText(this.editor.xpathText.getText());
	}
}
