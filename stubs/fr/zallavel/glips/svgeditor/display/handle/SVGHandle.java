/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.canvas.SVGFrame;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JScrollPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** One open document: its canvas, window, selection and undo history. */
public class SVGHandle {

	public class ScrollPane extends JScrollPane {
		private static final long serialVersionUID = 1L;

		ScrollPane() {
			super(canvas);
		}

		public SVGCanvas getSVGCanvas() {
			return canvas;
		}
	}

	/** Converts between the zoomed canvas and the document. */
	public class TransformsManager {
		public Point2D getScaledPoint(Point2D p, boolean toDocument) {
			double z = toDocument ? 1 / canvas.getZoom() : canvas.getZoom();
			return new Point2D.Double(p.getX() * z, p.getY() * z);
		}

		public Rectangle2D getScaledRectangle(Rectangle2D r, boolean toDocument) {
			double z = toDocument ? 1 / canvas.getZoom() : canvas.getZoom();
			return new Rectangle2D.Double(r.getX() * z, r.getY() * z, r.getWidth() * z, r.getHeight() * z);
		}
	}

	/** Keeps copies of the document before each change. */
	public class UndoRedo {
		private final Deque<Node> undo = new ArrayDeque<Node>();
		private final Deque<Node> redo = new ArrayDeque<Node>();

		void record() {
			undo.push(canvas.getDocument().getDocumentElement().cloneNode(true));
			redo.clear();
		}

		public void undoLastAction() {
			swap(undo, redo);
		}

		public void redoLastAction() {
			swap(redo, undo);
		}

		private void swap(Deque<Node> from, Deque<Node> to) {
			if (!from.isEmpty()) {
				Element root = canvas.getDocument().getDocumentElement();
				to.push(root.cloneNode(true));
				canvas.getDocument().replaceChild(from.pop(), root);
				selection.clearSelection();
				backgroundElement = findById("background");
				setModified(true);
				canvas.refresh();
			}
		}
	}

	/** Element bounds in document coordinates, through their own transform. */
	public class SvgElementsManager {
		public Rectangle2D getSensitiveBounds(Element e) {
			return EditorToolkit.getTransform(e).createTransformedShape(localBounds(e)).getBounds2D();
		}

		private Rectangle2D localBounds(Element e) {
			switch (e.getLocalName()) {
			case "rect":
			case "image":
				return new Rectangle2D.Double(num(e, "x"), num(e, "y"), num(e, "width"), num(e, "height"));
			case "line":
				Rectangle2D r = new Rectangle2D.Double(num(e, "x1"), num(e, "y1"), 0, 0);
				r.add(num(e, "x2"), num(e, "y2"));
				return r;
			case "path":
				String[] n = e.getAttribute("d").replaceAll("[A-Za-z,]", " ").trim().split("\\s+");
				Rectangle2D p = new Rectangle2D.Double(Double.parseDouble(n[0]), Double.parseDouble(n[1]), 0, 0);
				for (int i = 2; i + 1 < n.length; i += 2) {
					p.add(Double.parseDouble(n[i]), Double.parseDouble(n[i + 1]));
				}
				return p;
			case "text":
				Rectangle2D t = new Font("SansSerif", Font.PLAIN, TextShape.FONT_SIZE)
						.getStringBounds(e.getTextContent(), new FontRenderContext(null, true, true));
				t.setRect(num(e, "x") + t.getX(), num(e, "y") + t.getY(), t.getWidth(), t.getHeight());
				return t;
			default:
				return new Rectangle2D.Double();
			}
		}

		private double num(Element e, String attribute) {
			return EditorToolkit.getPixelledNumber(e.getAttribute(attribute));
		}
	}

	private final Editor editor;
	private final String name;
	private final SVGCanvas canvas;
	private final ScrollPane scrollPane;
	private final Selection selection;
	private final TransformsManager transformsManager = new TransformsManager();
	private final UndoRedo undoRedo = new UndoRedo();
	private final SvgElementsManager svgElementsManager = new SvgElementsManager();
	private final SVGFrame frame;
	private BufferedImage initialImage;
	private File file;
	private boolean modified;
	private boolean initialBackground;
	private Element backgroundElement;
	private int lineSize = 5;
	private boolean filledRect;
	private int ids;

	public SVGHandle(Editor editor, String name) {
		this.editor = editor;
		this.name = name;
		canvas = new SVGCanvas(editor, this);
		scrollPane = new ScrollPane();
		selection = new Selection(editor, this);
		frame = new SVGFrame(this);
	}

	public String getName() {
		return name;
	}

	public ScrollPane getScrollPane() {
		return scrollPane;
	}

	public SVGCanvas getCanvas() {
		return canvas;
	}

	public SVGFrame getSVGFrame() {
		return frame;
	}

	public Selection getSelection() {
		return selection;
	}

	public TransformsManager getTransformsManager() {
		return transformsManager;
	}

	public UndoRedo getUndoRedo() {
		return undoRedo;
	}

	public SvgElementsManager getSvgElementsManager() {
		return svgElementsManager;
	}

	public BufferedImage getInitialImage() {
		return initialImage;
	}

	public void setInitialImage(BufferedImage image) {
		initialImage = image;
	}

	/** Nothing reads it: the program writes the temp file itself. */
	public void setTempFileLocation(File f) {
	}

	/** The file the user saved to or opened, or null. */
	public File getFile() {
		return file;
	}

	public void setFile(File f) {
		file = f;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		frame.setTitle(name + (modified ? "*" : ""));
	}

	/** While true, changes make no undo step and leave the document unmodified. */
	public void setInitialBackground(boolean initialBackground) {
		this.initialBackground = initialBackground;
	}

	public boolean isInitialBackground() {
		return initialBackground;
	}

	public Element getBackgroundElement() {
		return backgroundElement;
	}

	/** The picture under the drawing; it is never deleted while it is the background. */
	public void setBackgroundElement(Element e) {
		if (e != null) {
			e.setAttribute("id", "background");
		}
		backgroundElement = e;
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int size) {
		lineSize = size;
	}

	public boolean isFilledRect() {
		return filledRect;
	}

	public void setFilledRect(boolean filled) {
		filledRect = filled;
	}

	public String newId() {
		return "e" + (++ids);
	}

	public Element findById(String id) {
		for (Node n = canvas.getDocument().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && id.equals(((Element) n).getAttribute("id"))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Call before changing the document, for undo. */
	public void beforeChange() {
		if (!initialBackground) {
			undoRedo.record();
		}
	}

	/** Call after changing the document: it is drawn again. */
	public void changed() {
		if (!initialBackground) {
			setModified(true);
		}
		canvas.refresh();
	}
}
