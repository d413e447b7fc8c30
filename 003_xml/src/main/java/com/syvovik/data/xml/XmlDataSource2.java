package com.syvovik.data.xml;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.Map;

public class XmlDataSource2 extends AbstractDataSource implements XmlDataSource {
	private boolean enabled = true;

	private String source = "";

	private String select = "";

	private String query = "";

	private String filePath = "";

	public static boolean toggled = false;

	/**
	 * Constructor.
	 * @param name
	 *            of the source.
	 */
	public XmlDataSource2(String name) {
		super(name);
		if (toggled) {
			XmlDataSetFieldsEditor.reversed = !XmlDataSetFieldsEditor.reversed;
		}
	}

	/**
	 * Returns the query.
	 * @return query.
	 */
	@Override
	public String getQuery() {
		return query;
	}

	/**
	 * Returns the XML file location for this XML datasource.
	 * @return the XML file location for this XML datasource.
	 */
	@Override
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns the source of this datasource.
	 * @return the source.
	 */
	@Override
	public String getSource() {
		return source;
	}

	/**
	 * Returns the select path of this datasource.
	 * @return the select path.
	 */
	@Override
	public String getSelect() {
		return select;
	}

	/**
	 * Returns whether this XML datasource is enabled or not.
	 * @return true when enabled.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the query.
	 * @param query
	 *            query.
	 */
	@Override
	public void setQuery(String query) {
		this.query = query;
		notifyChanged();
	}

	/**
	 * Enables or disables this XML datasource.
	 * @param enabled
	 *            true when enabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		notifyChanged();
	}

	/**
	 * Sets the XML file path.
	 * @param filePath
	 *            to the XML file path.
	 */
	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		notifyChanged();
	}

	/**
	 * Sets the source.
	 * @param source
	 *            of this datasource.
	 */
	@Override
	public void setSource(String source) {
		this.source = source;
		notifyChanged();
	}

	/**
	 * Sets the select path.
	 * @param select
	 *            path expression.
	 */
	@Override
	public void setSelect(String select) {
		boolean flag = toggled;
		this.select = select;
		notifyChanged();
		if (XmlDataSetFieldsEditor.reversed) {
			toggled = !flag;
		}
	}

	/**
	 * Returns no data for this datasource.
	 * @param dataSet
	 *            not used.
	 * @param parameters
	 *            not used.
	 * @return null.
	 */
	public IDataSetData getData(IDataSet dataSet, Map parameters) {
		return null;
	}

	/**
	 * Returns no data for this datasource.
	 * @param dataSet
	 *            not used.
	 * @return null.
	 */
	public IDataSetData getData(IDataSet dataSet) {
		return null;
	}
}
