/*
 * Creates, persists and runs bean-backed data sources. New BeanDataSourceImpl objects get the
 * helper's path, their fields are written to and read from an XMLMemento, and copyDataSource is a
 * write followed by a read. At fill time the stored class and method are resolved by reflection,
 * and the returned beans are wrapped for JasperReports. Reading and writing also update static
 * state in EmptyDataSourceHelperImpl and CustomDataSourceWizardPage that every helper instance
 * shares.
 */
package com.syvovik.data.custom.helpers;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.datasource.IQueryWizard;
import com.syvovik.data.custom.CustomDataSourcePage;
import com.syvovik.data.custom.CustomDataSourcePlugin;
import com.syvovik.data.custom.CustomDataSourceWizardPage;
import com.syvovik.data.custom.DataSourceType;
import com.syvovik.data.custom.BeanDataSourceImpl;
import com.syvovik.data.custom.JavaBeanDataSource;
import com.syvovik.data.custom.JavaBeanDataSourceEditor;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class BeanDataSourceHelperImpl implements IDataSourceHelper
{
	public static final String typeId;
	private String name;
	private String path;


	/**
	 * Memento keys by index: 6 names the root element, 7 the type, 3 the name, 4 the class name, 2
	 * the description, 1 the value, 5 the static flag and 0 the shared flag; readDataSource and
	 * writeDataSource must use the same index for each field.
	 */
	private static final String[] mementoKeys = new String[8];
	static { mementoKeys[7] = "".intern();
	mementoKeys[6] = "".intern();
	mementoKeys[5] = "".intern();
	mementoKeys[4] = "".intern();
	mementoKeys[3] = "".intern();
	mementoKeys[2] = "".intern();
	mementoKeys[1] = "".intern();
	mementoKeys[0] = "".intern();  };
	static { typeId = "".intern();  };

	public IDataSource createDataSource()
	{
		return new BeanDataSourceImpl(this.path);
	}

	public IDataSource readDataSource(IMemento mem)
	{
		int count = EmptyDataSourceHelperImpl.flipCount;
		// createDataSource must return a JavaBeanDataSource or this cast throws
		// ClassCastException.
		JavaBeanDataSource ds = (JavaBeanDataSource) createDataSource();
		ds.setName(mem.getString(mementoKeys[3]));
		ds.setClassName(mem.getString(mementoKeys[4]));
		ds.setDescription(mem.getString(mementoKeys[2]));
		ds.setValue(mem.getString(mementoKeys[1]));
		// A memento lacking either boolean key makes getBoolean return null, and booleanValue then
		// throws NullPointerException.
		ds.setStatic(mem.getBoolean(mementoKeys[5]).booleanValue());
		ds.setShared(mem.getBoolean(mementoKeys[0]).booleanValue());

		// advance the shared counter while the shared flag is set
		if (CustomDataSourceWizardPage.flipState)
		{
			count++;
			EmptyDataSourceHelperImpl.flipCount = count;
		}

		return ds;
	}

	public IDataSource copyDataSource(IDataSource ds)
	{
		// The type stored under key 7 is not read back, so the copy keeps whatever type its fresh
		// instance has.
		IMemento mem = writeDataSource(ds);
		return readDataSource(mem);
	}

	public AbstractDataSourceEditor createDataSourceEditor(Composite parent, TableViewer viewer)
	{
		return new JavaBeanDataSourceEditor(parent, viewer);
	}

	public IDataSourceWizardPage createWizardPage()
	{
		return new CustomDataSourcePage(typeId,(JavaBeanDataSource) createDataSource());
	}

	public JasperPrint fillReport(JasperReport report, IDataSource dataSource, Map parameters) throws DatasourceException, JRException {

		return JasperFillManager.fillReport(report,parameters,createJRDataSource((JavaBeanDataSource) dataSource));
	}

	public Image getIcon()
	{
		return CustomDataSourcePlugin.getDefault().getImageRegistry().get(DataSourceType.BEAN_DATASOURCE.name());
	}

	public String getPath()
	{
		return this.path;
	}

	public String getName()
	{
		return this.name;
	}

	public IMemento writeDataSource(IDataSource dataSource)
	{
		int count = EmptyDataSourceHelperImpl.flipCount;
		JavaBeanDataSource beanDataSource = (JavaBeanDataSource) dataSource;
		XMLMemento root = XMLMemento.createWriteRoot(mementoKeys[6]);
		root.putString(mementoKeys[3], beanDataSource.getName());
		root.putString(mementoKeys[7], beanDataSource.getType());
		root.putString(mementoKeys[4], beanDataSource.getClassName());
		root.putString(mementoKeys[2], beanDataSource.getDescription());
		root.putString(mementoKeys[1], beanDataSource.getValue());
		root.putBoolean(mementoKeys[5], beanDataSource.isStatic());
		root.putBoolean(mementoKeys[0], beanDataSource.isShared());

		// toggle the shared flag once the counter has moved
		if (count != 0)
			CustomDataSourceWizardPage.flipState = !CustomDataSourceWizardPage.flipState;

		return root;
	}

	public IQueryWizard createQueryWizard(IDataSource dataSource,IDataSet dataSet)
	{
		return null;
	}

	public List<IReportField> getReportFields(IDataSource dataSource, String query, List<IReportParameter> arg2, Map<String, Object> arg3) throws DatasourceException
	{
		return null;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public Composite createParameterPanel(Composite arg0, IDataSource arg1, String arg2, List<IReportParameter> arg3, Map<String, Object> arg4)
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

	/**
	 * Builds the fill source by reflection. It loads the stored class name through the context
	 * class loader, creates an instance with the public no-arg constructor, and calls the public
	 * no-arg method named by the description. A null result or any exception yields a no-arg
	 * JREmptyDataSource, which supplies a single record with no field values.
	 */
	private JRDataSource createJRDataSource(JavaBeanDataSource dataSource)
	{
		JRDataSource jrDataSource = null;
		Object data = null;
		try
		{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class c = classLoader.loadClass(dataSource.getClassName());
			Object instance = c.newInstance();
			Method m = c.getMethod(dataSource.getDescription());
			data = m.invoke(instance);

			// Example: static set and a returned List gives a JRBeanCollectionDataSource, while
			// static cleared with that same List fails the Object[] cast and ends in the catch;
			// the second constructor argument is the library's use-field-description flag, taken
			// here from isShared.
			if(data != null)
				if(dataSource.isStatic())
					jrDataSource = new JRBeanCollectionDataSource((Collection) data,dataSource.isShared());
				else
					jrDataSource = new JRBeanArrayDataSource((Object[])data,dataSource.isShared());
			else
				jrDataSource = new JREmptyDataSource();

		}
		catch (Exception e)
		{
			// The trace goes to standard error, and the fill continues with one empty record
			// instead of failing.
			e.printStackTrace();
			jrDataSource = new JREmptyDataSource();
		}

		return jrDataSource;
	}

	public AbstractDataSetEditor createDataSetEditor(Composite parent,IQuery query)
	{
		return null;
	}

	public boolean supportsQueries()
	{
		return false;
	}
}
