/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.io.managers.export.image;

import fr.zallavel.glips.svgeditor.EditorToolkit;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/** Draws a whole document as a picture and hands it to its listeners. */
public class SVGDocumentImageCreator {

	private final Document document;
	private final List<SVGDocumentImageCreatorListener> listeners = new ArrayList<SVGDocumentImageCreatorListener>();

	public SVGDocumentImageCreator(Document document, Object options) {
		this.document = document;
	}

	public static Point2D getGeometryCanvasSize(Document document) {
		return new Point2D.Double(EditorToolkit.getPixelledNumber(document.getDocumentElement().getAttribute("width")),
				EditorToolkit.getPixelledNumber(document.getDocumentElement().getAttribute("height")));
	}

	public void addImageCreatorListener(SVGDocumentImageCreatorListener listener) {
		listeners.add(listener);
	}

	/** Draws the picture at that size, on a white ground unless transparent. */
	public void createImage(Dimension size, boolean transparent) {
		BufferedImage image = EditorToolkit.render(document, size.width, size.height);
		if (!transparent) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(image, 0, 0, java.awt.Color.WHITE, null);
			image = rgb;
		}
		for (SVGDocumentImageCreatorListener l : listeners) {
			l.imageCreated(image);
		}
	}
}
