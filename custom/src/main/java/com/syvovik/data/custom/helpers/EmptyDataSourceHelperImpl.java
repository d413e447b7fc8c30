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
	public static final String typeName;
	private String description;
	private String sourceName;

	private static final String[] mementoKeys = new String[4];
	static { mementoKeys[3] = "".intern();
	mementoKeys[2] = "".intern();
	mementoKeys[1] = "".intern();
	mementoKeys[0] = "".intern();  };
	static { typeName = "".intern();  };

	public IDataSource createDataSource()
	{
		return new EmptyDataSourceImpl(this.sourceName);
	}

	public IDataSource readDataSource(IMemento mem)
	{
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
		return new DataSourceWizardPage(typeName,(NumericDataSource) createDataSource());
	}

	public JasperPrint fillReport(JasperReport jasperDesign, IDataSource dataSource, Map map ) throws DatasourceException, JRException {

		return JasperFillManager.fillReport(jasperDesign, map,new JREmptyDataSource(((NumericDataSource) dataSource).getCount()));
	}

	public Image getIcon()
	{
		return CustomDataSourcePlugin.getDefault().getImageRegistry().get(DataSourceType.EMPTY_DATASOURCE.name());
	}

	public String getName()
	{
		return this.description;
	}

	public String getPath()
	{
		return this.sourceName;
	}

	public IMemento writeDataSource(IDataSource dataSource)
	{
		NumericDataSource jrDataSource = (NumericDataSource) dataSource;
		XMLMemento root = XMLMemento.createWriteRoot(mementoKeys[2]);
		root.putString(mementoKeys[3], jrDataSource.getName());
		root.putString(mementoKeys[1], jrDataSource.getType());
		root.putInteger(mementoKeys[0], jrDataSource.getCount());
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
		return typeName;
	}

	public Composite createParameterPanel(Composite arg0, IDataSource arg1,String arg2, List<IReportParameter> arg3, Map<String, Object> arg4)
	{
		return null;
	}

	public void setPath(String value)
	{
		this.sourceName = value;
	}

	public void setName(String description)
	{
		this.description = description;
	}

	public AbstractDataSetEditor createDataSetEditor(Composite parent,IQuery query)
	{
		return null;
	}

	public boolean supportsQueries()
	{
		return false;
	}

	public static int flipCount;
}
