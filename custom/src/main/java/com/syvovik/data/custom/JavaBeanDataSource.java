package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSource;

/**
 * This interface represents a Java beans data source.
 * 
 */
public interface JavaBeanDataSource extends IDataSource {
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
	/**
	 * Returns the shared.
	 * @return boolean
	 */
	boolean isShared();
	/**
	 * Sets the shared.
	 * @param shared The shared to set
	 */
	void setShared(boolean shared);
	/**
	 * Returns the value.
	 * @return String
	 */
	String getValue();
	/**
	 * Sets the value.
	 * @param string The value to set
	 */
	void setValue(String string);
}
