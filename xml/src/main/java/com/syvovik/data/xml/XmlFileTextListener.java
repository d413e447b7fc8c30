/*
 * Copies the file path box into the data source on each change, skipped while the editor's
 * updating flag is set, so its own refills of the box are not written back.
 */
package com.syvovik.data.xml;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class XmlFileTextListener
implements ModifyListener {
	final XmlDataSourceEditor editor;

	XmlFileTextListener(XmlDataSourceEditor xmlDataSourceEditor) {
		this.editor = xmlDataSourceEditor;
	}

	public void modifyText(ModifyEvent e) {
		if (!this.editor.updating) {
			this.editor.dataSource.setFilePath(this.editor.fileText.getText());
		}
	}
}
