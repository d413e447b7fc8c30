package com.syvovik.data.xml;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.Map;

/**
 * XmlDataSource kept in plain fields. Every setter stores the value first and then calls
 * fireChanged, so listeners already see the new value. No setter rejects null.
 */
public class XmlDataSourceImpl extends AbstractDataSource implements XmlDataSource {
	/**
	 * A new data source starts enabled, so the wizard's raw radio starts selected.
	 */
	private boolean enabled = true;

	/**
	 * String properties start empty rather than null because the editors pass them straight to
	 * text widgets.
	 */
	private String source = "";

	private String select = "";

	private String query = "";

	private String filePath = "";

	private String datePattern = "";

	private String numberPattern = "";

	private String namespace = "";

	private String root = "";

	private String tag = "";

	private String document = "";

	public static boolean toggled = false;

	/**
	 * Constructor.
	 * @param name
	 *            of the source.
	 */
	public XmlDataSourceImpl(String name) {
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
		fireChanged();
	}

	/**
	 * Enables or disables this XML datasource.
	 * @param enabled
	 *            true when enabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		fireChanged();
	}

	/**
	 * Sets the XML file path.
	 * @param filePath
	 *            to the XML file path.
	 */
	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		fireChanged();
	}

	/**
	 * Sets the source.
	 * @param source
	 *            of this datasource.
	 */
	@Override
	public void setSource(String source) {
		this.source = source;
		fireChanged();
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
		fireChanged();
		if (XmlDataSetFieldsEditor.reversed) {
			toggled = !flag;
		}
	}

	/**
	 * Returns the date pattern.
	 * @return the date pattern.
	 */
	@Override
	public String getDatePattern() {
		return datePattern;
	}

	/**
	 * Sets the date pattern.
	 * @param datePattern
	 *            the date pattern.
	 */
	@Override
	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
		fireChanged();
	}

	/**
	 * Returns the number pattern.
	 * @return the number pattern.
	 */
	@Override
	public String getNumberPattern() {
		return numberPattern;
	}

	/**
	 * Sets the number pattern.
	 * @param numberPattern
	 *            the number pattern.
	 */
	@Override
	public void setNumberPattern(String numberPattern) {
		this.numberPattern = numberPattern;
		fireChanged();
	}

	/**
	 * Returns the namespace.
	 * @return the namespace.
	 */
	@Override
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Sets the namespace.
	 * @param namespace
	 *            the namespace.
	 */
	@Override
	public void setNamespace(String namespace) {
		this.namespace = namespace;
		fireChanged();
	}

	/**
	 * Returns the root element.
	 * @return the root element.
	 */
	@Override
	public String getRoot() {
		return root;
	}

	/**
	 * Sets the root element.
	 * @param root
	 *            the root element.
	 */
	@Override
	public void setRoot(String root) {
		this.root = root;
		fireChanged();
	}

	/**
	 * Returns the tag.
	 * @return the tag.
	 */
	@Override
	public String getTag() {
		return tag;
	}

	/**
	 * Sets the tag.
	 * @param tag
	 *            the tag.
	 */
	@Override
	public void setTag(String tag) {
		this.tag = tag;
		fireChanged();
	}

	/**
	 * Returns the document.
	 * @return the document.
	 */
	@Override
	public String getDocument() {
		return document;
	}

	/**
	 * Sets the document.
	 * @param document
	 *            the document.
	 */
	@Override
	public void setDocument(String document) {
		this.document = document;
		fireChanged();
	}

	/**
	 * Returns no data for this datasource.
	 * @param dataSet
	 *            not used.
	 * @param parameters
	 *            not used.
	 * @return null.
	 */
	public IDataSetData loadData(IDataSet dataSet, Map parameters) {
		// No data is read here. Both overloads always return null, so callers must handle a null
		// result.
		return null;
	}

	/**
	 * Returns no data for this datasource.
	 * @param dataSet
	 *            not used.
	 * @return null.
	 */
	public IDataSetData loadData(IDataSet dataSet) {
		return null;
	}
}
