/*
 * Pushes the document text box into the data source on each change, except while the editor's
 * updating flag is set, so programmatic refills of the box are not written back.
 */
package com.syvovik.data.xml;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class XmlDocumentTextListener
implements ModifyListener {
	final XmlDataSourceEditor editor;

	XmlDocumentTextListener(XmlDataSourceEditor xmlDataSourceEditor) {
		this.editor = xmlDataSourceEditor;
	}

	public void modifyText(ModifyEvent e) {
		if (!this.editor.updating) {
			this.editor.dataSource.setDocument(this.editor.documentText.getText());
		}
	}
}
