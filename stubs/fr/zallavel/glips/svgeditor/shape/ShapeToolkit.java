/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.shape;

import fr.zallavel.glips.svgeditor.Editor;

import org.w3c.dom.Element;

public class ShapeToolkit {

	private ShapeToolkit() {}

	/** The tool that handles the element, or null. */
	public static AbstractShape getShapeModule(Element element) {
		for (AbstractShape s : Editor.getEditor().getShapeModules()) {
			if (s.getElementName().equals(element.getLocalName())) {
				return s;
			}
		}
		return null;
	}
}
