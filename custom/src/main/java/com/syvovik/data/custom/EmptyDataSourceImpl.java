package com.syvovik.data.custom;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.Map;

/**
 * Implementation of numeric value data source. It uses a series fields.
 */
public class EmptyDataSourceImpl extends AbstractDataSource implements NumericDataSource {

	/** Number of records */
	private int count = 1;
	public static int sharedCount = 0;

	/**
	 * Creates the empty data source
	 * 
	 * @param name
	 */
	public EmptyDataSourceImpl(String name) {
		super(name);
	}

	/**
	 * Returns count
	 */
	@Override
	public int getCount() {
		return this.count;
	}

	/**
	 * Sets count
	 */
	@Override
	public void setCount(int count) {
		this.count = count;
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
