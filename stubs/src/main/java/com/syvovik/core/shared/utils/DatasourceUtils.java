/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.utils;

import com.syvovik.model.data.IDataSource;

/**
 * The data source selected in the designer; the designer sets it.
 */
public final class DatasourceUtils {

	private static IDataSource dataSource;

	private DatasourceUtils() {
	}

	public static IDataSource getDataSource() {
		return dataSource;
	}

	public static void setDataSource(IDataSource selected) {
		dataSource = selected;
	}
}
