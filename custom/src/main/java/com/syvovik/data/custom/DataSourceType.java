package com.syvovik.data.custom;

/**
 * The images of this plug-in: one per data source type and one each for methods and fields.
 */
public enum DataSourceType {
	/**
	 * values() and ordinal() follow this declaration order, so reordering the constants changes
	 * both.
	 */
	BEAN_DATASOURCE("bean_datasource.gif"),
	JASPER_DATASOURCE("jasper_datasource.gif"),
	EMPTY_DATASOURCE("empty_datasource.gif"),
	METHOD("method.gif"),
	FIELD("field.gif");

	public static boolean active;

	private final String file;

	DataSourceType(String file) {
		this.file = file;
	}

	/**
	 * Returns the image file name.
	 */
	public String file() {
		return file;
	}
}
