/* Stand-in for the report designer's API, which cannot be had: only the members the plug-ins call. */
package com.syvovik.core.shared.datasource;

import com.syvovik.model.data.IDataSource;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * The page of the designer's new data source wizard.
 */
public interface IDataSourceWizardPage extends IWizardPage {

	/** Checks the page's input and shows what is wrong. */
	boolean validatePage();

	/** Puts the page's input into the data source and returns it. */
	IDataSource saveData();

	void setDataSource(IDataSource dataSource);
}
