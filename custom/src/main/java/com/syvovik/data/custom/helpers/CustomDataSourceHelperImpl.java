/*
 * Creates, persists and runs data sources whose rows come from user code loaded by class name. New
 * CustomDataSourceImpl objects get the helper's path, and their fields go to and from an
 * XMLMemento; the description is kept only when the static flag is set. copyDataSource writes a
 * memento and reads it back. At fill time the named class either acts as a JRDataSourceProvider or
 * exposes a method returning a JRDataSource, with an empty source as the fallback.
 */
package com.syvovik.data.custom.helpers;

import com.syvovik.core.shared.datasource.AbstractDataSetEditor;
import com.syvovik.core.shared.datasource.AbstractDataSourceEditor;
import com.syvovik.core.shared.datasource.IDataSourceHelper;
import com.syvovik.core.shared.datasource.IDataSourceWizardPage;
import com.syvovik.core.shared.datasource.IQueryWizard;
import com.syvovik.data.custom.CustomDataSourceEditor;
import com.syvovik.data.custom.CustomDataSourceImpl;
import com.syvovik.data.custom.CustomDataSourcePlugin;
import com.syvovik.data.custom.CustomDataSourceWizardPage;
import com.syvovik.data.custom.DataSourceType;
import com.syvovik.data.custom.StaticBeanDataSource;
import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSource;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;
import com.syvovik.model.newds.DatasourceException;
import com.syvovik.model.structure.IReportParameter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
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

public class CustomDataSourceHelperImpl implements IDataSourceHelper
{

	public static final String typeId;
	private String name;
	private String path;


	/**
	 * Memento keys by index: 5 names the root element, 4 the type, 0 the class name, 1 the static
	 * flag, 2 the name and 3 the description; read and write must agree on each index.
	 */
	private static final String[] mementoKeys = new String[6];
	static { mementoKeys[5] = "".intern();
	mementoKeys[4] = "".intern();
	mementoKeys[3] = "".intern();
	mementoKeys[2] = "".intern();
	mementoKeys[1] = "".intern();
	mementoKeys[0] = "".intern(); };
	static { typeId = "".intern(); };
	public IDataSource createDataSource()
	{
		return new CustomDataSourceImpl(this.path);
	}

	public IDataSource readDataSource(IMemento mem)
	{
		// createDataSource must return a StaticBeanDataSource or this cast throws.
		StaticBeanDataSource dataSource = (StaticBeanDataSource) createDataSource();
		dataSource.setName(mem.getString(mementoKeys[2]));
		dataSource.setClassName(mem.getString(mementoKeys[0]));
		// A missing static key makes getBoolean return null, and unboxing it throws
		// NullPointerException.
		dataSource.setStatic(mem.getBoolean(mementoKeys[1]).booleanValue());

		// The description is restored only for static sources, mirroring writeDataSource, so a
		// non-static source round-trips without one.
		if(dataSource.isStatic())
			dataSource.setDescription(mem.getString(mementoKeys[3]));

		return dataSource;
	}

	public IDataSource copyDataSource(IDataSource ds)
	{
		IMemento mem = writeDataSource(ds);
		return readDataSource(mem);
	}

	public AbstractDataSourceEditor createDataSourceEditor(Composite parent,TableViewer viewer)
	{
		return new CustomDataSourceEditor(parent, viewer);
	}

	public IDataSourceWizardPage createWizardPage()
	{
		return new CustomDataSourceWizardPage(typeId,(StaticBeanDataSource) createDataSource());
	}

	public JasperPrint fillReport(JasperReport report, IDataSource ds, Map parameters) throws DatasourceException,JRException
	{
		return JasperFillManager.fillReport(report,parameters, createJRDataSource(report, (StaticBeanDataSource) ds));
	}

	public Image getIcon()
	{
		return CustomDataSourcePlugin.getDefault().getImageRegistry().get(DataSourceType.JASPER_DATASOURCE.name());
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
		StaticBeanDataSource ds = (StaticBeanDataSource) dataSource;
		XMLMemento root = XMLMemento.createWriteRoot(mementoKeys[5]);
		root.putString(mementoKeys[2], ds.getName());
		root.putString(mementoKeys[4], ds.getType());
		root.putString(mementoKeys[0], ds.getClassName());
		root.putBoolean(mementoKeys[1], ds.isStatic());

		if(ds.isStatic())
			root.putString(mementoKeys[3], ds.getDescription());

		return root;
	}

	public IQueryWizard createQueryWizard(IDataSource arg0,	IDataSet arg1)
	{
		return null;

	}

	public List<IReportField> getReportFields(IDataSource arg0,								String arg1, List<IReportParameter> arg2,								Map<String, Object> arg3) throws DatasourceException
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
		this.path=path;

	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Loads the stored class with the context class loader and instantiates it with its public
	 * no-arg constructor. When not static, a JRDataSourceProvider instance supplies the source
	 * through create(report), and any other instance gets an empty source. When static, the public
	 * no-arg method named by the description is called and its result is cast straight to
	 * JRDataSource. Any exception, including a failed cast or a provider's JRException, is dropped
	 * without logging and replaced by an empty source.
	 */
	@SuppressWarnings("unchecked")
	private JRDataSource createJRDataSource(JasperReport report, StaticBeanDataSource dataSource)
	{
		Object data = null;
		JRDataSource jrDataSource = null;
		try
		{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class c = classLoader.loadClass(dataSource.getClassName());

			Object instance = c.newInstance();
			if(!dataSource.isStatic())
				if(instance instanceof JRDataSourceProvider)
				{
					JRDataSourceProvider jrDataSourceProvider = (JRDataSourceProvider) instance;
					jrDataSource = jrDataSourceProvider.create(report);
				}
				else
					jrDataSource = new JREmptyDataSource();
			else
			{
				Method m = c.getMethod(dataSource.getDescription());
				data = m.invoke(instance);
				// Example: a method returning a JRBeanCollectionDataSource is used as is; a method
				// returning a plain List fails the cast and ends in the catch.
				if(data != null)
					jrDataSource = (JRDataSource) data;
				else
					jrDataSource = new JREmptyDataSource();
			}
		}
		catch (Exception e)
		{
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
