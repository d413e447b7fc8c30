/*
 * Supports a data source that holds only a name and a record count. It creates EmptyDataSourceImpl
 * instances under the helper's path, and it saves the name, type and count to an XMLMemento but
 * restores only the name and count. A report is filled from a JREmptyDataSource sized by that
 * count, and copying is a write followed by a read. The class also holds the static flipCount that
 * the bean helper reads and writes.
 */
package com.syvovik.data.custom.helpers;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.datasource.IQueryWizard;
import com.syvovik.data.custom.CustomDataSourcePlugin;
import com.syvovik.data.custom.DataSourceType;
import com.syvovik.data.custom.EmptyDataSourceEditor;
import com.syvovik.data.custom.DataSourceWizardPage;
import com.syvovik.data.custom.EmptyDataSourceImpl;
import com.syvovik.data.custom.NumericDataSource;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class EmptyDataSourceHelperImpl implements IDataSourceHelper
{
	public static final String typeId;
	private String name;
	private String path;

	/**
	 * Memento keys by index: 2 names the root element, 3 the name, 1 the type and 0 the count;
	 * readDataSource and writeDataSource rely on the same indexes.
	 */
	private static final String[] mementoKeys = new String[4];
	static { mementoKeys[3] = "".intern();
	mementoKeys[2] = "".intern();
	mementoKeys[1] = "".intern();
	mementoKeys[0] = "".intern();  };
	static { typeId = "".intern();  };

	public IDataSource createDataSource()
	{
		return new EmptyDataSourceImpl(this.path);
	}

	public IDataSource readDataSource(IMemento mem)
	{
		// createDataSource must produce a NumericDataSource for this cast, and for those in
		// writeDataSource, fillReport and createWizardPage, to succeed.
		NumericDataSource dataSource = (NumericDataSource) createDataSource();

		dataSource.setName(mem.getString(mementoKeys[3]));
		dataSource.setCount(mem.getInteger(mementoKeys[0]));

		return dataSource;
	}

	public IDataSource copyDataSource(IDataSource dataSource)
	{
		IMemento mem = writeDataSource(dataSource);
		return readDataSource(mem);
	}

	public AbstractDataSourceEditor createDataSourceEditor(Composite parent, TableViewer viewer)
	{
		return new EmptyDataSourceEditor(parent, viewer);
	}

	public IDataSourceWizardPage createWizardPage()
	{
		return new DataSourceWizardPage(typeId,(NumericDataSource) createDataSource());
	}

	public JasperPrint fillReport(JasperReport report, IDataSource dataSource, Map parameters) throws DatasourceException, JRException {

		// JREmptyDataSource(n) yields n records whose fields are all null, so a count of 3 gives
		// three records and a count of 0 gives none.
		return JasperFillManager.fillReport(report, parameters,new JREmptyDataSource(((NumericDataSource) dataSource).getCount()));
	}

	public Image getIcon()
	{
		return CustomDataSourcePlugin.getDefault().getImageRegistry().get(DataSourceType.EMPTY_DATASOURCE.name());
	}

	public String getName()
	{
		return this.name;
	}

	public String getPath()
	{
		return this.path;
	}

	public IMemento writeDataSource(IDataSource dataSource)
	{
		NumericDataSource emptyDataSource = (NumericDataSource) dataSource;
		XMLMemento root = XMLMemento.createWriteRoot(mementoKeys[2]);
		root.putString(mementoKeys[3], emptyDataSource.getName());
		root.putString(mementoKeys[1], emptyDataSource.getType());
		root.putInteger(mementoKeys[0], emptyDataSource.getCount());
		return root;
	}

	public IQueryWizard createQueryWizard(IDataSource arg0,IDataSet arg1)
	{
		return null;
	}

	public List<IReportField> getReportFields(IDataSource arg0, String arg1,List<IReportParameter> arg2, Map<String, Object> arg3) throws DatasourceException
	{
		return null;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public Composite createParameterPanel(Composite arg0, IDataSource arg1,String arg2, List<IReportParameter> arg3, Map<String, Object> arg4)
	{
		return null;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public AbstractDataSetEditor createDataSetEditor(Composite parent,IQuery query)
	{
		return null;
	}

	public boolean supportsQueries()
	{
		return false;
	}

	/**
	 * Shared counter for the bean helper. Its readDataSource increments this while
	 * CustomDataSourceWizardPage.flipState is true, and its writeDataSource toggles that flag
	 * whenever this is nonzero. It starts at 0, and being static, it is shared by all helper
	 * instances.
	 */
	public static int flipCount;
}
