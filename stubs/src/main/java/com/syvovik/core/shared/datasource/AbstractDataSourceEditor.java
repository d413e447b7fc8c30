/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.datasource;

import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The editor the designer shows beside its list of data sources.
 */
public abstract class AbstractDataSourceEditor extends Composite {

	private final TableViewer dataSourceViewer;

	public AbstractDataSourceEditor(Composite parent, TableViewer dataSourceViewer) {
		super(parent, SWT.NONE);
		this.dataSourceViewer = dataSourceViewer;
	}

	public abstract IDataSource getDataSource();

	public abstract void setDataSource(IDataSource dataSource);

	/** Redraws the data source in the designer's list. */
	public void notifyDataSourceChanged(IDataSource dataSource) {
		if (dataSourceViewer != null && !dataSourceViewer.getControl().isDisposed()) {
			dataSourceViewer.refresh(dataSource);
		}
	}
}
