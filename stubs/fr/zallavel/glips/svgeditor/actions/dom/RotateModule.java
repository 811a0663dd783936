/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.actions.dom;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.Rectangle2D;
import java.util.Set;

import org.w3c.dom.Element;

/** Turns elements about their centres: type 0 a quarter left, 1 a quarter right, 2 a half turn. */
public class RotateModule {

	public RotateModule(Editor editor) {
	}

	public void doAction(SVGHandle handle, Set<Element> elements, int type, Object extra) {
		handle.beforeChange();
		int angle = type == 0 ? -90 : type == 1 ? 90 : 180;
		for (Element e : elements) {
			Rectangle2D b = handle.getSvgElementsManager().getSensitiveBounds(e);
			EditorToolkit.prependTransform(e, "rotate(" + angle + " " + b.getCenterX() + " " + b.getCenterY() + ")");
		}
		handle.changed();
	}
}
