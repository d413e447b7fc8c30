package com.syvovik.data.xml;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * XML Utilities.
 */
public final class XmlUtils {
	/**
	 * Reads the root element of an XML file.
	 * @param filePath
	 *            path to the XML file.
	 * @return rootElement or null;
	 */
	public static Element readRootElement(String filePath) {
		Element root = null;
		try {
			root = readDocument(filePath).getRootElement();
		} catch (Exception e) {}
		return root;
	}

	/**
	 * Read DOM Document.
	 * @param filePath
	 *            path to the XML file.
	 * @return document or null;
	 */
	public static Document readDocument(String filePath) {
		Document document = null;
		try {
			SAXReader reader = new SAXReader();
			// External entities are not resolved.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			document = reader.read(filePath);
		} catch (Exception e) {}
		return document;
	}
}
