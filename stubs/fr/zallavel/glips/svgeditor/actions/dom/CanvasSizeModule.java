/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.actions.dom;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

/** Sets the size of the current window's document. */
public class CanvasSizeModule {

	private final Editor editor;

	public CanvasSizeModule(Editor editor) {
		this.editor = editor;
	}

	public void changeCanvasSize(Point2D size) {
		SVGHandle handle = editor.getHandlesManager().getCurrentHandle();
		Element root = handle.getCanvas().getDocument().getDocumentElement();
		root.setAttribute("width", "" + size.getX());
		root.setAttribute("height", "" + size.getY());
		handle.changed();
		handle.getCanvas().setCanvasPreferredSize(handle.getCanvas().getScaledCanvasSize());
	}
}
