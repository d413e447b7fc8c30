/*
 * Looks up display strings in one ResourceBundle, loaded when the class initializes, whose base
 * name comes from the five-mask XOR pass. getMessage does not throw for a missing key and instead
 * returns the key wrapped in exclamation marks. The active flag is public mutable static state
 * that the plug-in activator reads and flips.
 */
package com.syvovik.data.custom;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle bundle;
	public static boolean active;
	static {
		String temp = "".intern();
		char[] cts= temp.toCharArray();
		for (int i = 0; i < cts.length; i++) {
			char c = cts[i];
			int mask = 0;
			switch (i % 5) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 54;
				break;
			}
			cts[i] = (char) (c ^ mask);
		}
		// If no bundle matches the base name, getBundle throws MissingResourceException, which
		// fails class initialization and every later use of Messages.
		bundle = ResourceBundle.getBundle(new String(cts).intern());
	}

	private Messages() {
	}

	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException localMissingResourceException) {
			// nothing to do
		}
		// A missing key "title" comes back as "!title!", so an absent entry shows up visibly in
		// the UI instead of raising an error.
		return '!' + key + '!';
	}
}
