/*
 * On selection, makes the CustomDataSourcePage reload its collection methods only; its bean
 * properties and class loader are left as they are.
 */
package com.syvovik.data.custom;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoadCollectionMethodsListener extends SelectionAdapter {

	final CustomDataSourcePage page;

	LoadCollectionMethodsListener(final CustomDataSourcePage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.loadCollectionMethods();
	}

}
