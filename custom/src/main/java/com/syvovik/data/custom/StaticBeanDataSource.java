package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSource;

/**
 * This interface represents a data source with a class name, a description and a static mode.
 * 
 */
public interface StaticBeanDataSource extends IDataSource {
	/**
	 * Returns the className.
	 * @return String
	 */
	String getClassName();
	/**
	 * Sets the className.
	 * @param className The className to set
	 */
	void setClassName(String className);
	/**
	 * Returns the description.
	 * @return String
	 */
	String getDescription();
	/**
	 * Sets the description.
	 * @param description The description to set
	 */
	void setDescription(String description);
	/**
	 * Returns the staticMode.
	 * @return boolean
	 */
	boolean isStatic();
	/**
	 * Sets the staticMode.
	 * @param staticMode The staticMode to set
	 */
	void setStatic(boolean staticMode);
}
