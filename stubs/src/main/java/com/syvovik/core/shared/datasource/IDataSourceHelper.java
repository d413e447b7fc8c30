/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.datasource;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;

/**
 * What the designer calls for one type of data source.
 */
public interface IDataSourceHelper {

	IDataSource createDataSource();

	IDataSource copyDataSource(IDataSource dataSource);

	IQueryWizard createQueryWizard(IDataSource dataSource, IDataSet dataSet);

	AbstractDataSourceEditor createDataSourceEditor(Composite parent, TableViewer dataSourceViewer);

	AbstractDataSetEditor createDataSetEditor(Composite parent, IQuery query);

	JasperPrint fillReport(JasperReport report, IDataSource dataSource, Map parameters)
			throws DatasourceException, JRException;

	Image getIcon();

	String getName();

	void setName(String name);

	String getPath();

	void setPath(String path);

	String getTypeId();

	IDataSource readDataSource(IMemento memento);

	IMemento writeDataSource(IDataSource dataSource);

	IDataSourceWizardPage createWizardPage();

	boolean supportsQueries();

	List<IReportField> getReportFields(IDataSource dataSource, String query, List<IReportParameter> parameters,
			Map<String, Object> values) throws DatasourceException;

	Composite createParameterPanel(Composite parent, IDataSource dataSource, String query,
			List<IReportParameter> parameters, Map<String, Object> values);
}
