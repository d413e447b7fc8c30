/*
 * Declares the editable settings of a spreadsheet data source on top of IDataSource: a display
 * name, a file path, whether the first row holds headers, an ordered list of column names, and
 * date and number format patterns.
 */
package com.syvovik.data.excel;

import com.syvovik.model.data.IDataSource;

import java.util.List;

public interface ExcelDataSource extends IDataSource {

	public String getName();

	public void setName(String name);

	public String getFilePath();

	public void setFilePath(String filePath);

	public boolean isHeaderRow();

	public void setHeaderRow(boolean headerRow);

	public List<String> getColumnNames();

	public void setColumnNames(List<String> columnNames);

	public void addColumnName(String columnName);

	public void removeColumnName(String columnName);

	public String getDatePattern();

	public void setDatePattern(String datePattern);

	public String getNumberPattern();

	public void setNumberPattern(String numberPattern);
}
