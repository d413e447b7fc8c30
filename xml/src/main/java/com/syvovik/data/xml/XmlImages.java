package com.syvovik.data.xml;

/**
 * The images of this plug-in.
 */
public enum XmlImages {
	/**
	 * Each file name is looked up under the plug-in's icons folder when the plug-in starts.
	 */
	XML_DATASOURCE("xml_datasource.gif"),
	XML_ELEMENT("xml_element.gif"),
	XML_ATTRIBUTE("xml_attribute.gif");

	private final String file;

	XmlImages(String file) {
		this.file = file;
	}

	/**
	 * Returns the image file name.
	 */
	public String file() {
		return file;
	}
}
