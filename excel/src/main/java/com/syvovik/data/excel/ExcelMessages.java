/*
 * Holds the single ResourceBundle used for this plugin's UI text, loaded once when the class
 * initializes, together with a static flag shared with the plugin lifecycle code.
 */
package com.syvovik.data.excel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ExcelMessages {

	private static final ResourceBundle bundle;

	/**
	 * Public and mutable. ExcelDatasourcePlugin reads it in start and stop and may flip it in
	 * stop.
	 */
	public static boolean flag = false;

	// The bundle name is stored XOR-encoded and decoded when the class is loaded.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 100;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		// ResourceBundle.getBundle throws MissingResourceException when no bundle of that name
		// exists, which fails this class's initialization and makes every getMessage call fail.
		bundle = ResourceBundle.getBundle(new String(chars).intern());
	}

	private ExcelMessages() {
	}

	/**
	 * Returns the bundle text, or on a missing key the key framed by exclamation marks, for
	 * example "title" gives "!title!", so the gap shows in the UI instead of throwing.
	 */
	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return ('!' + key + '!');
		}
	}
}
