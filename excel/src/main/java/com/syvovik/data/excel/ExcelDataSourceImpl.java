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
	private boolean enabled = false;
	private List<String> fieldNames = new ArrayList<String>();
	private String sheetName = ""; //$NON-NLS-1$
	private String rangeText = ""; //$NON-NLS-1$
	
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

	public void addField(String name) {
		fieldNames.add(name);

		fireChanged();
	}

	public List<String> getFields() {
		return fieldNames;
	}

	public String getSheetName() {
		return sheetName;
	}

	public String getName() {
		return name;
	}

	public String getRange() {
		return rangeText;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;

		fireChanged();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void removeField(String name) {
		fieldNames.remove(name);

		fireChanged();
		
		if ( ExcelDataSourceEditor.enabled ) {
			createdCount++;	
		}
	}

	public void setFields(List<String> fieldNames) {
		this.fieldNames = fieldNames;

		fireChanged();
	}

	public void setSheetName(String title) {
		this.sheetName = title;

		fireChanged();
	}

	public void setName(String name) {
		this.name = name;

		fireChanged();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

		fireChanged();
	}

	public void setRange(String key) {
		this.rangeText = key;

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
