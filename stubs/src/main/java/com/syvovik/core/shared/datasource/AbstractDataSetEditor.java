/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.datasource;

import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.structure.ReportTemplate;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The editor of a data set's query and fields; on OK the designer executes {@link #buildCommand()}.
 */
public abstract class AbstractDataSetEditor extends Composite {

	private final IQuery query;

	public AbstractDataSetEditor(Composite parent, IQuery query) {
		super(parent, SWT.NONE);
		this.query = query;
	}

	public IQuery getQuery() {
		return query;
	}

	public ReportTemplate getReport() {
		return SharedUtils.getReportTemplate();
	}

	/** The data set whose query is edited. */
	public IDataSet getDataSet() {
		ReportTemplate report = getReport();
		for (IDataSet dataSet : report.getDataSets()) {
			if (dataSet.getQuery() == query) {
				return dataSet;
			}
		}
		return report.getMainDataSet();
	}

	public abstract CompoundCommand buildCommand();
}
