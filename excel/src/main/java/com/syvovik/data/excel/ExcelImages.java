/*
 * Registers one image descriptor per ExcelIconKey constant in the running plugin's image registry,
 * keyed by the constant's name. Each descriptor is loaded from the bundle named by strings[1], at
 * strings[0] followed by the key's file(). Construction needs ExcelDatasourcePlugin to be started,
 * because the registry comes from its instance.
 */
package com.syvovik.data.excel;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class ExcelImages {

	private final ImageRegistry registry;

	/**
	 * Throws NullPointerException before start or after stop, because getInstance returns null
	 * then.
	 */
	public ExcelImages() {
		registry = ExcelDatasourcePlugin.getInstance().getImageRegistry();
	}

	/**
	 * Both branches register the same keys in declaration order; the flagged one also flips
	 * ExcelDataSourceEditor.enabled once.
	 */
	public void loadImages() {
		int f = ExcelIconKey.flag;
		ExcelIconKey[] keyIcons = ExcelIconKey.values();
		int i = 0;
		// with the check flag set, the first key is registered without a bounds check
		if (f != 0) {
			ExcelDataSourceEditor.enabled = !ExcelDataSourceEditor.enabled;
			ExcelIconKey key = keyIcons[i];
			putImage(key.name(), strings[0], key.file());
			i++;
		}
		for (; i < keyIcons.length; i++) {
			ExcelIconKey key = keyIcons[i];
			putImage(key.name(), strings[0], key.file());
		}
	}

	private void putImage(String key, String path, String file) {
		registry.put(key, AbstractUIPlugin.imageDescriptorFromPlugin(strings[1], path + file));
	}

	/**
	 * Index 0 is the resource path prefix, and index 1 is the bundle id passed to
	 * imageDescriptorFromPlugin.
	 */
	private static final String[] strings;

	// The strings are stored XOR-encoded and decoded when the class is loaded.
	static {
		// Decoded with the position-modulo-5 XOR cycle 84, 86, 103, 28, 15.
		String[] encoded = { "", "" };
		String[] decStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 28;
						break;
					default:
						mask = 15;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			}
			decStrings[index] = new String(chars).intern();
		}
		strings = decStrings;
	}
}
