/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data;

/**
 * The data a data source loads for a data set.
 */
public interface IDataSetData {
}
