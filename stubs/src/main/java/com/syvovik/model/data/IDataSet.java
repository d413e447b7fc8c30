/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data;

import com.syvovik.model.structure.ReportTemplate;

/**
 * A data set of a report: its name, its query and its fields.
 */
public interface IDataSet {

	String getName();

	IQuery getQuery();

	ReportTemplate.Fields getFields();
}
