package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSource;

/**
 * This interface represents a data source with a count.
 * 
 */
public interface NumericDataSource extends IDataSource {
	/*
	 * Returns the count.
	 */
	public int getCount();
	/*
	 * Sets the count.
	 */
	public void setCount(int count);
}
