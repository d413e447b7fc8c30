/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.data.impl;

import com.syvovik.model.data.IReportField;
import com.syvovik.model.structure.ReportTemplate;
import com.syvovik.model.structure.enums.Type;

/**
 * A report field that keeps its name, its type as a class name and its description.
 */
public class ReportFieldImpl implements IReportField {

	private String name = "";
	private String className = String.class.getName();
	private String description = "";
	private String expression = "";
	private ReportTemplate.Fields parent;

	public ReportFieldImpl() {
	}

	/**
	 * @param reportName name of the report the field is made for (not kept)
	 */
	public ReportFieldImpl(String reportName, String name, String className) {
		this.name = name;
		this.className = className;
	}

	public ReportFieldImpl(String name, Type type, String description) {
		this.name = name;
		setType(type);
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Type getType() {
		return Type.of(className);
	}

	public void setType(Type type) {
		this.className = type.getTypeClass().getName();
	}

	public int getTypeIndex() {
		return getType().ordinal();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setParent(ReportTemplate.Fields parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		return name;
	}
}
