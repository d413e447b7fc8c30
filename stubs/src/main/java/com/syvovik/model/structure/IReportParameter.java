/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.structure;

/**
 * A parameter of a report.
 */
public interface IReportParameter {
}
