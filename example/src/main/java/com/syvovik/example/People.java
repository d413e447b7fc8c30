/*
 * A user's class for the example, on the report's class path: it provides people from a method
 * that returns a JRDataSource (Custom, static), as a JRDataSourceProvider (Custom, non-static),
 * and as a Collection or an array of beans (JavaBeans).
 */
package com.syvovik.example;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Each access path gives its own people, so the output shows which way was taken: getList,
 * getArray and getDataSource give Ada and Grace, and create gives Linus.
 */
public class People implements JRDataSourceProvider {

	/** A bean with the properties name and city. */
	public static class Person {
		private final String name;
		private final String city;

		public Person(String name, String city) {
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

	/**
	 * Built from getArray, so the list, the array and the data source method always give the same
	 * two people.
	 */
	public List<Person> getList() {
		return List.of(getArray());
	}

	public Person[] getArray() {
		return new Person[] { new Person("Ada", "London"), new Person("Grace", "New York") };
	}

	public JRDataSource getDataSource() {
		return new JRBeanCollectionDataSource(getList());
	}

	/**
	 * This provider offers no fields, and getFields returns null.
	 */
	public boolean supportsGetFieldsOperation() {
		return false;
	}

	public JRField[] getFields(JasperReport report) {
		return null;
	}

	public JRDataSource create(JasperReport report) {
		return new JRBeanCollectionDataSource(List.of(new Person("Linus", "Helsinki")));
	}

	public void dispose(JRDataSource dataSource) {
	}
}
