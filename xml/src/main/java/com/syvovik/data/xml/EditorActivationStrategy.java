package com.syvovik.data.xml;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

/**
 * Editor Activation Strategy.
 */
class EditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

	/** Parent XML fields Editor. */
	final XmlDataSetFieldsEditor owner;

	/**
	 * Constructor.
	 * @param editor
	 *            parent reference.
	 * @param viewer
	 *            parent TableViewer reference.
	 */
	EditorActivationStrategy(XmlDataSetFieldsEditor editor, ColumnViewer viewer) {
		super(viewer);
		owner = editor;
	}

	/**
	 * Activates editors only for activation events of type 3.
	 */
	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		return event.eventType == 3;
	}
}
