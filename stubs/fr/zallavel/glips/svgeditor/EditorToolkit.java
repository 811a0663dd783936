/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.dom.util.DOMUtilities;
import org.apache.batik.parser.AWTTransformProducer;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditorToolkit {

	public static final String SVG_NS = SVGDOMImplementation.SVG_NAMESPACE_URI;
	public static final String XLINK_NS = "http://www.w3.org/1999/xlink";

	private EditorToolkit() {}

	/** An SVG length ("640", "640px", "10cm", ...) in pixels at 96 dpi. */
	public static double getPixelledNumber(String length) {
		String s = length == null ? "" : length.trim();
		String[] units = { "px", "pt", "pc", "mm", "cm", "in" };
		double[] px = { 1, 96 / 72.0, 16, 96 / 25.4, 96 / 2.54, 96 };
		for (int i = 0; i < units.length; i++) {
			if (s.endsWith(units[i])) {
				return Double.parseDouble(s.substring(0, s.length() - 2).trim()) * px[i];
			}
		}
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** The document drawn at the given pixel size. */
	public static BufferedImage render(Document document, int width, int height) {
		final BufferedImage[] out = new BufferedImage[1];
		ImageTranscoder t = new ImageTranscoder() {
			@Override
			public BufferedImage createImage(int w, int h) {
				return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			}

			@Override
			public void writeImage(BufferedImage image, TranscoderOutput output) {
				out[0] = image;
			}
		};
		t.addTranscodingHint(ImageTranscoder.KEY_WIDTH, Float.valueOf(Math.max(1, width)));
		t.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, Float.valueOf(Math.max(1, height)));
		try {
			t.transcode(new TranscoderInput(DOMUtilities.deepCloneDocument(document, document.getImplementation())), null);
		} catch (TranscoderException e) {
			throw new IllegalStateException(e);
		}
		return out[0];
	}

	/** The element's own transform. */
	public static AffineTransform getTransform(Element e) {
		String t = e.getAttribute("transform");
		return t.isEmpty() ? new AffineTransform() : AWTTransformProducer.createAffineTransform(t);
	}

	/** Puts a transform before the element's own. */
	public static void prependTransform(Element e, String transform) {
		String t = e.getAttribute("transform");
		e.setAttribute("transform", (transform + " " + t).trim());
	}

	/** Sets one property inside the element's style attribute. */
	public static void setStyleProperty(Element e, String name, String value) {
		StringBuilder style = new StringBuilder();
		for (String part : e.getAttribute("style").split(";")) {
			if (part.contains(":") && !part.split(":")[0].trim().equals(name)) {
				style.append(part.trim()).append(";");
			}
		}
		e.setAttribute("style", style.append(name).append(":").append(value).toString());
	}

	public static String getStyleProperty(Element e, String name) {
		for (String part : e.getAttribute("style").split(";")) {
			if (part.contains(":") && part.split(":")[0].trim().equals(name)) {
				return part.substring(part.indexOf(':') + 1).trim();
			}
		}
		return "";
	}
}
