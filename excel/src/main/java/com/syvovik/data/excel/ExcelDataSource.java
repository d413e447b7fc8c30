package com.syvovik.data.excel;

import com.syvovik.model.data.IDataSource;

import java.util.List;

public interface ExcelDataSource extends IDataSource {

	public String getName();

	public void setName(String name);

	public String getFilePath();

	public void setFilePath(String filePath);

	public boolean isEnabled();

	public void setEnabled(boolean enabled);

	public List<String> getFields();

	public void setFields(List<String> fields);

	public void addField(String field);

	public void removeField(String field);

	public String getSheetName();

	public void setSheetName(String sheetName);

	public String getRange();

	public void setRange(String range);
}
