/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.datasource;

/**
 * A wizard that builds a data set's query.
 */
public interface IQueryWizard {
}
