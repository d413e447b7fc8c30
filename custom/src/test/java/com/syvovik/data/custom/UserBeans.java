/*
 * Gives the tests a user class with each shape the plug-in reads: a list of two beans, an array of
 * one bean, a static-mode method that returns a ready JRDataSource, and
 * JRDataSourceProvider.create, which non-static mode uses. Bean exposes name and city through
 * getters, matching the report fields the tests fill.
 */
package com.syvovik.data.custom;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/** The user's class of the tests: a data source provider, a data source method, a collection and an array. */
public class UserBeans implements JRDataSourceProvider {

	public static class Bean {
		private final String name;
		private final String city;

		public Bean(String name, String city) {
			this.name = name;
			this.city = city;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}
	}

	public List<Bean> getList() {
		return List.of(new Bean("Ada", "London"), new Bean("Grace", "New York"));
	}

	public Bean[] getArray() {
		return new Bean[] { new Bean("Linus", "Helsinki") };
	}

	public JRDataSource getDataSource() {
		return new JRBeanCollectionDataSource(List.of(new Bean("Alan", "Manchester")));
	}

	/**
	 * Returns false, so the provider offers no field list, and getFields returns null.
	 */
	public boolean supportsGetFieldsOperation() {
		return false;
	}

	public JRField[] getFields(JasperReport report) {
		return null;
	}

	public JRDataSource create(JasperReport report) {
		return new JRBeanCollectionDataSource(List.of(new Bean("Edsger", "Austin"), new Bean("Barbara", "Boston")));
	}

	public void dispose(JRDataSource dataSource) {
	}
}
