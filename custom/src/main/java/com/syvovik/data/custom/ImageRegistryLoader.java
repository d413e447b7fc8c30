/*
 * Fills the plug-in's JFace image registry with one image per DataSourceType constant, keyed by
 * the constant's name. Each descriptor is resolved from a bundle id and a path made of a shared
 * prefix followed by the type's file. Construct it only after the plug-in has started, because the
 * constructor reads the registry through the shared instance.
 */
package com.syvovik.data.custom;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class loads all images.
 *
 */
public final class ImageRegistryLoader {

	private final ImageRegistry imageRegistry;
	private static final String[] resourceKeys;
	static {
		// Two strings come from the five-mask XOR pass: slot 0 is the bundle id passed to
		// imageDescriptorFromPlugin, and slot 1 is the prefix put in front of every image path.
		String[] rK = new String[2];
		String temp = "".intern();
		char[] cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 64;
				break;
			default:
				mask = 113;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[0] = temp;
		temp = "".intern();
		cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 64;
				break;
			default:
				mask = 113;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		temp = new String(cts).intern();
		rK[1] = temp;
		resourceKeys = rK;
	}

	public ImageRegistryLoader() {
		imageRegistry = CustomDataSourcePlugin.getDefault().getImageRegistry();
	}

	public void registerImages() {
		if (DataSourceType.active) {
			CustomDataSourceWizardPage.toggled = !CustomDataSourceWizardPage.toggled;
		}
		// Each image is keyed by the enum constant's name, so other code can look an image up by a
		// type's name().
		for (DataSourceType dataSourceType : DataSourceType.values()) {
			putImage(dataSourceType.name(), resourceKeys[1], dataSourceType.file());
		}
	}

	/**
	 * ImageRegistry.put rejects a key that is already registered, so registerImages can succeed
	 * only once per registry.
	 */
	private void putImage(String key, final String prefix, final String path) {
		imageRegistry.put(key,
				AbstractUIPlugin.imageDescriptorFromPlugin(resourceKeys[0], prefix + path));
	}
}
