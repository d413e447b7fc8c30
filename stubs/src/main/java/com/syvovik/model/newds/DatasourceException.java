/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.newds;

/**
 * Thrown when a data source cannot give its data.
 */
public class DatasourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatasourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
