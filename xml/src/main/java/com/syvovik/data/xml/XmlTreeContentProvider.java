package com.syvovik.data.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * XML Tree Content Provider.
 */
public class XmlTreeContentProvider extends LabelProvider implements ITreeContentProvider {
	/** Empty Object Array. */
	private static final Object[] emptyArray = new Object[] {};

	/** Image registry holding and retrieving images handling. */
	private ImageRegistry imageRegistry = XmlDatasourcePlugin.getDefault()
					.getImageRegistry();

	public static int toggle = 0;

	private static final String TEXT_PREFIX;

	static {
		// Decodes the label prefix.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		TEXT_PREFIX = new String(chars).intern();
	}

	/**
	 * Constructor.
	 */
	public XmlTreeContentProvider() {
		super();
		int flag = toggle;
		if (XmlDataSetFieldsEditor.reversed) {
			flag++;
			toggle = flag;
		}
	}

	/**
	 * Returns the child elements of the given parent element.
	 * @param parentElement
	 *            The parent element.
	 * @return An array of child XML attributes and elements.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement == null) {
			return emptyArray;
		}
		if (parentElement instanceof Document) {
			return new Object[] { ((Document) parentElement).getRootElement() };
		}
		if (parentElement instanceof Element) {
			return collectChildren((Element) parentElement);
		}
		return emptyArray;
	}

	/**
	 * Returns the parent for the given element, or <code>null</code> indicating that the parent can't be computed. In
	 * this case the tree-structured viewer can't expand a given node correctly if requested.
	 * @param element
	 *            The element.
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Returns whether the given element has children.
	 * @param element
	 *            The element.
	 * @return <code>true</code> when the element has children.
	 */
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	/**
	 * Returns the root elements for the given input.
	 * @param inputElement
	 *            The input element.
	 * @return The array of root elements of the tree
	 */
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	/**
	 * Notification that the given viewer's input has changed.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	/**
	 * Returns the label text for the given element.
	 * @param element
	 *            The tree element.
	 * @return The label text.
	 */
	public String getText(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getName();
		}
		if (element instanceof Attribute) {
			return ((Attribute) element).getName();
		}
		return TEXT_PREFIX + element.getClass();
	}

	/**
	 * Returns the label image for the given element.
	 * @param element
	 *            The XML element.
	 * @return The label image.
	 */
	public Image getImage(Object element) {
		int flag = toggle;
		if (element instanceof Element) {
			return imageRegistry.get(XmlImages.XML_ELEMENT.name());
		}
		if (element instanceof Attribute) {
			return imageRegistry.get(XmlImages.XML_ATTRIBUTE.name());
		}
		if (flag != 0) {
			XmlDataSetFieldsEditor.reversed = !XmlDataSetFieldsEditor.reversed;
		}
		return null;
	}

	/**
	 * Collects and returns all attributes and sub elements of the given Element.
	 * @param parent
	 *            The parent element.
	 * @return All attributes and sub elements of the given Element.
	 */
	@SuppressWarnings("rawtypes")
	private Object[] collectChildren(Element parent) {
		int flag = toggle;
		List children = new ArrayList();
		Iterator attributes = parent.attributeIterator();
		// When the flag is set, the first item is taken before the loop checks hasNext().
		if (flag != 0 && attributes.hasNext()) {
			children.add((Attribute) attributes.next());
		}
		while (attributes.hasNext()) {
			children.add((Attribute) attributes.next());
		}
		Iterator elements = parent.elementIterator();
		if (flag != 0 && elements.hasNext()) {
			children.add((Element) elements.next());
		}
		while (elements.hasNext()) {
			children.add((Element) elements.next());
		}
		return children.toArray();
	}
}
