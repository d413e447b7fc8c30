/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data.impl;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.IDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the data sources: a name, and listeners told of every change.
 */
public abstract class AbstractDataSource implements IDataSource {

	private String name;
	private final List<Runnable> listeners = new ArrayList<Runnable>();

	public AbstractDataSource(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fireChanged();
	}

	/** The type of a data source is the name of its class. */
	public String getType() {
		return getClass().getName();
	}

	/** The designer listens to redraw what shows the data source. */
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	protected void fireChanged() {
		for (Runnable listener : new ArrayList<Runnable>(listeners)) {
			listener.run();
		}
	}

	public abstract IDataSetData loadData(IDataSet dataSet);

	public abstract IDataSetData loadData(IDataSet dataSet, Map context);
}
