/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.display.canvas;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;
import fr.zallavel.glips.svgeditor.shape.path.PathShape;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Shows a document, drawn again after each change, at a zoom, and lets the
 * user draw on it with the tool the selection manager holds.
 */
public class SVGCanvas extends JComponent {

	private static final long serialVersionUID = 1L;

	public enum ZoomAction {
		ZOOM_IN, ZOOM_OUT, ZOOM_100, ZOOM_ORIGINAL, ZOOM_FIT_WINDOW
	}

	private final Editor editor;
	private final SVGHandle handle;
	private Document document;
	private BufferedImage offscreen;
	private double zoom = 1;
	private boolean paintbrushMode;
	private boolean blackOut;
	private Line2D measureLine;
	private Element savedMeasureElement;
	private final Map<String, BufferedImage> paintbrushImages = new HashMap<String, BufferedImage>();
	private Point pressed;
	private Point current;
	private final List<Point> brush = new ArrayList<Point>();

	public SVGCanvas(Editor editor, SVGHandle handle) {
		this.editor = editor;
		this.handle = handle;
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				current = e.getPoint();
				if (paintbrushMode) {
					brush.add(current);
				}
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				released(e.getPoint());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** An empty document of that size in pixels. */
	public void newDocument(String width, String height) {
		Document doc = SVGDOMImplementation.getDOMImplementation().createDocument(EditorToolkit.SVG_NS, "svg", null);
		doc.getDocumentElement().setAttribute("width", width);
		doc.getDocumentElement().setAttribute("height", height);
		setDocument(doc);
	}

	public void setDocument(Document doc) {
		doc.getDocumentElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xlink", EditorToolkit.XLINK_NS);
		document = doc;
		refresh();
	}

	public Document getDocument() {
		return document;
	}

	/** Draws the document again. */
	public void refresh() {
		Point2D size = getGeometryCanvasSize();
		offscreen = EditorToolkit.render(document, (int) Math.ceil(size.getX()), (int) Math.ceil(size.getY()));
		setPreferredSize(getScaledCanvasSize());
		revalidate();
		repaint();
	}

	public Point2D getGeometryCanvasSize() {
		Element root = document.getDocumentElement();
		return new Point2D.Double(EditorToolkit.getPixelledNumber(root.getAttribute("width")),
				EditorToolkit.getPixelledNumber(root.getAttribute("height")));
	}

	public Dimension getScaledCanvasSize() {
		Point2D size = getGeometryCanvasSize();
		return new Dimension((int) Math.ceil(size.getX() * zoom), (int) Math.ceil(size.getY() * zoom));
	}

	public void setCanvasPreferredSize(Dimension size) {
		setPreferredSize(size);
		revalidate();
	}

	public double getZoom() {
		return zoom;
	}

	/** Nothing reads the mode: the zoom follows handleZoom. */
	public void setZoomMode(ZoomAction mode) {
	}

	public void handleZoom(ZoomAction action) {
		switch (action) {
		case ZOOM_IN:
			zoom *= 1.5;
			break;
		case ZOOM_OUT:
			zoom /= 1.5;
			break;
		case ZOOM_FIT_WINDOW:
			Point2D size = getGeometryCanvasSize();
			Dimension view = getParent() instanceof JViewport ? getParent().getSize() : getSize();
			zoom = Math.min(view.width / size.getX(), view.height / size.getY());
			break;
		default:
			zoom = 1;
		}
		setCanvasPreferredSize(getScaledCanvasSize());
		repaint();
	}

	/** The document drawn at its own size. */
	public BufferedImage getOffscreen() {
		return offscreen;
	}

	public void refreshCanvasContent(boolean a, boolean b, Object c) {
		refresh();
	}

	public void requestUpdateContent(Area area) {
		refresh();
	}

	public void doRepaint(Object area) {
		repaint();
	}

	public boolean isPaintbrushMode() {
		return paintbrushMode;
	}

	public void setPaintbrushMode(boolean on) {
		paintbrushMode = on;
	}

	public void setBlackOut(boolean on) {
		blackOut = on;
	}

	/** The last line drawn, in canvas coordinates, or null. */
	public Line2D getMeasureLine() {
		return measureLine;
	}

	public Element getSavedMeasureElement() {
		return savedMeasureElement;
	}

	public void setSavedMeasureElement(Element e) {
		savedMeasureElement = e;
	}

	public Map<String, BufferedImage> getPaintbrushImages() {
		return paintbrushImages;
	}

	/** Paints every visible pixel of the stroke in the colour. */
	public void replacePaintbrushColor(BufferedImage image, Color color) {
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int alpha = image.getRGB(x, y) & 0xff000000;
				if (alpha != 0) {
					image.setRGB(x, y, alpha | (color.getRGB() & 0xffffff));
				}
			}
		}
	}

	private Point2D toDocument(Point p) {
		return handle.getTransformsManager().getScaledPoint(p, true);
	}

	private void pressed(MouseEvent e) {
		pressed = current = e.getPoint();
		brush.clear();
		brush.add(pressed);
		if (editor.getSelectionManager().getMode() == Editor.SelectionManager.REGULAR) {
			Element hit = elementAt(toDocument(pressed));
			if (hit == null) {
				handle.getSelection().clearSelection();
			} else if (!handle.getSelection().getSelectedElements().contains(hit)) {
				if (!e.isShiftDown()) {
					handle.getSelection().clearSelection();
				}
				handle.getSelection().handleSelection(hit, e.isShiftDown(), true);
			}
		}
	}

	private Element elementAt(Point2D p) {
		Element hit = null;
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !handle.getSelection().isLocked((Element) n)) {
				Rectangle2D b = handle.getSvgElementsManager().getSensitiveBounds((Element) n);
				b.setRect(b.getX() - 4, b.getY() - 4, b.getWidth() + 8, b.getHeight() + 8);
				if (b.contains(p)) {
					hit = (Element) n;
				}
			}
		}
		return hit;
	}

	private void released(Point end) {
		if (pressed == null) {
			return;
		}
		Point start = pressed;
		pressed = current = null;
		Editor.SelectionManager manager = editor.getSelectionManager();
		AbstractShape module = manager.getShapeModule();
		if (manager.getMode() == Editor.SelectionManager.REGULAR) {
			if (!start.equals(end) && !handle.getSelection().getSelectedElements().isEmpty()) {
				manager.validateTranslateAction(handle.getSelection().getSelectedElements(), toDocument(start), toDocument(end));
			}
		} else if (paintbrushMode) {
			addBrushStroke();
		} else if (module != null) {
			Element created = module.createElement(handle, toDocument(start), toDocument(end));
			if (created != null) {
				if (module instanceof PathShape) {
					measureLine = new Line2D.Double(start, end);
					savedMeasureElement = created;
				}
				handle.changed();
			}
		}
		repaint();
	}

	private void addBrushStroke() {
		if (brush.size() < 2) {
			return;
		}
		float width = (float) (handle.getLineSize() * zoom);
		Path2D path = new Path2D.Double();
		path.moveTo(brush.get(0).x, brush.get(0).y);
		for (Point p : brush) {
			path.lineTo(p.x, p.y);
		}
		Rectangle2D b = path.getBounds2D();
		int pad = (int) Math.ceil(width);
		Rectangle view = new Rectangle((int) b.getX() - pad, (int) b.getY() - pad, (int) b.getWidth() + 2 * pad, (int) b.getHeight() + 2 * pad);
		BufferedImage image = new BufferedImage(view.width, view.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(editor.getSVGColorManager().getCurrentColor());
		g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.translate(-view.x, -view.y);
		g.draw(path);
		g.dispose();
		String key = Long.toString(System.nanoTime());
		Element e = new ImageShape(editor).createElement(handle, handle.getTransformsManager().getScaledRectangle(view, true), image);
		e.setAttribute("paintbrush_image", key);
		paintbrushImages.put(key, image);
		brush.clear();
	}

	@Override
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0.create();
		Dimension size = getScaledCanvasSize();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		if (offscreen != null) {
			g.drawImage(offscreen, 0, 0, size.width, size.height, null);
		}
		g.setColor(blackOut ? Color.BLACK : editor.getSVGColorManager().getCurrentColor());
		Editor.SelectionManager manager = editor.getSelectionManager();
		if (pressed != null && current != null) {
			if (paintbrushMode) {
				g.setStroke(new BasicStroke((float) (handle.getLineSize() * zoom), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				for (int i = 1; i < brush.size(); i++) {
					g.drawLine(brush.get(i - 1).x, brush.get(i - 1).y, brush.get(i).x, brush.get(i).y);
				}
			} else if (manager.getMode() != Editor.SelectionManager.REGULAR && manager.getShapeModule() instanceof PathShape) {
				g.drawLine(pressed.x, pressed.y, current.x, current.y);
			} else if (manager.getMode() != Editor.SelectionManager.REGULAR && !(manager.getShapeModule() instanceof TextShape)) {
				g.draw(new Rectangle(Math.min(pressed.x, current.x), Math.min(pressed.y, current.y),
						Math.abs(current.x - pressed.x), Math.abs(current.y - pressed.y)));
			}
		}
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
		int dx = manager.getMode() == Editor.SelectionManager.REGULAR && pressed != null ? current.x - pressed.x : 0;
		int dy = manager.getMode() == Editor.SelectionManager.REGULAR && pressed != null ? current.y - pressed.y : 0;
		for (Element e : handle.getSelection().getSelectedElements()) {
			Shape b = handle.getTransformsManager().getScaledRectangle(handle.getSvgElementsManager().getSensitiveBounds(e), false);
			g.translate(dx, dy);
			g.draw(b);
			g.translate(-dx, -dy);
		}
		g.dispose();
	}
}
