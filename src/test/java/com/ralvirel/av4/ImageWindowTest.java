/*
 * Drives the image windows end to end through their toolbar commands: snapshots and opened
 * pictures, drawing, saving and reopening, clipboard copies, zoom and rotation, measurement, and
 * the comparison window. The program is started once, and all tests share its frame and windows.
 * Each test opens its own snapshot under a distinct title. Swing work is wrapped in onEdt, waitFor
 * polls until a condition or a value appears, and file dialogs are answered through choose.
 */
package com.ralvirel.av4;

import static com.ralvirel.av4.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ImageWindowTest {

	/**
	 * Shared by every test. No test closes its windows, so windows from earlier tests stay open.
	 */
	private static AV4Frame frame;

	/**
	 * A fresh folder for each test, used for the files it saves and opens.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception {
		frame = start();
	}

	/** A snapshot window for a 200x100 grey picture, as a camera's snapshot opens it. */
	private static SVGHandle snapshot(String title) throws Exception {
		// The 200x100 size is what later checks compare against: the canvas size, the clipboard
		// copy, the 300x150 zoom and the rotated bounds.
		BufferedImage picture = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		picture.getGraphics().setColor(Color.GRAY);
		picture.getGraphics().fillRect(0, 0, 200, 100);
		return onEdt(() -> {
			AV4Frame.createAV4ImageWindowSVG(picture, title);
			// Read in the same onEdt block as the creation, so the current handle is the window
			// that was just created.
			return Editor.getEditor().getHandlesManager().getCurrentHandle();
		});
	}

	/** The handle whose canvas a window shows (the window activated last may be another one). */
	private static SVGHandle handleOf(Frame window) throws Exception {
		// Finds the canvas inside the window and looks up its handle by the canvas's document.
		return onEdt(() -> Editor.getEditor().getHandlesManager()
				.getHandle(((SVGCanvas) find(window, c -> c instanceof SVGCanvas)).getDocument()));
	}

	private static void click(SVGHandle h, String command) throws Exception {
		onEdt(() -> {
			// doClick fires the button's action at once, so its effect can be checked when click
			// returns.
			button(h.getSVGFrame(), command).doClick();
			return null;
		});
	}

	private static void drag(SVGHandle h, int x1, int y1, int x2, int y2) throws Exception {
		drag(h.getCanvas(), x1, y1, x2, y2);
	}

	private static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
		onEdt(() -> {
			// Events are dispatched straight to the component, so no real mouse is needed. For
			// example, drag(h, 10, 10, 60, 40) presses at (10,10), drags through (35,40) and
			// (60,40), then releases at (60,40).
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, y2, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
			// No button is held any more at release, so the modifiers are 0.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Closes the message or question showing, as its window button does. */
	private static void closeMessage() throws Exception {
		// Waits for any dialog that holds an option pane, whether a message or a question.
		javax.swing.JDialog d = waitFor(() -> window(javax.swing.JDialog.class, x -> find(x, c -> c instanceof javax.swing.JOptionPane) != null));
		onEdt(() -> {
			// A window-closing event answers the pane as closed, not through any of its buttons,
			// so a question is left unconfirmed.
			d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor(() -> !d.isShowing());
		// An empty onEdt call, so work queued while the dialog closed has run before the test
		// reads any state.
		onEdt(() -> null);
	}

	private void compare(String command) {
		// Sends the command straight to the comparison window's action listener, without a button
		// click.
		AV4Frame.getOverlayFrame().overlayActions.actionPerformed(new java.awt.event.ActionEvent(this, 0, command));
	}

	private static List<Element> elements(SVGHandle h) {
		List<Element> list = new ArrayList<Element>();
		// Only direct children of the root element are counted. In these tests, index 0 is the
		// background picture.
		for (Node n = h.getCanvas().getDocument().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	@Test
	void snapshotOpensALockedBackgroundWithATempFileAndAMenuEntry() throws Exception {
		SVGHandle h = snapshot("Lab 1");
		assertEquals("Image: Lab 1*", h.getSVGFrame().getTitle());
		assertTrue(h.getSVGFrame().getWidth() <= Toolkit.getDefaultToolkit().getScreenSize().width, "toolbar off the screen");
		File temp = new File(System.getProperty("java.io.tmpdir"), "Lab_1.svg");
		assertTrue(onEdt(() -> java.nio.file.Files.readString(temp.toPath())).contains("<image"), "no picture in the temp SVG");
		assertEquals("image", h.getBackgroundElement().getLocalName());
		onEdt(() -> {
			h.getSelection().selectAllElements();
			return null;
		});
		assertTrue(h.getSelection().getSelectedElements().isEmpty());
		assertNotNull(find(frame.getJMenuBar(), c -> c instanceof AbstractButton && "Image: Lab 1".equals(((AbstractButton) c).getText())));
	}

	@Test
	void drawingMovingDeletingUndoAndClear() throws Exception {
		SVGHandle h = snapshot("Lab 2");
		onEdt(() -> {
			((AbstractButton) find(h.getSVGFrame(), c -> c instanceof AbstractButton && Color.RED.equals(c.getBackground()))).doClick();
			return null;
		});
		click(h, "DRAW_FILLED_RECT");
		drag(h, 10, 10, 60, 40);
		click(h, "DRAW_STRAIGHT_LINE");
		drag(h, 20, 80, 180, 80);
		click(h, "DRAW_PAINTBRUSH");
		drag(h, 100, 20, 150, 50);
		List<Element> drawn = elements(h);
		// The background, then the rectangle, the line and the brush stroke, in drawing order.
		assertEquals(4, drawn.size());
		Element rect = drawn.get(1);
		assertEquals("rect", rect.getLocalName());
		assertTrue(rect.getAttribute("style").contains("fill:#ff0000"), rect.getAttribute("style"));
		assertEquals("path", drawn.get(2).getLocalName());
		assertTrue(drawn.get(3).hasAttribute("paintbrush_image"));

		click(h, "SELECTION");
		// Pressing inside the rectangle at (30,20) and releasing at (70,30) moves it 40 to the
		// right and 10 down, hence translate(40. It also leaves the rectangle selected for the
		// delete that follows.
		drag(h, 30, 20, 70, 30);
		assertTrue(rect.getAttribute("transform").startsWith("translate(40"), rect.getAttribute("transform"));
		click(h, "DRAW_DELETE");
		assertEquals(3, elements(h).size());
		click(h, "DRAW_UNDO");
		assertEquals(4, elements(h).size());
		click(h, "DRAW_REDO");
		assertEquals(3, elements(h).size());
		click(h, "DRAW_CLEAR");
		// Clear removes everything except the background picture.
		assertEquals(1, elements(h).size());
		assertEquals(h.getBackgroundElement(), elements(h).get(0));
	}

	@Test
	void saveReopenAndCopy() throws Exception {
		SVGHandle h = snapshot("Lab 3");
		click(h, "DRAW_RECTANGLE");
		drag(h, 10, 10, 60, 40);
		File saved = new File(dir, "annotated.svg");
		choose(() -> button(h.getSVGFrame(), "SAVE").doClick(), saved);
		// The file existing is not enough. The handle must also no longer be modified, which
		// happens once the save has finished.
		waitFor(() -> saved.isFile() && !h.isModified());
		onEdt(() -> {
			frame.openImage(saved.getPath());
			return null;
		});
		SVGHandle reopened = handleOf(waitFor(() -> frameTitled("annotated.svg")));
		// The background plus the saved rectangle. The reopened picture is recognised as a
		// background again.
		assertEquals(2, elements(reopened).size());
		assertNotNull(reopened.getBackgroundElement());
		click(h, "CLIPBOARD");
		BufferedImage copy = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// The copy has the picture's own size, whatever was drawn on it.
		assertEquals(200, copy.getWidth());
		assertEquals(100, copy.getHeight());
	}

	@Test
	void zoomAndRotate() throws Exception {
		SVGHandle h = snapshot("Lab 4");
		click(h, "ZOOM_IN");
		// One zoom-in step scales by 1.5, so 200x100 becomes 300x150.
		assertEquals(new Dimension(300, 150), h.getCanvas().getPreferredSize());
		click(h, "ZOOM_ORIG");
		assertEquals(new Dimension(200, 100), h.getCanvas().getPreferredSize());
		click(h, "ROTATE90RIGHT");
		// A quarter turn swaps the canvas to 100x200. The background's bounds follow, still
		// starting at x 0, with 0.5 of slack for rounding.
		assertEquals(100, (int) h.getCanvas().getGeometryCanvasSize().getX());
		assertEquals(200, (int) h.getCanvas().getGeometryCanvasSize().getY());
		java.awt.geom.Rectangle2D picture = h.getSvgElementsManager().getSensitiveBounds(h.getBackgroundElement());
		assertEquals(0, picture.getX(), 0.5);
		assertEquals(100, picture.getWidth(), 0.5);
		assertEquals(200, picture.getHeight(), 0.5);
	}

	@Test
	void measurementGoesIntoTheTableAndTheClipboard() throws Exception {
		SVGHandle h = snapshot("Lab 5");
		click(h, "DRAW_STRAIGHT_LINE");
		drag(h, 20, 50, 120, 50);
		// A horizontal line from x 20 to x 120 is exactly 100 long.
		assertEquals(100, h.getCanvas().getMeasureLine().getP1().distance(h.getCanvas().getMeasureLine().getP2()), 1e-9);
		click(h, "PERFORM_MEASUREMENT");
		// Every showing window is searched, and the first table with rows is kept.
		JTable table = waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				Component t = w.isShowing() ? find(w, c -> c instanceof JTable) : null;
				if (t != null && ((JTable) t).getRowCount() > 0) {
					return (JTable) t;
				}
			}
			return null;
		});
		assertEquals(1, table.getRowCount());
		click(h, "COPY_MEASUREMENTS");
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied.contains(table.getValueAt(0, 0).toString()), copied);
		// the same 100 picture pixels measure the same at 1.5 times the size
		click(h, "ZOOM_IN");
		// At 1.5 times the size, screen x 30 to 180 is 150 screen pixels, which is 100 picture
		// pixels, so the second row must equal the first.
		drag(h, 30, 75, 180, 75);
		click(h, "PERFORM_MEASUREMENT");
		assertEquals(table.getValueAt(0, 0), table.getValueAt(1, 0));
		// the measurement burnt into a new picture, which replaces the old one and the last line
		List<Element> before = elements(h);
		click(h, "WRITE_MEASUREMENT_TO_IMAGE");
		// before holds the old background and the two measured lines. Afterwards only a new
		// background and the first line remain.
		assertEquals(List.of(h.getBackgroundElement(), before.get(1)), elements(h));
		assertFalse(before.contains(h.getBackgroundElement()));
	}

	@Test
	void measuringWithEveryScaleRemovedSaysSoAndBurnsNothingIn() throws Exception {
		SVGHandle h = snapshot("Lab 7");
		ij.plugin.filter.ImageScaleRegistry scales = ((com.ralvirel.av4.image.ImageToolbarSVG) find(h.getSVGFrame(),
				c -> c instanceof com.ralvirel.av4.image.ImageToolbarSVG)).getImageScaleRegistry();
		// Iterates a copy, so removeScale never changes the collection being looped over.
		for (String name : new ArrayList<String>(scales.getScaleNames())) {
			scales.removeScale(name);
		}
		click(h, "DRAW_STRAIGHT_LINE");
		drag(h, 20, 50, 120, 50);
		Element background = h.getBackgroundElement();
		// invokeLater, not onEdt, because the message the click opens is modal. Waiting for the
		// click would block until the dialog closed, so the test thread could never close it.
		javax.swing.SwingUtilities.invokeLater(() -> button(h.getSVGFrame(), "WRITE_MEASUREMENT_TO_IMAGE").doClick());
		closeMessage();
		assertEquals(background, h.getBackgroundElement());
		// The background and the drawn line, with nothing burnt in.
		assertEquals(2, elements(h).size());
	}

	@Test
	void comparisonBlendsTwoPicturesAndSavesAJpeg() throws Exception {
		SVGHandle h = snapshot("Lab 6");
		// Sends the snapshot to the comparison window as its top and bottom pictures, which shows
		// that window.
		click(h, "COMPARE_TOP");
		click(h, "COMPARE_BOTTOM");
		assertTrue(AV4Frame.getOverlayFrame().f.isVisible());
		File svg = new File(dir, "picture.svg");
		choose(() -> button(h.getSVGFrame(), "SAVE").doClick(), svg);
		waitFor(svg::isFile);
		choose(() -> AV4Frame.getOverlayFrame().overlayActions.actionPerformed(new java.awt.event.ActionEvent(this, 0, "openFile1")), svg);
		File blend = new File(dir, "blend.jpg");
		choose(() -> AV4Frame.getOverlayFrame().overlayActions.actionPerformed(new java.awt.event.ActionEvent(this, 0, "saveAmal")), blend);
		BufferedImage saved = waitFor(() -> blend.isFile() ? ImageIO.read(blend) : null);
		// The blend is at least as wide as the 200-pixel snapshot.
		assertTrue(saved.getWidth() >= 200);
	}

	@Test
	void comparisonRefusesWhatItCannotReadOrWriteAndAsksBeforeReplacing() throws Exception {
		// A colour model with 16 bits per sRGB channel, used to write a 300x200 PNG deeper than 8
		// bits.
		java.awt.image.ColorModel deep = new java.awt.image.ComponentColorModel(java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB),
				false, false, java.awt.Transparency.OPAQUE, java.awt.image.DataBuffer.TYPE_USHORT);
		File png16 = new File(dir, "deep.png");
		ImageIO.write(new BufferedImage(deep, deep.createCompatibleWritableRaster(300, 200), false, null), "png", png16);
		choose(() -> compare("openFile1"), png16);
		onEdt(() -> {
			compare("resetAmal");
			return null;
		});
		// Text saved under a picture's extension. Opening it must end in a message.
		File text = new File(dir, "notes.png");
		java.nio.file.Files.writeString(text.toPath(), "not a picture");
		choose(() -> compare("openFile1"), text);
		closeMessage();
		onEdt(() -> {
			compare("resetAmal");
			return null;
		});
		// Saving into a folder that does not exist must end in a message.
		choose(() -> compare("saveAmal"), new File(dir, "missing/blend.jpg"));
		closeMessage();
		File kept = new File(dir, "kept.jpg");
		java.nio.file.Files.writeString(kept.toPath(), "old");
		// Saving over an existing file asks first. Closing the question must leave the file as it
		// was.
		choose(() -> compare("saveAmal"), kept);
		closeMessage();
		assertEquals("old", java.nio.file.Files.readString(kept.toPath()));
	}

	@Test
	void comparisonDragsThePictureStraightDown() throws Exception {
		BufferedImage red = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics paint = red.getGraphics();
		paint.setColor(Color.RED);
		paint.fillRect(0, 0, 50, 50);
		com.ralvirel.av4.amalgamation.OverlayFrame overlay = AV4Frame.getOverlayFrame();
		onEdt(() -> {
			// Clears the comparison window, so the red square is the only picture shown.
			compare("clearAmal");
			overlay.setTopImage(red);
			overlay.f.setVisible(true);
			return null;
		});
		Component pane = find(overlay.f, c -> c instanceof javax.swing.JScrollPane);
		drag(pane, 10, 20, 50, 60);
		// pressed where the picture's left edge now is, then moved straight down
		drag(pane, 40, 100, 40, 130);
		BufferedImage shown = onEdt(() -> {
			BufferedImage out = new BufferedImage(overlay.getWidth(), overlay.getHeight(), BufferedImage.TYPE_INT_RGB);
			overlay.paint(out.getGraphics());
			return out;
		});
		Color moved = new Color(shown.getRGB(45, 115));
		// Red exceeding green by more than 80 means the square now covers (45,115).
		assertTrue(moved.getRed() - moved.getGreen() > 80, moved.toString());
		Color left = new Color(shown.getRGB(45, 45));
		// Red and green within 20 of each other means the square no longer covers (45,45).
		assertTrue(left.getRed() - left.getGreen() < 20, left.toString());
	}

	@Test
	void openImageShowsAPictureFileAsLockedBackground() throws Exception {
		File png = new File(dir, "slide.png");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		// Opens an 80x60 PNG through the main frame's Open button.
		choose(() -> button(frame, "OPEN").doClick(), png);
		Frame window = waitFor(() -> frameTitled("slide.png"));
		SVGHandle h = handleOf(window);
		assertEquals(window, h.getSVGFrame());
		assertEquals(80, (int) h.getCanvas().getGeometryCanvasSize().getX());
		onEdt(() -> {
			h.getSelection().selectAllElements();
			return null;
		});
		assertTrue(h.getSelection().getSelectedElements().isEmpty());
		// The picture is shown as a locked background, and opening it does not mark the window as
		// modified.
		assertFalse(h.isModified());
	}
}
