/*
 * Bundle activator for the Excel data source UI. start records the running instance for
 * getInstance, then registers icons through ExcelImages, which itself calls getInstance. For that
 * reason the instance must be set before loadImages, as it is here. stop clears the instance. Both
 * methods also read or flip the shared static flags in ExcelMessages and ExcelDataSourceEditor.
 */
package com.syvovik.data.excel;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ExcelDatasourcePlugin extends AbstractUIPlugin {

	public static final String pluginId;

	private static ExcelDatasourcePlugin instance;

	// The plugin id is stored XOR-encoded and decoded when the class is loaded.
	static {
		// Same five-step XOR cycle as the other classes, here 59, 74, 13, 103 and 46 by position
		// modulo 5.
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 103;
					break;
				default:
					mask = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		pluginId = new String(chars).intern();
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The flag is captured before super.start, so the later branch uses its value from before
		// startup.
		boolean f = ExcelMessages.flag;
		super.start(context);
		instance = this;
		new ExcelImages().loadImages();
		if (f)
			ExcelDataSourceEditor.enabled = !ExcelDataSourceEditor.enabled;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		boolean f = ExcelMessages.flag;
		// Cleared before super.stop, so getInstance already returns null while the superclass
		// shuts down.
		instance = null;
		super.stop(context);
		if (ExcelDataSourceEditor.enabled)
			ExcelMessages.flag = !f;
	}

	public static ExcelDatasourcePlugin getInstance() {
		return instance;
	}
}
