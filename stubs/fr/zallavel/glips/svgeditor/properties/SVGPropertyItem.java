/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.properties;

import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.util.LinkedList;

import org.w3c.dom.Element;

/** One property of some elements: an attribute, or a style property ("property_<name>"). */
public class SVGPropertyItem {

	private final SVGProperties properties;
	private final LinkedList<Element> elements;
	private final String attribute;
	private final String propertyId;

	public SVGPropertyItem(SVGProperties properties, LinkedList<Element> elements, String attribute, String propertyId,
			String chooser, String defaultValue, String mode, Object extra) {
		this.properties = properties;
		this.elements = elements;
		this.attribute = attribute;
		this.propertyId = propertyId;
	}

	public void changePropertyValue(String value) {
		if (elements.isEmpty()) {
			return;
		}
		SVGHandle handle = properties.editor.getHandlesManager().getHandle(elements.getFirst().getOwnerDocument());
		handle.beforeChange();
		for (Element e : elements) {
			if (attribute.equals("style")) {
				EditorToolkit.setStyleProperty(e, propertyId.replaceFirst("^property_", ""), value);
			} else {
				e.setAttribute(attribute, value);
			}
		}
		handle.changed();
	}
}
