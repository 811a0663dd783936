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

/** A drawing tool: it makes and recolours one kind of element. */
public abstract class AbstractShape {

	protected final Editor editor;

	protected AbstractShape(Editor editor) {
		this.editor = editor;
	}

	public abstract String getId();

	/** The name of the elements this tool handles. */
	public abstract String getElementName();

	/**
	 * Makes the element dragged from one document point to another (or
	 * clicked at the first), in the current colour and line size; null when
	 * there is nothing to make.
	 */
	public Element createElement(SVGHandle handle, Point2D from, Point2D to) {
		return null;
	}

	public void setColor(Element element, String color) {
		EditorToolkit.setStyleProperty(element, "stroke", color);
	}

	/** A new element of this kind, with an id, added to the document as an undoable step. */
	protected Element newElement(SVGHandle handle) {
		handle.beforeChange();
		Element e = handle.getCanvas().getDocument().createElementNS(EditorToolkit.SVG_NS, getElementName());
		e.setAttribute("id", handle.newId());
		handle.getCanvas().getDocument().getDocumentElement().appendChild(e);
		return e;
	}

	protected String stroke(SVGHandle handle) {
		return "stroke:" + StringUtils.getHexValueFromColor(editor.getSVGColorManager().getCurrentColor()) + ";stroke-width:" + handle.getLineSize();
	}
}
