/*
 * Holds the settings of an Excel data source: a name, a file path, a header-row flag, a list of
 * column names, and date and number patterns. Every setter, and the add and remove column methods,
 * stores the change and then calls the inherited fireChanged, so the base class's change
 * notification runs after each edit. The getters only return the stored values.
 */
package com.syvovik.data.excel;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IDataSetData;
import com.syvovik.model.data.impl.AbstractDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple data source implementation.
 * 
 */
public class ExcelDataSourceImpl extends AbstractDataSource implements
		ExcelDataSource {

	private String name = ""; //$NON-NLS-1$
	private String filePath = ""; //$NON-NLS-1$
	private boolean headerRow = false;
	/**
	 * Column names in insertion order; duplicates are kept, and removeColumnName drops only the
	 * first equal entry.
	 */
	private List<String> columnNames = new ArrayList<String>();
	private String datePattern = ""; //$NON-NLS-1$
	private String numberPattern = ""; //$NON-NLS-1$
	
	public static int createdCount = 0;

	/**
	 * Simple data source constructor.
	 * 
	 * @param uuid
	 */
	public ExcelDataSourceImpl(String uuid) {
		super(uuid);
		
		if (createdCount != 0 ) {
			ExcelDataSourceEditor.enabled = !ExcelDataSourceEditor.enabled;
		}
	}

	public void addColumnName(String columnName) {
		columnNames.add(columnName);

		fireChanged();
	}

	/**
	 * Returns the live list, not a copy, so edits made through it change this source without
	 * calling fireChanged.
	 */
	public List<String> getColumnNames() {
		return columnNames;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public String getName() {
		return name;
	}

	public String getNumberPattern() {
		return numberPattern;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;

		fireChanged();
	}

	public boolean isHeaderRow() {
		return headerRow;
	}

	public void removeColumnName(String columnName) {
		columnNames.remove(columnName);

		fireChanged();
		
		if ( ExcelDataSourceEditor.enabled ) {
			createdCount++;	
		}
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list show up here
	 * without any notification.
	 */
	public void setColumnNames(List<String> columnNames) {
		this.columnNames = columnNames;

		fireChanged();
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;

		fireChanged();
	}

	public void setName(String name) {
		this.name = name;

		fireChanged();
	}

	public void setHeaderRow(boolean headerRow) {
		this.headerRow = headerRow;

		fireChanged();
	}

	public void setNumberPattern(String numberPattern) {
		this.numberPattern = numberPattern;

		fireChanged();
	}

	@Override
	public IDataSetData loadData(IDataSet dataSet) {
		return null;
	}

	@Override
	public IDataSetData loadData(IDataSet dataSet, Map context) {
		return null;
	}
}
