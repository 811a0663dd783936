/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor;

import com.ralvirel.av4.AV4Frame;

import fr.zallavel.glips.library.monitor.Monitor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.managers.dialog.CompatibleFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.dialog.SVGFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.monitor.SaveMonitor;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;
import fr.zallavel.glips.svgeditor.shape.RectangleShape;
import fr.zallavel.glips.svgeditor.shape.path.PathShape;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.util.DOMUtilities;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The editor: its open documents, tools, colour and files. */
public class Editor {

	private static Editor editor;
	private static JFrame parent;

	private AV4Frame av4Frame;
	private final IOManager ioManager = new IOManager();
	private final HandlesManager handlesManager = new HandlesManager();
	private final SelectionManager selectionManager = new SelectionManager();
	private final SVGColorManager colorManager = new SVGColorManager();
	private final Set<AbstractShape> shapeModules = new LinkedHashSet<AbstractShape>();

	public Editor() {
		editor = this;
		shapeModules.add(new RectangleShape(this));
		shapeModules.add(new PathShape(this));
		shapeModules.add(new TextShape(this));
		shapeModules.add(new ImageShape(this));
	}

	public static Editor getEditor() {
		return editor;
	}

	/** The window the editor's dialogs belong to. */
	public static JFrame getParent() {
		return parent;
	}

	public void init(JFrame parentFrame, String document, boolean a, boolean b, boolean c, boolean d, Object e) {
		parent = parentFrame;
	}

	public void setAV4Frame(AV4Frame frame) {
		av4Frame = frame;
	}

	public AV4Frame getAV4Frame() {
		return av4Frame;
	}

	public IOManager getIOManager() {
		return ioManager;
	}

	public HandlesManager getHandlesManager() {
		return handlesManager;
	}

	public Set<AbstractShape> getShapeModules() {
		return shapeModules;
	}

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	public SVGColorManager getSVGColorManager() {
		return colorManager;
	}

	public class HandlesManager {
		private final List<SVGHandle> handles = new ArrayList<SVGHandle>();
		private SVGHandle current;

		public SVGHandle createSVGHandle(String title) {
			SVGHandle h = new SVGHandle(Editor.this, title);
			handles.add(h);
			current = h;
			return h;
		}

		public SVGHandle getCurrentHandle() {
			return current;
		}

		public void setCurrentHandle(SVGHandle h) {
			current = h;
		}

		public void removeHandle(SVGHandle h) {
			handles.remove(h);
			if (current == h) {
				current = handles.isEmpty() ? null : handles.get(handles.size() - 1);
			}
		}

		/** The handle showing the document. */
		public SVGHandle getHandle(Document document) {
			for (SVGHandle h : handles) {
				if (h.getCanvas().getDocument() == document) {
					return h;
				}
			}
			return null;
		}
	}

	/** The current tool: regular selection, or mode 4, making items with a shape module. */
	public class SelectionManager {
		public static final int REGULAR = 0;
		private int mode = REGULAR;
		private AbstractShape module;

		public void setToRegularMode() {
			mode = REGULAR;
			module = null;
		}

		public void setSelectionMode(int mode, AbstractShape module) {
			this.mode = mode;
			this.module = module;
		}

		public int getMode() {
			return mode;
		}

		public AbstractShape getShapeModule() {
			return module;
		}

		/** Moves the elements by the distance between the two document points. */
		public void validateTranslateAction(Set<Element> elements, Point2D from, Point2D to) {
			if (elements.isEmpty()) {
				return;
			}
			SVGHandle h = handlesManager.getHandle(elements.iterator().next().getOwnerDocument());
			h.beforeChange();
			for (Element e : elements) {
				EditorToolkit.prependTransform(e, "translate(" + (to.getX() - from.getX()) + " " + (to.getY() - from.getY()) + ")");
			}
			h.changed();
		}
	}

	public class SVGColorManager {
		private Color current = Color.BLACK;

		public void setCurrentColor(Color c) {
			current = c;
		}

		public Color getCurrentColor() {
			return current;
		}
	}

	public class IOManager {
		private final FileOpenManager open = new FileOpenManager();
		private final FileSaveManager save = new FileSaveManager();
		private final FilePrint print = new FilePrint();

		public FileOpenManager getFileOpenManager() {
			return open;
		}

		public FileSaveManager getFileSaveManager() {
			return save;
		}

		public FilePrint getFilePrint() {
			return print;
		}
	}

	public class FileOpenManager {

		public void askUserForFile(Object options) {
			JFileChooser chooser = new JFileChooser();
			chooser.addChoosableFileFilter(new SVGFileFilter());
			chooser.setFileFilter(new CompatibleFileFilter());
			if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
				open(chooser.getSelectedFile(), null);
			}
		}

		/**
		 * Opens an SVG file, or a PNG, JPEG or GIF picture as the locked
		 * background of a new document, in a new window.
		 */
		public void open(File file, Object options) {
			try {
				SVGHandle h;
				if (file.getName().toLowerCase().endsWith(".svg")) {
					Document doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
							.createSVGDocument(file.toURI().toString());
					h = handlesManager.createSVGHandle(file.getName());
					h.getCanvas().setDocument(doc);
					h.setBackgroundElement(h.findById("background"));
					h.getSelection().lockElement(h.getBackgroundElement());
				} else {
					BufferedImage image = ImageIO.read(file);
					if (image == null) {
						throw new IOException("Not a picture: " + file);
					}
					h = handlesManager.createSVGHandle(file.getName());
					h.getCanvas().newDocument(image.getWidth() + "", image.getHeight() + "");
					h.setInitialBackground(true);
					Element bg = new ImageShape(Editor.this).createElement(h,
							new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()), image);
					h.setBackgroundElement(bg);
					h.getSelection().lockElement(bg);
					h.setInitialBackground(false);
					h.setInitialImage(image);
				}
				h.setFile(file);
				h.setModified(false);
				h.getSVGFrame().displayFrame(h.getCanvas().getScaledCanvasSize());
			} catch (IOException e) {
				JOptionPane.showMessageDialog(parent, "The file " + file + " cannot be opened:\n" + e.getMessage(), "Open",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public class FileSaveManager {

		public int getNodesCount(Node node) {
			int n = 1;
			for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
				n += getNodesCount(c);
			}
			return n;
		}

		/**
		 * Writes the document as SVG on the event thread once the events under
		 * way are handled, so that what the caller puts in the document next
		 * is written too.
		 */
		public void saveDocument(File file, SVGHandle handle, Monitor monitor, boolean inThisThread) {
			SwingUtilities.invokeLater(() -> {
				monitor.start();
				try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
					DOMUtilities.writeDocument(handle.getCanvas().getDocument(), out);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(parent, "The file " + file + " cannot be written:\n" + e.getMessage(), "Save",
							JOptionPane.ERROR_MESSAGE);
				} finally {
					monitor.setProgress(getNodesCount(handle.getCanvas().getDocument()));
					monitor.stop();
				}
			});
		}

		/** Asks where to save the window's document (when askName or not saved yet) and saves it. */
		public void saveHandleDocument(SVGHandle handle, boolean askName, JComponent parentComponent) {
			File file = handle.getFile();
			if (askName || file == null) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new SVGFileFilter());
				chooser.setSelectedFile(file != null ? file : new File(handle.getName().replaceAll("[\\\\/:*?\"<>|]", "-") + ".svg"));
				if (chooser.showSaveDialog(parentComponent) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				file = chooser.getSelectedFile();
				if (!file.getName().toLowerCase().endsWith(".svg")) {
					file = new File(file.getPath() + ".svg");
				}
			}
			saveDocument(file, handle, new SaveMonitor(parent, parentComponent, 0, getNodesCount(handle.getCanvas().getDocument())), true);
			handle.setFile(file);
			handle.setModified(false);
		}
	}

	public class FilePrint {

		/** Prints the picture, fitted to the page. */
		public void print(SVGHandle handle) {
			final BufferedImage image = handle.getCanvas().getOffscreen();
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(handle.getName());
			job.setPrintable(new Printable() {
				public int print(java.awt.Graphics g, PageFormat pf, int page) {
					if (page > 0) {
						return NO_SUCH_PAGE;
					}
					double scale = Math.min(1, Math.min(pf.getImageableWidth() / image.getWidth(), pf.getImageableHeight() / image.getHeight()));
					Graphics2D g2 = (Graphics2D) g;
					g2.translate(pf.getImageableX(), pf.getImageableY());
					g2.scale(scale, scale);
					g2.drawImage(image, 0, 0, null);
					return PAGE_EXISTS;
				}
			});
			try {
				if (job.printDialog()) {
					job.print();
				}
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(parent, e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
