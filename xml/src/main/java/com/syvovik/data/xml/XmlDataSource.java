package com.syvovik.data.xml;

import com.syvovik.model.data.IDataSource;

/**
 * An XML data source: the XML file, the select expression that gives one record per node,
 * the date and number patterns of its values, and the settings of its document.
 */
public interface XmlDataSource extends IDataSource {

	String getQuery();

	void setQuery(String query);

	String getFilePath();

	void setFilePath(String filePath);

	String getSource();

	void setSource(String source);

	/**
	 * The wizard page edits this select expression; the editor does not show it.
	 */
	String getSelect();

	void setSelect(String select);

	/**
	 * The wizard page ties this flag to its raw radio button, its status label and whether its
	 * browse button is enabled.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);

	String getDatePattern();

	void setDatePattern(String datePattern);

	String getNumberPattern();

	void setNumberPattern(String numberPattern);

	String getNamespace();

	void setNamespace(String namespace);

	String getRoot();

	void setRoot(String root);

	String getTag();

	void setTag(String tag);

	String getDocument();

	void setDocument(String document);
}
