/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.structure;

import com.syvovik.model.structure.enums.Type;

/**
 * A named element of a report that has a type.
 */
public interface TypedIdentifier {

	String getName();

	void setName(String name);

	Type getType();

	void setType(Type type);
}
