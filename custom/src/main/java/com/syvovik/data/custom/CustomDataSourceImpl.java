package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.Map;

/**
 * Implementation of data source. It uses a series fields.
 */
public class CustomDataSourceImpl extends AbstractDataSource implements StaticBeanDataSource {

	/** Identifies the class name */
	private String className = "";
	/** Identifies the description */
	private String description = "";
	/** Determines if static or dynamic */
	private boolean staticFlag = false;

	/**
	 * Creates a custom data source
	 * 
	 * @param name
	 */
	public CustomDataSourceImpl(String name) {
		super(name);
		// bump the shared counter while the page's state flag is set
		if (CustomDataSourceWizardPage.stateFlag) {
			EmptyDataSourceImpl.sharedCount++;
		}
	}

	/**
	 * Returns class name
	 */
	@Override
	public String getClassName() {
		return className;
	}

	/**
	 * Returns description
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Returns if static
	 */
	@Override
	public boolean isStatic() {
		return staticFlag;
	}

	/**
	 * Sets class name
	 */
	@Override
	public void setClassName(String className) {
		this.className = className;
		fireChanged();
	}

	/**
	 * Sets static flag
	 */
	@Override
	public void setStatic(boolean staticFlag) {
		this.staticFlag = staticFlag;
		fireChanged();
	}

	/**
	 * Sets description
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
		fireChanged();
	}

	/**
	 * Loads data set data
	 */
	@Override
	public IDataSetData loadData(IDataSet ds, Map params) {
		return null;
	}

	/**
	 * Loads data set data
	 */
	@Override
	public IDataSetData loadData(IDataSet ds) {
		return null;
	}

}
