/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.model.structure;

import com.syvovik.model.data.IDataSet;
import com.syvovik.model.data.IQuery;
import com.syvovik.model.data.IReportField;

import java.util.ArrayList;
import java.util.List;

/**
 * The report being designed: a main data set and the other data sets.
 */
public class ReportTemplate {

	private final String name;
	private final IDataSet mainDataSet;
	private final List<IDataSet> dataSets = new ArrayList<IDataSet>();

	public ReportTemplate(String name, String mainDataSetName) {
		this.name = name;
		this.mainDataSet = new DataSet(mainDataSetName);
	}

	public String getName() {
		return name;
	}

	public IDataSet getMainDataSet() {
		return mainDataSet;
	}

	/** The data sets other than the main one. */
	public List<IDataSet> getDataSets() {
		return dataSets;
	}

	public IDataSet addDataSet(String dataSetName) {
		IDataSet dataSet = new DataSet(dataSetName);
		dataSets.add(dataSet);
		return dataSet;
	}

	/** The main or another data set by name, or null. */
	public IDataSet getDataSet(String dataSetName) {
		if (mainDataSet.getName().equals(dataSetName)) {
			return mainDataSet;
		}
		for (IDataSet dataSet : dataSets) {
			if (dataSet.getName().equals(dataSetName)) {
				return dataSet;
			}
		}
		return null;
	}

	/**
	 * The fields of a data set.
	 */
	public static class Fields {

		private final List<IReportField> fieldList = new ArrayList<IReportField>();

		public List<IReportField> getFieldList() {
			return fieldList;
		}
	}

	private static class DataSet implements IDataSet {

		private final String name;
		private final Fields fields = new Fields();
		private final IQuery query = new Query();

		DataSet(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public IQuery getQuery() {
			return query;
		}

		public Fields getFields() {
			return fields;
		}
	}

	private static class Query implements IQuery {

		private String queryText = "";
		private String dataSourceName = "";

		public String getQueryText() {
			return queryText;
		}

		public void setQueryText(String queryText) {
			this.queryText = queryText;
		}

		public String getDataSourceName() {
			return dataSourceName;
		}

		public void setDataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}
	}
}
