/*
 * On selection, makes the CustomDataSourcePage reload its bean properties, without touching its
 * class loader or collection methods.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoadBeanPropertiesListener extends SelectionAdapter {

	final CustomDataSourcePage page;

	LoadBeanPropertiesListener(final CustomDataSourcePage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.loadBeanProperties();
	}

}
