/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.shape.path;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/** Straight lines. */
public class PathShape extends AbstractShape {

	public PathShape(Editor editor) {
		super(editor);
	}

	public String getId() {
		return "PathShape";
	}

	public String getElementName() {
		return "path";
	}

	@Override
	public Element createElement(SVGHandle handle, Point2D from, Point2D to) {
		if (from.distance(to) < 2) {
			return null;
		}
		Element e = newElement(handle);
		e.setAttribute("d", "M " + from.getX() + " " + from.getY() + " L " + to.getX() + " " + to.getY());
		e.setAttribute("style", stroke(handle) + ";fill:none");
		return e;
	}
}
