/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data;

/**
 * A data source of the report designer.
 */
public interface IDataSource {

	String getName();

	void setName(String name);

	String getType();
}
