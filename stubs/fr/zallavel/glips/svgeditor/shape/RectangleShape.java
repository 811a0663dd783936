/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.shape;

import com.ralvirel.util.StringUtils;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/** Rectangles, filled when the handle asks for it. */
public class RectangleShape extends AbstractShape {

	public RectangleShape(Editor editor) {
		super(editor);
	}

	public String getId() {
		return "RectangleShape";
	}

	public String getElementName() {
		return "rect";
	}

	@Override
	public Element createElement(SVGHandle handle, Point2D from, Point2D to) {
		if (Math.abs(to.getX() - from.getX()) < 2 || Math.abs(to.getY() - from.getY()) < 2) {
			return null;
		}
		Element e = newElement(handle);
		e.setAttribute("x", "" + Math.min(from.getX(), to.getX()));
		e.setAttribute("y", "" + Math.min(from.getY(), to.getY()));
		e.setAttribute("width", "" + Math.abs(to.getX() - from.getX()));
		e.setAttribute("height", "" + Math.abs(to.getY() - from.getY()));
		String color = StringUtils.getHexValueFromColor(editor.getSVGColorManager().getCurrentColor());
		e.setAttribute("style", stroke(handle) + ";fill:" + (handle.isFilledRect() ? color : "none"));
		return e;
	}

	@Override
	public void setColor(Element element, String color) {
		super.setColor(element, color);
		if (!EditorToolkit.getStyleProperty(element, "fill").equals("none")) {
			EditorToolkit.setStyleProperty(element, "fill", color);
		}
	}
}
