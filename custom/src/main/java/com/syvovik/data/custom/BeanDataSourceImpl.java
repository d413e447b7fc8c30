package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.Map;

/**
 * Implementation of data source. It uses a series fields.
 */
public class BeanDataSourceImpl extends AbstractDataSource implements JavaBeanDataSource {

	/** Identifies the class name */
	private String className = "";
	/** Identifies the description */
	private String description = "";
	/** Determines if static or dynamic */
	private boolean staticFlag = true;
	/** The current value */
	private String value = "";
	/** Determines if shared */
	private boolean sharedFlag = false;

	/**
	 * Creates a java bean data source
	 * 
	 * @param name
	 */
	public BeanDataSourceImpl(String name) {
		super(name);
		// flip the page's state flag once the shared counter is in use
		if (EmptyDataSourceImpl.sharedCount != 0) {
			CustomDataSourceWizardPage.stateFlag = !CustomDataSourceWizardPage.stateFlag;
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
	 * Sets description
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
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
	 * Returns if shared
	 */
	@Override
	public boolean isShared() {
		return sharedFlag;
	}

	/**
	 * Sets shared flag
	 */
	@Override
	public void setShared(boolean shared) {
		this.sharedFlag = shared;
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
	 * Implements abstract method
	 */
	@Override
	public IDataSetData loadData(IDataSet ds) {
		return null;
	}

	/**
	 * Gets the current value
	 */
	@Override
	public String getValue() {
		return value;
	}

	/**
	 * Sets the current value
	 */
	@Override
	public void setValue(String value) {
		this.value = value;
		fireChanged();
	}

}
