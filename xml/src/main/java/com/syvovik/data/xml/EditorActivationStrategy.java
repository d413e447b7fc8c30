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
	 * Activates editors only on a double click.
	 */
	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
		return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION;
	}
}
