/*
 * Looks up UI strings in a resource bundle loaded once in the static initializer; a missing key
 * comes back wrapped in exclamation marks, e.g. key "title" yields "!title!", so the gap shows in
 * the UI instead of raising an exception.
 */
package com.syvovik.data.xml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XmlEditorMessages {
	private static final ResourceBundle bundle;
	public static int usageCount;
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private XmlEditorMessages() {
	}
	
	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	
	static {
		bundle = ResourceBundle.getBundle(decode(""));
	}

	// Decodes a name stored with a repeating XOR key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 44;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
