/*
 * Handles the browse button on a CustomDataSourcePage by opening a preference dialog on the page's
 * shell, then refreshing the page's class loader and its collection-method and bean-property
 * lists.
 */
package com.syvovik.data.custom;

import com.syvovik.core.shared.utils.SharedUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.dialogs.PreferencesUtil;

class BrowseClassListener extends SelectionAdapter {

	final CustomDataSourcePage page;

	private static final String pageId = "".intern();

	BrowseClassListener(final CustomDataSourcePage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		PreferencesUtil.createPreferenceDialogOn(page.getShell(), pageId, null, null).open();

		// The new loader is stored before both reloads run, and the dialog's open() blocks until
		// it closes, so any change made there is picked up.
		page.classLoader = SharedUtils.getClassLoader();

		page.loadCollectionMethods();
		page.loadBeanProperties();
	}

}
