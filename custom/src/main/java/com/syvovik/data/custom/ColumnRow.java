package com.syvovik.data.custom;

/**
 * A row of the trees of {@link CustomDataSourcePage}: a method or a bean property with its type.
 */
class ColumnRow {

	final CustomDataSourcePage owner;
	final String type;
	final String name;
	/** For a method: true when it returns a Collection, false for an array. */
	final boolean isStatic;

	/**
	 * Bean-property rows always pass false for isStatic. The flag carries meaning only for rows of
	 * the collection-method tree.
	 */
	ColumnRow(CustomDataSourcePage owner, String type, String name, boolean isStatic) {
		this.owner = owner;
		this.type = type;
		this.name = name;
		this.isStatic = isStatic;
	}

	/**
	 * Returns the name of the method or property.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the type shown beside the name.
	 */
	public String getAlias() {
		return type;
	}

	/**
	 * Returns what the data source keeps as its description: the method name.
	 */
	public String getDescription() {
		return name;
	}
}
