package com.syvovik.data.excel;

/**
 * The images of this plug-in.
 */
public enum ExcelIconKey {
	/**
	 * The constant's name is the image registry key.
	 */
	EXCEL_DATASOURCE("excel_datasource.gif"),
	EXCEL_COLUMN("excel_column.gif");

	public static int flag;

	private final String file;

	ExcelIconKey(String file) {
		this.file = file;
	}

	/**
	 * Returns the image file name.
	 */
	public String file() {
		return file;
	}
}
