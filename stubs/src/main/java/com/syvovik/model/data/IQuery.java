/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data;

/**
 * The query of a data set and the name of the data source it runs on.
 */
public interface IQuery {

	String getQueryText();

	void setQueryText(String queryText);

	String getDataSourceName();

	void setDataSourceName(String dataSourceName);
}
