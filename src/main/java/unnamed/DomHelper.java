package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reads and writes the attributes and child elements of XML elements. */
public final class DomHelper {
	private DomHelper() {
	}

	/** The attribute's value, or null when the element has no such attribute. */
	public static String getAttribute(Element element, String name) {
		// Element.getAttribute gives the empty text for a missing attribute, so hasAttribute is
		// checked to tell missing from empty.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public static String getString(Element element, String name) {
		return getAttribute(element, name);
	}

	/** The attribute as an integer; 0 when it is missing or no integer. */
	public static int getInt(Element element, String name) {
		try {
			// A missing attribute reads as the empty text, which does not parse and so gives 0
			// too; spaces around the number are allowed.
			return Integer.parseInt(element.getAttribute(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The attribute as a number, or the fallback when it is missing or no number. */
	public static double getDouble(Element element, String name, double fallback) {
		try {
			// As in getInt, a missing attribute reads as the empty text and ends at the fallback.
			return Double.parseDouble(element.getAttribute(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The text of the first child element of that name, or null. */
	public static String getChildText(Element element, String name) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are searched; the text returned includes that of the child's
			// own descendants.
			if (node instanceof Element child && child.getNodeName().equals(name)) {
				return child.getTextContent();
			}
		}
		return null;
	}

	/** The attribute, else the text of the child element of that name, else the empty text. */
	public static String findAttribute(Element element, String name) {
		String value = getAttribute(element, name);
		if (value == null) {
			value = getChildText(element, name);
		}
		// Never null: a missing attribute and a missing child both give the empty text.
		return value == null ? "" : value;
	}

	/** Adds a child element with the text to the parent. */
	public static Element addChild(Element parent, String name, String text) {
		Element child = parent.getOwnerDocument().createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	/** The elements of the list. */
	public static List<Element> toElementList(NodeList nodes) {
		List<Element> elements = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text, comment and other nodes that are no elements are skipped.
			if (nodes.item(i) instanceof Element element) {
				elements.add(element);
			}
		}
		return elements;
	}
}
