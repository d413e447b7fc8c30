/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.structure.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * The types a report field can have.
 */
public enum Type {
	STRING(String.class),
	INTEGER(Integer.class),
	LONG(Long.class),
	SHORT(Short.class),
	DOUBLE(Double.class),
	FLOAT(Float.class),
	BOOLEAN(Boolean.class),
	DATE(java.util.Date.class),
	BIG_DECIMAL(java.math.BigDecimal.class),
	OBJECT(Object.class);

	private final Class<?> typeClass;

	Type(Class<?> typeClass) {
		this.typeClass = typeClass;
	}

	public Class<?> getTypeClass() {
		return typeClass;
	}

	/** The class names of all types, in the order of {@link #values()}. */
	public static List<String> getTypes() {
		List<String> types = new ArrayList<String>();
		for (Type type : values()) {
			types.add(type.typeClass.getName());
		}
		return types;
	}

	/** The type of the given class name; {@link #OBJECT} for any other class. */
	public static Type of(String className) {
		for (Type type : values()) {
			if (type.typeClass.getName().equals(className)) {
				return type;
			}
		}
		return OBJECT;
	}
}
