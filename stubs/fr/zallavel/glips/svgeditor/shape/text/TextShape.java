/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.shape.text;

import com.ralvirel.util.StringUtils;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/** Text, asked for when the user clicks. */
public class TextShape extends AbstractShape {

	public static final int FONT_SIZE = 24;

	public TextShape(Editor editor) {
		super(editor);
	}

	public String getId() {
		return "TextShape";
	}

	public String getElementName() {
		return "text";
	}

	@Override
	public Element createElement(SVGHandle handle, Point2D from, Point2D to) {
		String text = JOptionPane.showInputDialog(handle.getSVGFrame(), "Text");
		return text == null || text.isEmpty() ? null : createText(handle, from, text);
	}

	public Element createText(SVGHandle handle, Point2D at, String text) {
		Element e = newElement(handle);
		e.setAttribute("x", "" + at.getX());
		e.setAttribute("y", "" + at.getY());
		e.setAttribute("style", "fill:" + StringUtils.getHexValueFromColor(editor.getSVGColorManager().getCurrentColor())
				+ ";font-family:SansSerif;font-size:" + FONT_SIZE + "px");
		e.setTextContent(text);
		return e;
	}

	@Override
	public void setColor(Element element, String color) {
		EditorToolkit.setStyleProperty(element, "fill", color);
	}
}
