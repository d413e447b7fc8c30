/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data;

import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.TypedIdentifier;

/**
 * A field of a data set: name, type (a class name) and description.
 */
public interface IReportField extends TypedIdentifier {

	/** Index of the field's type in {@link com.syvovik.model.structure.enums.Type#values()}. */
	int getTypeIndex();

	void setClassName(String className);

	String getDescription();

	void setDescription(String description);

	String getExpression();

	void setExpression(String expression);

	void setParent(ReportTemplate.Fields parent);
}
