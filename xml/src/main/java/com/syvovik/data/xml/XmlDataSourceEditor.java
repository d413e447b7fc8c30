/*
 * Edits five settings of an XML data source in a two-column grid of labelled texts: file,
 * namespace, root, tag and document. setDataSource must come before setVisible(true), because
 * showing the editor copies the data source into the texts. Each text then has its own modify
 * listener, which is given this editor.
 */
package com.syvovik.data.xml;

import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This editor is used to edit XML data sources: the file, the namespace, the root element,
 * the tag and the document.
 */
public class XmlDataSourceEditor extends AbstractDataSourceEditor {

	public static boolean toggled;
	public static boolean inverted;

	XmlDataSource dataSource;
	/**
	 * True only while updateFields copies the data source into the texts.
	 */
	boolean updating = false;
	Text fileText;
	Text namespaceText;
	Text rootText;
	Text tagText;
	Text documentText;

	public XmlDataSourceEditor(Composite parent, TableViewer tableViewer) {
		super(parent, tableViewer);
		setLayout(new GridLayout());
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		composite.setLayout(new GridLayout(2, false));
		fileText = createText(composite, "File:");
		namespaceText = createText(composite, "Namespace:");
		rootText = createText(composite, "Root:");
		tagText = createText(composite, "Tag:");
		documentText = createText(composite, "Document:");
		// The data source is still null while the constructor runs, so this call leaves the texts
		// empty.
		updateFields();
		addListeners();
	}

	private Text createText(Composite composite, String label) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	private void updateFields() {
		if (dataSource != null) {
			updating = true;
			fileText.setText(dataSource.getFilePath());
			namespaceText.setText(dataSource.getNamespace());
			rootText.setText(dataSource.getRoot());
			tagText.setText(dataSource.getTag());
			documentText.setText(dataSource.getDocument());
			updating = false;
		}
	}

	private void addListeners() {
		fileText.addModifyListener(new XmlFileTextListener(this));
		namespaceText.addModifyListener(new XmlNamespaceTextListener(this));
		rootText.addModifyListener(new XmlRootTextListener(this));
		tagText.addModifyListener(new XmlTagTextListener(this));
		documentText.addModifyListener(new XmlDocumentTextListener(this));
	}

	public IDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(IDataSource dataSource) {
		// Any data source that is not an XmlDataSource throws ClassCastException here.
		this.dataSource = (XmlDataSource) dataSource;
	}

	@Override
	public void setVisible(boolean visible) {
		// Filling the texts before the control shows means they display the data source chosen by
		// the last setDataSource call.
		if (visible) {
			updateFields();
		}
		super.setVisible(visible);
	}
}
