/*
 * Plug-in activator that holds the running instance in a static field from start to stop, so
 * getDefault can hand it to other classes, and registers the plug-in's images once that instance
 * is set. A static initializer builds the plug-in id string when the class loads.
 */
package com.syvovik.data.custom;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class CustomDataSourcePlugin extends AbstractUIPlugin {
	
	public static final String pluginId;
	static {
		// Each character is XORed with one of five masks chosen by its index modulo 5; for index
		// 7, 7 % 5 = 2 selects mask 92, and the result is interned into the constant.
		String temp = "".intern();
		char[] cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 116;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 29;
				break;
			default:
				mask = 2;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		pluginId = new String(cts).intern();
	}

	// The shared instance
	private static CustomDataSourcePlugin instance;

	/**
	 * Start the plug-in.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		boolean active = Messages.active;
		super.start(context);
		// Must come before ImageRegistryLoader is created, because its constructor reads the image
		// registry through getDefault().
		instance = this;
		new ImageRegistryLoader().registerImages();
		if(active) CustomDataSourceWizardPage.toggled = !CustomDataSourceWizardPage.toggled;
	}

	/**
	 * Stop the plug-in.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean active = Messages.active;
		// From here until the next start, getDefault() returns null.
		instance = null;
		super.stop(context);
		if(CustomDataSourceWizardPage.toggled) Messages.active = !active;
	}

	/**
	 * Returns the shared instance.
	 */
	public static CustomDataSourcePlugin getDefault() {
		return instance;
	}
}
