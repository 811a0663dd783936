/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.shape;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

/** Pictures, embedded as PNG; the background picture goes under the rest. */
public class ImageShape extends AbstractShape {

	public ImageShape(Editor editor) {
		super(editor);
	}

	public String getId() {
		return "ImageShape";
	}

	public String getElementName() {
		return "image";
	}

	public Element createElement(SVGHandle handle, Rectangle2D rect, BufferedImage image) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Element e = newElement(handle);
		if (handle.isInitialBackground() && e.getParentNode().getFirstChild() != e) {
			e.getParentNode().insertBefore(e, e.getParentNode().getFirstChild());
		}
		e.setAttribute("x", "" + rect.getX());
		e.setAttribute("y", "" + rect.getY());
		e.setAttribute("width", "" + rect.getWidth());
		e.setAttribute("height", "" + rect.getHeight());
		e.setAttribute("preserveAspectRatio", "none");
		e.setAttributeNS(EditorToolkit.XLINK_NS, "xlink:href",
				"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
		handle.changed();
		return e;
	}
}
