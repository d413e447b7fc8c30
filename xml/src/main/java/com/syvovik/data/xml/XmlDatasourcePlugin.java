package com.syvovik.data.xml;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class XmlDatasourcePlugin extends AbstractUIPlugin {

	public static final String pluginId = "com.syvovik.data.xml";

	private static final String ICONS = "icons/";

	// The shared instance
	private static XmlDatasourcePlugin instance;

	/**
	 * Starts the plug-in and registers its images.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set after super.start, so getDefault returns null until the plug-in has started and
		// again after stop. XmlTreeContentProvider reads the image registry through it when
		// constructed.
		instance = this;
		ImageRegistry registry = getImageRegistry();
		for (XmlImages image : XmlImages.values()) {
			// Images are keyed by enum constant name, which is the key XmlTreeContentProvider uses
			// to look them up.
			registry.put(image.name(), imageDescriptorFromPlugin(pluginId, ICONS + image.file()));
		}
	}

	/**
	 * Stops the plug-in.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static XmlDatasourcePlugin getDefault() {
		return instance;
	}
}
