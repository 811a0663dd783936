/*
 * Builds the image window's toolbar panels (drawing tools, colours, line widths, measurement,
 * zoom, rotation and image comparison) and turns their clicks into actions on one SVG handle. Most
 * buttons and scale menu items carry an ImageAction name as their command and feed buttonListener,
 * which first updates the tool and colour button selection and then passes the action to
 * onImageEvent, a switch that drives the handle's canvas, selection and the shared editor.
 * Measurement state is kept across calls: the scale registry, the scale dialog's text fields with
 * the measured pixel distance, and the table model of results. The create*Menu methods must run
 * before their actions are used, because they build the menus, buttons and registry those actions
 * read.
 */
package com.ralvirel.av4.image;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.amalgamation.OverlayFrame;
import com.ralvirel.av4.image.ImageEvent.ImageAction;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.DropDownButton;
import com.ralvirel.util.ImageSelection;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.TextClipboardTransfer;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.actions.dom.CanvasSizeModule;
import fr.zallavel.glips.svgeditor.actions.dom.RotateModule;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreatorListener;
import fr.zallavel.glips.svgeditor.properties.SVGProperties;
import fr.zallavel.glips.svgeditor.properties.SVGPropertyItem;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;
import fr.zallavel.glips.svgeditor.shape.RectangleShape;
import fr.zallavel.glips.svgeditor.shape.ShapeToolkit;
import fr.zallavel.glips.svgeditor.shape.path.PathShape;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import ij.plugin.filter.ImageScaleRegistry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * A panel whose content depends on which create*Menu methods the caller invokes after
 * construction; several of them add their buttons straight into this panel.
 */
public class ImageToolbarSVG extends JPanel implements LocalizableStrings {

	/**
	 * Receives the warning logged when an action in onImageEvent throws.
	 */
	final static Logger logger = LoggerFactory.getLogger(ImageToolbarSVG.class);

	/**
	 * Set once in the constructor; every action and the line-width panel work on this handle's
	 * canvas, selection and transforms.
	 */
	private SVGHandle svgHandle;
	private DropDownButton ddbRotate;
	private JPopupMenu jpmMeasureType, jpmDraw;
	private JMenuItem jmiSetLine, jmiSetAngle;
	private JideSplitButton jsbSelectRemove;
	private JMenu jmSavedScales, jmRemoveScales;
	/**
	 * Saved-scale menu item that currently shows the check mark; its name stays the plain scale
	 * name while its text carries the mark.
	 */
	private JMenuItem selectedScale = null;
	/**
	 * Same check-mark bookkeeping as selectedScale, for the measure-type entry.
	 */
	private JMenuItem storeMeasureType = null;
	/**
	 * Same check-mark bookkeeping, for the entry of the drawing popup found by
	 * setAndRemoveCheckmarkDrawingType.
	 */
	private JMenuItem storeDrawingType = null;
	private JMenuItem storeSelectRemoveType = null;
	private JPanel drawToolsPanel, colorsPanel;

	/**
	 * Fixed 30 by 60 size used as minimum, preferred and maximum for the pointer, save and
	 * clipboard buttons.
	 */
	private static final Dimension selectionButtonSize = new Dimension(30, 60);
	private AV4Service av4 = AV4Service.getInstance();
	private JRadioButton fitToWindowButton = new JRadioButton();
	private JRadioButton originalSizeButton = new JRadioButton();
	/**
	 * Panel background picked by init: this one off macOS, bgColor_mac on macOS.
	 */
	private Color bgColor = new Color(236,233,216);
	private Color bgColor_mac = new Color(232,232,232);
	/**
	 * Currently highlighted colour and draw-tool buttons; buttonListener deselects the old one
	 * before storing the new one.
	 */
	private JButton jbSelectedColor, jbSelectedDrawTool;
	/**
	 * Membership in these two lists is how buttonListener tells a colour button from a draw-tool
	 * button.
	 */
	private ArrayList<JButton> alColorButtons = new ArrayList<JButton>();
	private ArrayList<JButton> alDrawToolButtons = new ArrayList<JButton>();

	public static final String SAVE_IMAGE = "save";
	public static final String SAVE_AS_IMAGE = "video.devices.refresh";
	/**
	 * Name given to the panel returned by createGeneralMenu.
	 */
	public static final String DRAWING_PANEL = "drawing_panel";

	private ImageAction selectedRotateAction;

	/**
	 * A new frame is built by each setCalibrationScale call; GET_SCALE_OK hides it and
	 * GET_SCALE_CANCEL hides and disposes it.
	 */
	private JFrame jfSetScaleDialog = null;
	/**
	 * Created by createMeasureMenu or lazily by getImageScaleRegistry; performMeasurement and the
	 * write-measurement action read the field directly, so one of those must have run first.
	 */
	private ImageScaleRegistry isr;
	/**
	 * These three fields are replaced by each setCalibrationScale call and read by the
	 * GET_SCALE_OK case.
	 */
	private JTextField jtfName;
	private JTextField jtfKnownDistance;
	private JTextField jtfUnit;
	/**
	 * Length of the measure line in the handle's scaled coordinates, taken when the scale dialog
	 * opens; stored unrounded as the measured value of the new or updated scale.
	 */
	private double measDist;
	private JFrame measurementsFrame;
	/**
	 * Two localized column headers, value and unit, used by the table model and copied as the
	 * first clipboard line.
	 */
	Vector<String> headers = new Vector<String>(
	    Arrays.asList(
	    		IT_MEASURE_HEADER1.format(),
	    		IT_MEASURE_HEADER2.format()
	    	)
	);
	/**
	 * Starting row data of the table model; each performMeasurement call appends one row of two
	 * strings.
	 */
	private Vector measureData = new Vector();
	/**
	 * Shared by the measurement table, the write-to-image action (which reads its last row),
	 * CLEAR_MEASURE and the clipboard copy.
	 */
	DefaultTableModel measureTableModel = new DefaultTableModel(measureData,headers);
	private final JTable table= new JTable(measureTableModel);
	/**
	 * Pointer tool button; buttonListener deselects it whenever a draw tool is chosen.
	 */
	private JideButton jbSelection;
	private JButton currentButton;

	/**
	 * Fixed-size box of three buttons that choose the stroke width 1, 5 or 12, applying it both to
	 * the handle's default line size and to the selected elements.
	 */
	private class LineSettingsPanel extends JPanel {

		/**
		 * 60 by 65 panel; each button is 50 wide (width minus 10) and its bar 43 wide (width minus
		 * 17).
		 */
		private Dimension lineSettingsDim = new Dimension(60,65);
		LineSettings l1,l2,l3;
		private static final String LINE1 = "line1";
		private static final String LINE2 = "line2";
		private static final String LINE3 = "line3";
		/**
		 * Passed to each button's constructor, but setSelected applies the widths as literals 1, 5
		 * and 12, so changing a value here alone does not change the applied width.
		 */
		private static final int lineThickness1 = 1;
		private static final int lineThickness2 = 5;
		private static final int lineThickness3 = 12;
		private static final int line1FontSize = 36;
		private static final int line2FontSize = 54;
		private static final int line3FontSize = 96;

		@SuppressWarnings("serial")
		private class LineSettings extends JideButton {

			private int lineThickness, height;
			private boolean selected = false;
			int selectWidthShim = 12;
			private int fontSize;
			private String myName = "";

			/**
			 * Bar heights in pixels used only for painting; they are separate from the stroke
			 * widths 1, 5 and 12.
			 */
			int l1h = 3;
			int l2h = 6;
			int l3h = 10;

			/**
			 * The name goes both into setName, which setSelected compares, and into myName, which
			 * paint compares; preferred size is 50 by 20.
			 */
			public LineSettings(String name, int lineThickness, int _height) {
				setName(name);
				myName = name;
				setButtonStyle(1);
				this.lineThickness = lineThickness;
				setPreferredSize(new Dimension(lineSettingsDim.width-10, 20));
				// ml is a field initializer of the outer panel, so it is already set when the
				// panel's constructor creates these buttons.
				addMouseListener(ml);
			}

			/**
			 * Draws the bar after super.paint so it sits on top of the button face, gray when
			 * disabled; any name other than LINE2 or LINE3 gets the thin 3-pixel bar.
			 */
			public void paint(Graphics g) {
				super.paint(g);
				if (isEnabled()) {
					g.setColor(Color.BLACK);					
				} else {
					g.setColor(Color.GRAY);
				}
				if(myName.equals(LINE2)) {
					g.fillRect(3,5,lineSettingsDim.width-17,l2h);
				} else if(myName.equals(LINE3)) {
					g.fillRect(3,5,lineSettingsDim.width-17,l3h);
				} else {
					g.fillRect(3,5,lineSettingsDim.width-17,l1h);

				}

			}

			/**
			 * Keeps a local flag in step with the button model's selected state.
			 */
			@Override
			public void setSelected(boolean b) {
				selected = b;
				super.setSelected(b);
			}

		}

		/**
		 * Acts only on mouse release; a release on a line button makes it the selected width.
		 */
		private MouseListener ml = new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
				System.out.println(System.currentTimeMillis() + " " + e.toString());
				if(e.getSource() instanceof LineSettings) {
					final LineSettings ls = (LineSettings) e.getSource();
					// Runs the selection on the event dispatch thread; from another thread
					// invokeAndWait blocks until it finishes, and its two checked exceptions are
					// only printed.
					if(SwingUtilities.isEventDispatchThread()) {
						setSelected(ls);
					} else {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									setSelected(ls);
								}
							});
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseClicked(MouseEvent e) {}
		};

		/**
		 * Fixed size so the three buttons stack in one column; the cast works because a JPanel
		 * starts with a FlowLayout, and a zero vertical gap keeps the buttons close together.
		 */
		public LineSettingsPanel() {

			setBorder(new EtchedBorder() );
			setPreferredSize(lineSettingsDim);
			setMinimumSize(lineSettingsDim);
			setMaximumSize(lineSettingsDim);
			((FlowLayout)getLayout()).setVgap(0);
			l1 = new LineSettings(LINE1, lineThickness1, 7);
			l2 = new LineSettings(LINE2, lineThickness2, 13);
			l3 = new LineSettings(LINE3, lineThickness3, 22);

			add(l1);
			add(l2);
			add(l3);

			// Applies width 1 at construction, so svgHandle must already be set when this panel is
			// built.
			setSelected(l1);

		}

		/**
		 * Chooses the width by the button's name: LINE1 gives 1, LINE2 gives 5 and any other name
		 * gives 12, then selects that button and clears the other two.
		 */
		private void setSelected(LineSettings ls) {

			String sLineName = ls.getName();
			System.out.println("ls name: " + sLineName);
			if(sLineName.equals(LINE1)) {

				setSVGLineWidth(svgHandle, 1);
				l2.setSelected(false);
				l3.setSelected(false);
				l1.setSelected(true);

			} else if(sLineName.equals(LINE2)) {
				setSVGLineWidth(svgHandle, 5);
				l1.setSelected(false);
				l3.setSelected(false);
				l2.setSelected(true);	                    

			} else {
				setSVGLineWidth(svgHandle, 12);
				l1.setSelected(false);
				l2.setSelected(false);
				l3.setSelected(true);	                    
			}
			// Repaints right away through the panel's current Graphics rather than waiting for a
			// queued repaint.
			paint(getGraphics());

		}

		/**
		 * Sets the default width for new shapes, then restyles every selected element except the
		 * background image by changing its stroke-width style value, for example to "5.0" for
		 * width 5.
		 */
		private void setSVGLineWidth(SVGHandle h, int width) {

			h.setLineSize(width);
			Selection sel = h.getSelection();
			if(sel != null) {
				Set<Element> sellist = sel.getSelectedElements();
				if(sellist.size() > 0) {
					// Remove the background image
					if(sellist.contains(h.getBackgroundElement())) {
						// The background image is taken out so a width change never touches it; if
						// it was the only selected element nothing is restyled.
						sellist.remove(h.getBackgroundElement());
					}
					if(sellist.size() > 0) {
						LinkedList<Element> els = new LinkedList<Element>(sellist);
						SVGProperties svgp = new SVGProperties(Editor.getEditor());
						// Property item targeting the style attribute's stroke-width for the
						// listed elements; changePropertyValue writes the new number to all of
						// them.
						SVGPropertyItem propertyItem = new SVGPropertyItem(svgp, els, "style", "property_stroke-width", "positivenumberchooser", "0", "normal", null);
						propertyItem.changePropertyValue(Double.toString(width));
					}
				}
			}
		}

	}

	/**
	 * Single dispatcher for toolbar actions; each case works on svgHandle or the shared editor,
	 * and any exception is logged and swallowed, so a case that fails partway leaves whatever it
	 * had already changed.
	 */
	private void onImageEvent(ImageEvent event) {
		// This local AV4Frame shadows the AV4Service field of the same name.
		AV4Frame av4 = Editor.getEditor().getAV4Frame();
		// Taken from a static getter; the assignments to it below change only this local variable.
		OverlayFrame overlayFrame = AV4Frame.getOverlayFrame();
		// Draw actions search this set by module id to pick the shape module for the next drawing
		// gesture.
		Set<AbstractShape> modules = Editor.getEditor().getShapeModules();

		// Every action except DRAW_PAINTBRUSH turns paintbrush mode off first, so picking any
		// other tool leaves brush drawing.
		if(event.getAction() == ImageAction.DRAW_PAINTBRUSH) {
			// don't do anything yet: need the paintbrush tool to be selected first.
		} else {
			if(svgHandle.getCanvas().isPaintbrushMode()) {
				// reset the cursor to the standard SVG arrow mode
				svgHandle.getCanvas().setPaintbrushMode(false);
			}
		}

		try {
			switch (event.getAction()) {
			case OPEN:
				// Uses the application frame's opener when there is one, otherwise the editor's
				// own file chooser.
				if (av4 != null) {
					av4.openImage();
				} else {
					Editor.getEditor().getIOManager().getFileOpenManager().askUserForFile(null);
				}
				break;
			case OPEN_VIDEO:
				av4.openVideo();
				break;
			case SAVE:
				Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(svgHandle, true, svgHandle.getCanvas());
				break;
			case SET_SCALE:
				// A scale can be defined only from an existing measure line; without one a warning
				// is shown and no dialog opens.
				Line2D line = svgHandle.getCanvas().getMeasureLine();
				if (line==null) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_NO_LINE.format(), AV_ERROR_TITLE.format(), JOptionPane.WARNING_MESSAGE);
				} else {
					setCalibrationScale();
				}
				break;
			case MEASURE:
			// Both actions append a measurement row for the current line and then bring the table
			// window forward.
			case PERFORM_MEASUREMENT:
				performMeasurement();
				showMeasurementTable();
				break;
			case WRITE_MEASUREMENT_TO_IMAGE:
				performMeasurement();
				// performMeasurement returns without a row when there are no saved scales, leaving
				// the current scale null, so this stops before drawing.
				if(isr.getCurrentScale() == null)
					break;
				BufferedImage imorig = svgHandle.getInitialImage();
				// Copies the initial image into a new image of the same size and type, so the text
				// is drawn on the copy and the original raster is left untouched.
				BufferedImage im = new BufferedImage(imorig.getWidth(), imorig.getHeight(), imorig.getType());
				im.setData(imorig.getData());

				Graphics2D gr2 = im.createGraphics();

				Line2D ml = svgHandle.getCanvas().getMeasureLine();

				// Converts the line's end points with the same scaled-point transform
				// performMeasurement uses, so the drawn line matches the measured one.
				Line2D ml2 = new Line2D.Double(
						svgHandle.getTransformsManager().getScaledPoint(ml.getP1(), true), 
						svgHandle.getTransformsManager().getScaledPoint(ml.getP2(), true));
				String measureText ="";

				// Index of the row performMeasurement just added.
				int mti = measureTableModel.getRowCount()-1;			

				// Joins the row's cells with tabs; a value 12.5 in cm gives "12.5\tcm\t" followed
				// by a newline.
				for(int mtj = 0; mtj < measureTableModel.getColumnCount(); mtj++) {
					measureText = measureText + measureTableModel.getValueAt(mti, mtj).toString() + "\t";
				}
				measureText = measureText + "\n";

				System.out.println(measureText);
				Selection sel = svgHandle.getSelection();
				sel.clearSelection();

				// Delete the background image and the saved measure line
				Element bkg = svgHandle.getBackgroundElement();
				// The background element is detached from the handle and unlocked so it can be
				// selected and deleted along with the saved measure line; the new raster replaces
				// both.
				svgHandle.setBackgroundElement(null);
				sel.unlockElement(bkg);
				sel.handleSelection(bkg, false,false);
				sel.handleSelection(svgHandle.getCanvas().getSavedMeasureElement(), false,false);
				sel.deleteSelectedElements();
				svgHandle.getCanvas().setSavedMeasureElement(null);
				gr2.setColor(Color.BLACK);
				gr2.setStroke(new BasicStroke(1.0f));
				gr2.setClip(null);
				gr2.draw(ml2);
				gr2.setFont(new Font("SansSerif", Font.PLAIN, 32));
				// Places the text 5 pixels right of and 5 pixels above the line's midpoint; a line
				// from (100,200) to (300,200) puts it at (205,195).
				gr2.drawString(measureText, (float) (ml2.getX1() + ml2.getX2())/2 + 5, (float) (ml2.getY1() + ml2.getY2())/2 - 5);
				gr2.dispose();

				// The edited copy becomes both the window's background and the handle's initial
				// image, and the handle is marked modified so it can be saved.
				AV4Frame.setAV4ImageWindowBackgroundImage(svgHandle, im);

				svgHandle.setInitialImage(im);
				svgHandle.setModified(true);
				svgHandle.getCanvas().refreshCanvasContent(true, true, null);

				break;
			case CLEAR_MEASURE:
				// Removes from the last row down so earlier indices stay valid; with 3 rows it
				// removes 2, then 1, then 0.
				for(int i = measureTableModel.getRowCount(); i > 0; i-- ) {
					measureTableModel.removeRow(i-1);
				}
				break;
			case GET_SCALE_OK:

				System.out.println("Get scale ok");

				// Each failed check shows a warning and breaks out, leaving the dialog open for
				// correction.
				if( jtfName.getText().equals("")) {
					JOptionPane.showMessageDialog(null, 
							IJ_SCALE_NO_NAME.format(), 
							AV_ERROR_TITLE.format(), 
							JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: name empty");
					break;
				}

				// Names longer than 128 characters are refused.
				if(jtfName.getText().length() < 1 || jtfName.getText().length() > 128) {
					JOptionPane.showMessageDialog(null, 
							IJ_SCALE_D_NAME_MSG.format(), 
							IJ_SCALE_D_NAME_TITLE.format(), 
							JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: name too long");
					break;
				}

				String name = jtfName.getText();

				double known = 1;
				try {
					// Only a parse failure is rejected; any value Double.parseDouble accepts is
					// kept as the known distance.
					known = Double.parseDouble(jtfKnownDistance.getText());
				} catch(NumberFormatException nfe) {
					JOptionPane.showMessageDialog(null, 
							IJ_SCALE_D_KNOWN_MSG.format(), 
							IJ_SCALE_D_KNOWN_TITLE.format(), 
							JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: known measure not a double");
					break;
				}

				// The unit must be one or more Unicode letters, so "cm" passes and "cm2" or "c m"
				// fail.
				if(jtfUnit.getText().equals("") || !jtfUnit.getText().matches("\\p{L}+")) {
					JOptionPane.showMessageDialog(null, 
							IJ_SCALE_D_UNIT_MSG.format(), 
							IJ_SCALE_D_UNIT_TITLE.format(), 
							JOptionPane.WARNING_MESSAGE);

					System.out.println("Set scale: units not just characters");
					break;
				}

				// An existing scale with the same name turns the save into an add-or-update
				// question.
				MeasurementScale curr = getImageScaleRegistry().getScale(name);

				if(curr == null) {
					curr = new MeasurementScale(name,
							measDist,
							2,
							known,
							1,
							jtfUnit.getText());
					getImageScaleRegistry().addScale(curr);
				} else {

					// existing name found: ask the user whether to update the existing entry

					Object[] options = 
						{ 
							IJ_SCALE_D_EXISTING_NEW.format(), 
							IJ_SCALE_D_EXISTING_UPDATE.format()
						};
					// Option 0 is the new-name choice, which breaks and leaves the dialog open for
					// another name; any other value, including CLOSED_OPTION (-1) when the
					// question is closed, updates the existing scale.
					int value = JOptionPane.showOptionDialog(
							this,
							IJ_SCALE_D_EXISTING_NAME_MSG.format(), 
							IJ_SCALE_D_EXISTING_NAME_TITLE.format(), 
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]
							);
					if(value == 0) {
						break;
					} else {
						// update the existing entry

						curr.setAll(
								name,
								measDist,
								2,
								known,
								1,
								jtfUnit.getText()
								);

						jfSetScaleDialog.setVisible(false);
					}					

				}

				// Menus are rebuilt from the registry after each add or update, then the dialog is
				// hidden but kept.
				updateSavedScalesMenu();

				jfSetScaleDialog.setVisible(false);

				break;
			case GET_SCALE_CANCEL:
				System.out.println("get scale cancel");
				jfSetScaleDialog.setVisible(false);
				jfSetScaleDialog.dispose();
				break;
			case COPY_MEASUREMENTS:
				// Copies the whole table, header line included, as tab-separated text.
				copyTableToClipboard(table);
				break;
			case AMALGAMATION:
				// Toggles the overlay window, building one when the static getter had none.
				if(overlayFrame == null) {
					overlayFrame = new OverlayFrame();
				}
				if(overlayFrame.f.isVisible()) {
					overlayFrame.f.setVisible(false);
				} else {
					overlayFrame.f.setVisible(true);						
				}
				break;
			case COMPARE_TOP:
				// Falls back to the canvas's offscreen image when the handle has no initial image.
				BufferedImage bi = svgHandle.getInitialImage();
				if(bi == null) {
					bi = svgHandle.getCanvas().getOffscreen();
				}
				// The new image is the top slot and a blank transparent image of the overlay's
				// default size is the bottom; this pair is used only when a new overlay is built,
				// otherwise just the top image is replaced.
				BufferedImage[] bia = { 
						bi, 
						new BufferedImage(
								overlayFrame.getDefaultSize().width, 
								overlayFrame.getDefaultSize().height, 
								BufferedImage.TYPE_INT_ARGB
								)
				};
				if(overlayFrame == null) {
					overlayFrame = new OverlayFrame(bia);
				} else {
					overlayFrame.setTopImage(bi);
				}
				overlayFrame.f.setVisible(true);						
				break;
			case COMPARE_BOTTOM:
				BufferedImage bi2 = svgHandle.getInitialImage();
				if(bi2 == null) {
					bi2 = svgHandle.getCanvas().getOffscreen();
				}
				// Mirror of COMPARE_TOP with the new image in the bottom slot.
				BufferedImage[] bia2 = { 
						new BufferedImage(
								overlayFrame.getDefaultSize().width, 
								overlayFrame.getDefaultSize().height, 
								BufferedImage.TYPE_INT_ARGB
								), 
						bi2
				};
				if(overlayFrame == null) {
					overlayFrame = new OverlayFrame(bia2);
				} else {
					overlayFrame.setBottomImage(bi2);
				}
				overlayFrame.f.setVisible(true);						
				break;
			case ROTATE90RIGHT:
				// 1 = rotate right
				performRotation(1);
				break;
			case ROTATE90LEFT:
				// 0 = rotate left
				performRotation(0);
				break;
			case ZOOM_IN:
				// Each zoom case stores the mode on the canvas and then applies it.
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_IN);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_IN);
				break;
			case ZOOM_OUT:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_OUT);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_OUT);
				break;
			case ZOOM_100:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_100);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_100);
				break;
			case ZOOM_ORIG:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_ORIGINAL);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_ORIGINAL);
				break;
			case ZOOM_FIT:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_FIT_WINDOW);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_FIT_WINDOW);
				break;
			case SELECTION:
				// Puts the editor back into the regular selection tool.
				Editor.getEditor().getSelectionManager().setToRegularMode();

				break;
			case DRAW_UNDO:
				svgHandle.getUndoRedo().undoLastAction();
				break;
			case DRAW_REDO:
				svgHandle.getUndoRedo().redoLastAction();
				break;			
			case DRAW_BLACKOUT:

				// Blackout reuses the outlined-rectangle module with the canvas's blackout flag
				// turned on.
				svgHandle.getCanvas().setBlackOut(true);

				// Select black rectangle;

				for(AbstractShape shapeModule: modules) {
					if(shapeModule != null) {
						if(shapeModule.getId().equals("RectangleShape")) {
							svgHandle.setFilledRect(false);
							Editor.getEditor().getSelectionManager().setSelectionMode(4,shapeModule);
						}
					}
				}				

				break;
			case DRAW_CLEAR:
				// The background is unlocked only while select-all and delete run, and locked
				// again afterwards.
				svgHandle.getSelection().unlockElement(svgHandle.getBackgroundElement());
				svgHandle.getSelection().selectAllElements();
				svgHandle.getSelection().deleteSelectedElements();
				svgHandle.getSelection().lockElement(svgHandle.getBackgroundElement());
				break;
			case DRAW_STRAIGHT_LINE:
				for(AbstractShape shapeModule: modules) {
					if(shapeModule != null) {
						if(shapeModule.getId().equals("PathShape")) {
							Editor.getEditor().getSelectionManager().setSelectionMode(4,shapeModule);
						}
					}
				}				
				break;		
			case DRAW_TEXT:
				for(AbstractShape shapeModule: modules) {
					if(shapeModule != null) {
						if(shapeModule.getId().equals("TextShape")) {
							System.out.println("id: " + shapeModule.getId());
							Editor.getEditor().getSelectionManager().setSelectionMode(4,shapeModule);
						}
					}
				}				
				break;
			case DRAW_RECTANGLE:
				for(AbstractShape shapeModule: modules) {
					if(shapeModule != null) {
						if(shapeModule.getId().equals("RectangleShape")) {
							svgHandle.setFilledRect(false);
							Editor.getEditor().getSelectionManager().setSelectionMode(4,shapeModule);
						}
					}
				}				
				break;
			case DRAW_FILLED_RECT:
				for(AbstractShape shapeModule: modules) {
					if(shapeModule != null) {
						if(shapeModule.getId().equals("RectangleShape")) {
							svgHandle.setFilledRect(true);
							Editor.getEditor().getSelectionManager().setSelectionMode(4,shapeModule);
						}
					}
				}				
				break;
			case DRAW_PAINTBRUSH:
				svgHandle.getCanvas().setPaintbrushMode(true);
				// Brush drawing sets selection mode 4 with no shape module; the canvas's
				// paintbrush flag drives the drawing.
				Editor.getEditor().getSelectionManager().setSelectionMode(4,null);
				break;
			case DRAW_PRINT:
				Editor.getEditor().getIOManager().getFilePrint().print(svgHandle);
				break;
			case DRAW_DELETE:
				// Deletes from the editor's current handle, which need not be svgHandle.
				Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().deleteSelectedElements();
				break;
			case CLIPBOARD:
				SVGDocumentImageCreator imageCreator = new SVGDocumentImageCreator(svgHandle.getCanvas().getDocument(), null);

				// Image size comes from the document's geometry canvas size, truncated to whole
				// pixels, so 640.7 becomes 640.
				Point2D imageSize = SVGDocumentImageCreator.getGeometryCanvasSize(svgHandle.getCanvas().getDocument());
				// The rendered image arrives through this callback, which puts it on the system
				// clipboard; the listener is added before createImage so the result is not missed.
				SVGDocumentImageCreatorListener listener = new SVGDocumentImageCreatorListener() {
					@Override
					public void imageCreated(BufferedImage image) {
						Toolkit t = Toolkit.getDefaultToolkit();
						t.getSystemClipboard().setContents(new ImageSelection(image), null);
					}
				};
				imageCreator.addImageCreatorListener(listener);
				imageCreator.createImage(
						new Dimension(
								(int) imageSize.getX(),
								(int) imageSize.getY()
								)
						, 
						false
						);

				break;
			// Actions with no case, such as DRAW_NOTHING, do nothing here beyond the paintbrush
			// reset above.
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("image window action exception."+ex.getMessage());
			logger.warn("Invalid action called from ImageWindow.", ex);
		}
	}

	/**
	 * Appends one row: measured line length times the scale's known distance divided by its
	 * measured pixel distance, with the scale's unit; a 50-pixel line under a scale of 1 cm per
	 * 100 pixels gives "0.5" and "cm".
	 */
	protected void performMeasurement() {
		Line2D l2d = svgHandle.getCanvas().getMeasureLine();
		// Distance between the scaled end points; end points (0,0) and (30,40) give 50.
		double lineDistance = svgHandle.getTransformsManager().getScaledPoint(l2d.getP1(), true)
				.distance(svgHandle.getTransformsManager().getScaledPoint(l2d.getP2(), true));

		// fall back to the first saved scale when none is current
		if(isr.getCurrentScale() == null) {
			if(isr.getScaleNames().isEmpty()) {
				JOptionPane.showMessageDialog(null, IT_NO_SAVED_SCALES.format(), AV_ERROR_TITLE.format(), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Picks whatever name the registry's collection yields first; only the registry
			// changes, so the menu check mark does not move.
			isr.setCurrentScaleName(isr.getScaleNames().toArray()[0].toString());
		}

		double knownM = isr.getCurrentScale().getKnown();
		double measured = isr.getCurrentScale().getMeasured();

		// Default DecimalFormat with at most 3 fraction digits, so 1234.5678 gives "1,234.568" in
		// an English locale.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(3);

		measureTableModel.addRow(new Vector(Arrays.asList(new String[] {
				df.format(knownM / measured * lineDistance),
				isr.getCurrentScale().getUnit_of_length()
		})));
	}

	/**
	 * Performs a rotation on the image, either a left or right rotation of 90 degrees Exploits SVG to do 
	 * so by using the top-left-most point as the center point to rotate about to get the image within the new
	 * Canvas size. Then each element is translated to its place in the new Canvas. 
	 * 
	 * 
	 * @param rotateType - 0 for a left rotation, 1 for a right rotation, 2 for the third rotation mode 
	 */
	private void performRotation(int rotateType) {
		
		// Deselect any currently selected elements
		Editor.getEditor().getSelectionManager().setToRegularMode();
		
		
 		// Used twice: to enlarge the canvas to a square before rotating and to set the swapped
 		// size at the end.
 		CanvasSizeModule csm = new CanvasSizeModule(Editor.getEditor());
 		
 		// Swap height and width of the canvas size
 		Point2D currentSize = svgHandle.getCanvas().getGeometryCanvasSize();

 		// Width and height swap; an 800 by 600 canvas gives newWidth 600 and newHeight 800.
 		double newWidth = currentSize.getY();
 		double newHeight = currentSize.getX();

 		// Need to figure out how big the largest object might grow, so set to the largest of width or height
 		double resizeDim = Math.max(newWidth, newHeight); 
 		// Set the Canvas to the new size.
 		csm.changeCanvasSize(new Point2D.Double(resizeDim, resizeDim));

 		double centerPtCanvasX = svgHandle.getCanvas().getGeometryCanvasSize().getX() / 2d;
 		double centerPtCanvasY = svgHandle.getCanvas().getGeometryCanvasSize().getY() / 2d;
 		
 		// Unlocking the background lets select-all include it, so the image rotates together with
 		// the drawing.
 		svgHandle.getSelection().unlockElement(svgHandle.getBackgroundElement());
 		svgHandle.getSelection().clearSelection();
 		svgHandle.getSelection().selectAllElements();

 		RotateModule rm = new RotateModule(Editor.getEditor());
 		
 		// Each element is rotated and moved on its own, in a one-element set, so the rotation
 		// centre is that element rather than the whole selection.
 		Set<Element> se = svgHandle.getSelection().getSelectedElements();
 		for (Element e : se) {
 			Set<Element> oneElement = new HashSet<Element>();
 			oneElement.add(e);

 			// Bounds are read before the rotation; their centre is the point mapped into the new
 			// canvas.
 			Rectangle2D bounds = svgHandle.getSvgElementsManager().getSensitiveBounds(e);
 			// Rotate only one element at a time so that we can do our own translations of each one.
 			// This will constrain the rotation to exist on the top-left corner rather than in the 
 			// center of multiple selections.
 			rm.doAction(svgHandle, oneElement, rotateType, null);

 			ShapeToolkit.getShapeModule(e).getId();

 			// Instead of explicitly setting the x and y values of the top-left corner
 			// of a new rectangle of center coordinates, we will instead transform the
 			// old coordinates using the dimensions of canvas size.
 			// Use -eCenterY because the SVG Canvas inverts the y axis.
 			double eCenterX = bounds.getCenterX();
 			double eCenterY = -bounds.getCenterY();
 			
 			System.out.println("translating " + e);

 			// Case 0 sends a centre (x, y) to (y, newHeight - x) and case 1 to (newWidth - y, x);
 			// with newWidth 600 and newHeight 800, (100,50) goes to (50,700) for 0 and to
 			// (550,100) for 1. Case 2 gives (y + newWidth, newHeight - x).
 			switch(rotateType) {
 			case 0: {
 				double temp = -eCenterY;
 				eCenterY = -eCenterX + newHeight;
 				eCenterX = temp;
 				break;
 			}
 			case 1: {
 				double temp = eCenterY;
 				eCenterY = eCenterX;
 				eCenterX = temp + newWidth;
 				break;
 			}
 			case 2: {
 				double temp = -eCenterY + newWidth;
 				eCenterY = -eCenterX + newHeight;
 				eCenterX = temp;
 				break;
 			}
 			}
 			
 			// Bounds after the rotation; the element is moved from this centre to the target
 			// centre computed above.
 			Rectangle2D newbounds = svgHandle.getSvgElementsManager().getSensitiveBounds(e);
 			
 			double centerX = newbounds.getCenterX();
 			double centerY = newbounds.getCenterY();

 			System.out.println("translate " + centerX + "," + centerY + " -> " + eCenterX + "," + eCenterY);

 			svgHandle.getSelection().getSelectionManager().validateTranslateAction(oneElement, 
 					new Point2D.Double(centerX,centerY),
 					new Point2D.Double(eCenterX,eCenterY)
 					);
 		}

 		// Lock the background again and drop the selection so nothing stays selected after the
 		// turn.
 		svgHandle.getSelection().lockElement(svgHandle.getBackgroundElement());

 		svgHandle.getSelection().clearSelection();

 		// Now restore the original canvas size dimensions
 		csm.changeCanvasSize(new Point2D.Double(newWidth, newHeight));

	}

	/**
	 * Shared listener for the toolbar buttons, colour buttons, scale menu items and dialog
	 * buttons. Each source needs an ImageAction name as its command, because Enum.valueOf throws
	 * for any other string.
	 */
	private final ActionListener buttonListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			boolean needOnImage = true;


			// Selecting a saved scale happens here; control then continues into the final branch
			// below, which repaints and passes the action to onImageEvent, where it reaches the
			// default case.
			if(ImageAction.valueOf(e.getActionCommand()).
					equals(ImageAction.SELECT_SAVED_SCALE) &&
					e.getSource() instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) e.getSource();
				selectScale(menuItem.getName());	

			}

			// Removal is handled here alone; no repaint and no onImageEvent follow.
			if(ImageAction.valueOf(e.getActionCommand()).
					equals(ImageAction.REMOVE_SAVED_SCALE)) {
				if(e.getSource() instanceof JMenuItem) {
					JMenuItem menuItem = (JMenuItem) e.getSource();
					removeSavedScale(menuItem.getName());	
				}

			} else

				if(ImageAction.valueOf(e.getActionCommand()).
						equals(ImageAction.GET_SCALE_OK)) {

					// The dialog's OK goes straight to onImageEvent without the repaint of the
					// final branch.
					ImageEvent imEvent = new ImageEvent(ImageAction.GET_SCALE_OK);
					onImageEvent(imEvent);


				} else {

					if(e.getSource() instanceof JButton) {

						JButton jb = (JButton) e.getSource();

						if(alDrawToolButtons.contains(jb)) {

							// Choosing a different tool deselects the previous one and clears the
							// canvas selection; the pointer button is then deselected and the
							// clicked tool marked, even when it was already the current tool.
							if(jbSelectedDrawTool != null) {
								if(jb != jbSelectedDrawTool) {
									jbSelectedDrawTool.setSelected(false);
									jb.setSelected(true);
									jbSelectedDrawTool = jb;
									svgHandle.getSelection().clearSelection();
								}
							}

							jbSelection.setSelected(false);
							jbSelectedDrawTool = jb;
							jb.setSelected(true);
						}

						if(alColorButtons.contains(jb)) {

							// Colour clicks never reach onImageEvent, so their commands
							// (DRAW_BLACKOUT for black, DRAW_NOTHING for the rest) have no effect
							// there.
							needOnImage = false;
							Color newColor = jb.getBackground();

							// The button's background colour becomes the editor's drawing colour,
							// so the colour shown is the colour used.
							Editor.getEditor().getSVGColorManager().setCurrentColor(newColor);

							jbSelectedColor.setSelected(false);
							jb.setSelected(true);
							jbSelectedColor = jb;

							// Set selection, if any, to color

							AbstractShape shape = null;
							Set<Element> se = svgHandle.getSelection().getSelectedElements();
							Element backgroundImage = svgHandle.getBackgroundElement();

							// Recolours each selected element except the background image,
							// choosing the method by the element's shape module.
							for(Element elem: se) {

								if(!elem.equals(backgroundImage)) {

									shape = ShapeToolkit.getShapeModule(elem);

									if(shape != null) {

										String value = StringUtils.getHexValueFromColor(newColor);

										if(shape instanceof RectangleShape) {
											RectangleShape rs = (RectangleShape) shape;
											rs.setColor(elem, value);
										} else if (shape instanceof PathShape) {
											PathShape ps = (PathShape) shape;
											ps.setColor(elem, value);
										} else if(shape instanceof TextShape) {
											TextShape ts = (TextShape) shape;
											ts.setColor(elem, value);
										} else if(shape instanceof ImageShape && elem.hasAttribute("paintbrush_image")) {

											double x = 0, y = 0;
											try {
												// A missing or unparsable x or y falls back to 0 and
												// the new image is placed at that coordinate.
												x = Double.parseDouble(elem.getAttribute("x").trim());
												y = Double.parseDouble(elem.getAttribute("y").trim());
											} catch (NumberFormatException nfe) {
												System.out.println("NumberFormatException: " + nfe.getMessage());
											}                                        

											String keyTimestamp = elem.getAttribute("paintbrush_image");
											BufferedImage bi = svgHandle.getCanvas().getPaintbrushImages().get(keyTimestamp);
											svgHandle.getCanvas().replacePaintbrushColor(bi,newColor);

											List<Element> elemsToDelete = Arrays.asList(elem);
											svgHandle.getSelection().deleteElements(elemsToDelete);

											ImageShape is = new ImageShape(Editor.getEditor());
											// The new element's size is the bitmap's pixel size
											// passed through the scaled-rectangle transform, then
											// moved to the old element's x and y.
											Rectangle2D rImage = new Rectangle2D.Double(0,0,bi.getWidth(),bi.getHeight());
											rImage = svgHandle.getTransformsManager().getScaledRectangle(rImage, true);
											rImage.setRect(x,y,rImage.getWidth(),rImage.getHeight());

											Element e2 = is.createElement(svgHandle, rImage, bi);

											// The new element keeps the old key, and the bitmap is
											// put back under that key in the canvas's brush image
											// map.
											e2.setAttribute("paintbrush_image", keyTimestamp);
											svgHandle.getCanvas().getPaintbrushImages().put(keyTimestamp,bi);

											svgHandle.getSelection().handleSelection(e2, true, true);
										}

										// After each recoloured element the whole document area,
										// from the root's width and height attributes, is redrawn
										// and the selection tool restored.
										Element root = svgHandle.getCanvas().getDocument().getDocumentElement();
										double w = Double.parseDouble(root.getAttributeNS(null, "width"));
										double h = Double.parseDouble(root.getAttributeNS(null, "height"));
										Rectangle2D b = new Rectangle2D.Double(0,0,w, h);

										svgHandle.getCanvas().requestUpdateContent(new Area(b));

										// Switch back to the standard selection tool
										Editor.getEditor().getSelectionManager().setToRegularMode();

									}

								}
							}

						}

					}

					// Runs for every action that reaches this branch, colour clicks included,
					// before the optional dispatch.
					svgHandle.getScrollPane().getSVGCanvas().doRepaint(null);
					svgHandle.getSelection().refreshSelection(false);



					ImageAction action = ImageAction.valueOf(e.getActionCommand());					

					if(needOnImage)
						onImageEvent(new ImageEvent(svgHandle, action));


				}

		}
	};

	/**
	 * Only stores the handle and sets the layout; toolbar content comes from the create*Menu
	 * methods called afterwards.
	 */
	public ImageToolbarSVG(SVGHandle handle) {
		svgHandle = handle;
		init();
	}

	private void init() {
		setLayout(new FlowLayout());
		
		// On macOS a lighter gray background is used, and the inner panels are made transparent to
		// match.
		if(OS.current().equals(OS.MAC)) {
			setBackground(bgColor_mac);
		} else {
			setBackground(bgColor);
		}
	}

	/**
	 * Builds the drawing toolbar: pointer, draw tools, line widths, colours, save, clipboard and
	 * the general tools, returned as one panel named DRAWING_PANEL. It also sets the initial
	 * state: pointer selected, black as the current colour.
	 */
	public JPanel createGeneralMenu() {

		AV4Service av4 = AV4Service.getInstance();
		jbSelection = new JideButton(av4.getIcon("mouse_pointer"));
		jbSelection.setName(IT_DRAW_SELECTION.format());
		jbSelection.setEnabled(true);
		jbSelection.setActionCommand(ImageAction.SELECTION.name());
		jbSelection.addActionListener(buttonListener);
		jbSelection.setToolTipText(IT_DRAW_SELECTION.format());
		jbSelection.setButtonStyle(1);
		jbSelection.setMinimumSize(selectionButtonSize);
		jbSelection.setPreferredSize(selectionButtonSize);
		jbSelection.setMaximumSize(selectionButtonSize);
		jbSelection.setSelected(true);

		// Each button's command is an ImageAction name, which buttonListener turns back into the
		// action.
		JButton jbPaint = AV4Service.getInstance().getDrawingButton("paintbrush",IT_DRAW_PAINTBRUSH.format(),av4.getIcon("Brush","24"),ImageAction.DRAW_PAINTBRUSH.name(),buttonListener);
		JButton jbLine = AV4Service.getInstance().getDrawingButton("line",IT_DRAW_STRAIGHT_LINE.format(),av4.getIcon("tool_line","24"),ImageAction.DRAW_STRAIGHT_LINE.name(),buttonListener);
		JButton jbRect = AV4Service.getInstance().getDrawingButton("rectangle",IT_DRAW_RECTANGLE.format(),av4.getIcon("rect"),ImageAction.DRAW_RECTANGLE.name(),buttonListener);
		JButton jbText = AV4Service.getInstance().getDrawingButton("text",IT_DRAW_TEXT.format(),av4.getIcon("tool_text","24"),ImageAction.DRAW_TEXT.name(),buttonListener);
		JButton jbArrow = AV4Service.getInstance().getDrawingButton("arrow",IT_DRAW_ARROW.format(),av4.getIcon("Draw Arrow","24"),ImageAction.DRAW_ARROWS.name(),buttonListener);
		JButton jbFilledRectangle = AV4Service.getInstance().getDrawingButton("filled_rectangle",IT_DRAW_FILLED_RECTANGLE.format(),av4.getIcon("rect_filled"),ImageAction.DRAW_FILLED_RECT.name(),buttonListener);

		// The brush is recorded as the current tool without being marked selected, so the first
		// choice of another tool deselects it and clears the canvas selection.
		jbSelectedDrawTool = jbPaint;

		drawToolsPanel = new JPanel();
		// MigLayout grid: brush, rectangle and line on the first row, then text and filled
		// rectangle.
		drawToolsPanel.setLayout(new MigLayout());
		drawToolsPanel.add(jbPaint);

		drawToolsPanel.add(jbRect);
		drawToolsPanel.add(jbLine, "wrap");
		drawToolsPanel.add(jbText);
		drawToolsPanel.add(jbFilledRectangle);

		// Registering a button here makes buttonListener treat it as a draw tool.
		alDrawToolButtons.add(jbPaint);
		alDrawToolButtons.add(jbLine);
		alDrawToolButtons.add(jbRect);
		alDrawToolButtons.add(jbText);
		alDrawToolButtons.add(jbArrow);
		alDrawToolButtons.add(jbFilledRectangle);
		
		if(OS.current().equals(OS.MAC)) {
			drawToolsPanel.setOpaque(false);
		}

		JideButton jbSave = new JideButton(av4.getIcon("Save","24"));
		jbSave.setName(IT_SAVE_IMAGE.format());
		jbSave.setEnabled(true);
		jbSave.setActionCommand(ImageAction.SAVE.name());
		jbSave.addActionListener(buttonListener);
		jbSave.setButtonStyle(1);
		jbSave.setToolTipText(IT_SAVE_IMAGE.format());
		jbSave.setMinimumSize(selectionButtonSize);
		jbSave.setPreferredSize(selectionButtonSize);
		jbSave.setMaximumSize(selectionButtonSize);

		JideButton jbClipboard = new JideButton(av4.getIcon("Clipboard","24"));
		jbClipboard.setName(IT_CLIPBOARD.format());
		jbClipboard.setEnabled(true);
		jbClipboard.setActionCommand(ImageAction.CLIPBOARD.name());
		jbClipboard.addActionListener(buttonListener);
		jbClipboard.setButtonStyle(1);
		jbClipboard.setToolTipText(IT_CLIPBOARD.format());
		jbClipboard.setMinimumSize(selectionButtonSize);
		jbClipboard.setPreferredSize(selectionButtonSize);
		jbClipboard.setMaximumSize(selectionButtonSize);
		
		JButton jbOpen = AV4Service.getInstance().getDrawingButton("open",IT_OPEN_IMAGE.format(),av4.getIcon("open","24"),ImageAction.OPEN.name(),buttonListener);
		
		JButton jbUndo = AV4Service.getInstance().getDrawingButton("undo",IT_DRAW_UNDO.format(),av4.getIcon("Undo","24"),ImageAction.DRAW_UNDO.name(),buttonListener);
		JButton jbPointer = AV4Service.getInstance().getDrawingButton("pointer",IT_DRAW_POINTER.format(),av4.getIcon("Pointer"),ImageAction.DRAW_POINTER.name(),buttonListener);

		JButton jbClear = AV4Service.getInstance().getDrawingButton("clear",IT_DRAW_CLEAR.format(),av4.getIcon("eraser","24"),ImageAction.DRAW_CLEAR.name(),buttonListener);
		JButton jbRedo = AV4Service.getInstance().getDrawingButton("redo",IT_DRAW_REDO.format(),av4.getIcon("Redo","24"),ImageAction.DRAW_REDO.name(),buttonListener);
		
		JButton jbBlackout = AV4Service.getInstance().getDrawingButton("black_out",IT_DRAW_BLACKOUT.format(),av4.getIcon("Black Out"),ImageAction.DRAW_BLACKOUT.name(),buttonListener);
		JButton jbPrint = AV4Service.getInstance().getDrawingButton("print",IT_DRAW_PRINT.format(),av4.getIcon("print","24"),ImageAction.DRAW_PRINT.name(),buttonListener);
		JButton jbDelete = AV4Service.getInstance().getDrawingButton("delete", IT_DRAW_DELETE.format(),av4.getIcon("delete","24"),ImageAction.DRAW_DELETE.name(),buttonListener);

		
		// MigLayout grid: open, undo and delete on the first row, then print, redo and clear.
		JPanel generalToolsPanel = new JPanel();
		generalToolsPanel.setLayout(new MigLayout());
		
		generalToolsPanel.add(jbOpen);
		generalToolsPanel.add(jbUndo);
		generalToolsPanel.add(jbDelete, "wrap");
		generalToolsPanel.add(jbPrint);
		generalToolsPanel.add(jbRedo);
		generalToolsPanel.add(jbClear);

		if(OS.current().equals(OS.MAC)) {
			generalToolsPanel.setOpaque(false);
		}
		
		// Each colour button's background, set below, is the colour buttonListener applies.
		JButton cbBlack = AV4Service.getInstance().getDrawingButton("black",IT_C_BLACK.format(),av4.getIcon("Black"),ImageAction.DRAW_BLACKOUT.name(),buttonListener);
		JButton cbRed = AV4Service.getInstance().getDrawingButton("red",IT_C_RED.format(),av4.getIcon("Red"),ImageAction.DRAW_NOTHING.name(),buttonListener);
		JButton cbGreen = AV4Service.getInstance().getDrawingButton("green",IT_C_GREEN.format(),av4.getIcon("Green"),ImageAction.DRAW_NOTHING.name(),buttonListener);
		JButton cbWhite = AV4Service.getInstance().getDrawingButton("white",IT_C_WHITE.format(),av4.getIcon("White"),ImageAction.DRAW_NOTHING.name(),buttonListener);
		JButton cbBlue = AV4Service.getInstance().getDrawingButton("blue",IT_C_BLUE.format(),av4.getIcon("Blue"),ImageAction.DRAW_NOTHING.name(),buttonListener);
		JButton cbYellow = AV4Service.getInstance().getDrawingButton("yellow",IT_C_YELLOW.format(),av4.getIcon("Yellow"),ImageAction.DRAW_NOTHING.name(),buttonListener);
	
		// Black is set as the editor's colour so it matches the black button being preselected.
		Editor.getEditor().getSVGColorManager().setCurrentColor(Color.BLACK);
		cbBlack.setSelected(true);
		jbSelectedColor = cbBlack;
		cbBlack.setBackground(Color.BLACK);
		cbRed.setBackground(Color.RED);
		cbGreen.setBackground(Color.GREEN);
		cbWhite.setBackground(Color.WHITE);
		cbBlue.setBackground(Color.BLUE);
		cbYellow.setBackground(Color.YELLOW);
				
		// Registering a button here makes buttonListener treat it as a colour choice.
		alColorButtons.add(cbBlack);
		alColorButtons.add(cbRed);
		alColorButtons.add(cbGreen);
		alColorButtons.add(cbWhite);
		alColorButtons.add(cbBlue);
		alColorButtons.add(cbYellow);
	
		colorsPanel = new JPanel();
		colorsPanel.setLayout(new MigLayout());
		colorsPanel.add(cbBlack);
		colorsPanel.add(cbRed);
		colorsPanel.add(cbGreen, "wrap");
		colorsPanel.add(cbWhite);
		colorsPanel.add(cbBlue);
		colorsPanel.add(cbYellow);
		
		if(OS.current().equals(OS.MAC)) {
			colorsPanel.setOpaque(false);
		}

		// The drawing panel keeps JPanel's default flow layout, so the groups appear left to right
		// in this order.
		JPanel drawingPanel = new JPanel();
		drawingPanel.add(jbSelection);
		drawingPanel.add(drawToolsPanel);
		drawingPanel.add(new LineSettingsPanel());
		drawingPanel.add(colorsPanel);
		drawingPanel.add(jbSave);
		drawingPanel.add(jbClipboard);
		drawingPanel.add(generalToolsPanel);
		
		if(OS.current().equals(OS.MAC)) {
			drawingPanel.setOpaque(false);
		}
		
		drawingPanel.setName(DRAWING_PANEL);
		return drawingPanel;
	}

	/**
	 * Adds two buttons to this panel that send the current image to the top or bottom slot of the
	 * overlay window.
	 */
	public void createComparisonMenu() {

		AV4Service av4 = AV4Service.getInstance();

		JButton jbAmalTop = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_AMAL_TOP.format(), 3, 2, 0)
				+ " </html>", IT_AMAL_TOP.format(), IT_AMAL_TOP_TT.format(), av4.getIcon("Sort Ascending"),
		ImageEvent.ImageAction.COMPARE_TOP.name(), buttonListener);

		JButton jbAmalBottom = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_AMAL_BOTTOM.format(), 3, 2, 0)
				+ " </html>", IT_AMAL_BOTTOM.format(), IT_AMAL_BOTTOM_TT.format(), av4.getIcon("Sort Descending"),
		ImageEvent.ImageAction.COMPARE_BOTTOM.name(), buttonListener);

		add(jbAmalTop);
		add(jbAmalBottom);

	}

	/**
	 * Adds the measurement buttons to this panel and builds the two scale menus.
	 */
	public void createMeasureMenu() {
		AV4Service av4 = AV4Service.getInstance();
		// A new registry replaces any created earlier by getImageScaleRegistry, and its scales
		// with it.
		isr = new ImageScaleRegistry();

		JButton jbSetScale = AV4Service.getInstance().getDefaultToolbarButton("<html> " + IT_MEASURE_SET_SCALE.format()
				+ " </html>", IT_MEASURE_SET_SCALE.format(), IT_MEASURE_SET_SCALE.format(), av4.getIcon("Set Scale"),
		ImageEvent.ImageAction.SET_SCALE.name(), buttonListener);

		// Both menus start with a single placeholder item named and labelled with the
		// no-saved-scales text, which is then replaced once scales exist.
		jmSavedScales = new JMenu(IT_MEASURE_SELECT_SCALE.format());
		JMenuItem jmiNoScale = new JMenuItem();
		jmiNoScale.setName(IT_NO_SAVED_SCALES.format());
		jmiNoScale.setText(IT_NO_SAVED_SCALES.format());
		jmSavedScales.add(jmiNoScale);
		jmRemoveScales = new JMenu(IT_MEASURE_REMOVE_SCALE.format());
		JMenuItem jmiNoScaleRemove = new JMenuItem();
		jmiNoScaleRemove.setName(IT_NO_SAVED_SCALES.format());
		jmiNoScaleRemove.setText(IT_NO_SAVED_SCALES.format());
		jmRemoveScales.add(jmiNoScaleRemove);

		// This local variable shadows the field of the same name, which this method leaves unset.
		JideSplitButton jsbSelectRemove = AV4Service.getInstance().getDefaultSplitButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_SELECT_REMOVE.format(), 3, 1, 0)
				+ " </html>", StringUtils.replaceHTML(IT_MEASURE_SELECT_REMOVE.format()), StringUtils.replaceHTML(IT_MEASURE_SELECT_REMOVE.format()), av4.getIcon("Measure Select Remove"),
				null, buttonListener);

		jsbSelectRemove.add(jmSavedScales);
		jsbSelectRemove.add(jmRemoveScales);

		JButton jbPerformMeasure = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_PERFORM_MEASURE.format(), 1, 1, 0)
				+ " </html>", IT_MEASURE_PERFORM_MEASURE.format(), IT_MEASURE_PERFORM_MEASURE.format(), av4.getIcon("Perform Measure"),
		ImageEvent.ImageAction.PERFORM_MEASUREMENT.name(), buttonListener);

		JButton jbWriteMeasure = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_WRITE_MEASURE.format(), 2, 2, 2)
				+ " </html>", IT_MEASURE_WRITE_MEASURE.format(), IT_MEASURE_WRITE_MEASURE.format(), av4.getIcon("Write Measure"),
		ImageEvent.ImageAction.WRITE_MEASUREMENT_TO_IMAGE.name(), buttonListener);

		JButton jbCopyAllMeasure = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_COPY.format(), 3, 2, 0)
				+ " </html>", StringUtils.replaceHTML(IT_MEASURE_COPY.format()), StringUtils.replaceHTML(IT_MEASURE_COPY.format()), av4.getIcon("Measure Copy"),
		ImageEvent.ImageAction.COPY_MEASUREMENTS.name(), buttonListener);

		add(jbSetScale);
		add(jsbSelectRemove);
		add(jbPerformMeasure);
		add(jbWriteMeasure);
		add(jbCopyAllMeasure);

		setAndRemoveCheckmarkMeasureType(IT_MEASURE_LINEAR_MEASUREMENT.format());

		// Fills the menus from the registry, or restores the placeholders when it is empty.
		updateSavedScalesMenu();


	}

	/**
	 * Adds zoom in, zoom out, original size and fit-to-window buttons to this panel.
	 */
	public void createZoomMenu() {
		JButton jbZoomIn = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOMIN.format(), 1, 1, 0)
				+ " </html>", IT_ZOOMIN.format(), IT_ZOOMIN.format(), av4.getIcon("Search"),
		ImageEvent.ImageAction.ZOOM_IN.name(), buttonListener);

		JButton jbZoomOut = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOMOUT.format(), 1, 1, 0)
				+ " </html>", IT_ZOOMOUT.format(), IT_ZOOMOUT.format(), av4.getIcon("Unzoom"),
		ImageEvent.ImageAction.ZOOM_OUT.name(), buttonListener);

		JButton jbZoom100 = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_100.format(), 1, 1, 0)
				+ " </html>", IT_ZOOM_100.format(), IT_ZOOM_100.format(),  av4.getIcon("Unzoom"),
				ImageEvent.ImageAction.ZOOM_100.name(), buttonListener);

		JButton jbZoomOrig = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_ORIG.format(), 2, 2, 0)
				+ " </html>", IT_ZOOM_ORIG.format(), IT_ZOOM_ORIG.format(), av4.getIcon("Fit to Width"),
		ImageEvent.ImageAction.ZOOM_ORIG.name(), buttonListener);

		JButton jbZoomFit = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_FIT.format(), 2, 2, 0)
				+ " </html>", IT_ZOOM_FIT.format(), IT_ZOOM_FIT.format(), av4.getIcon("Fit to Width"),
		ImageEvent.ImageAction.ZOOM_FIT.name(), buttonListener);

		add(jbZoomIn);
		add(jbZoomOut);
		add(jbZoomOrig);
		add(jbZoomFit);

	}

	/**
	 * Adds the 90-degree left and right rotation buttons to this panel.
	 */
	public void createRotateMenu() {

		JButton jbRotateLeft = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_LEFT.format(), 1, 1, 0)
				+ " </html>", StringUtils.replaceHTML(IT_ROTATE_LEFT.format()), StringUtils.replaceHTML(IT_ROTATE_LEFT_TT.format()), av4.getIcon("object-rotate-left"),
		ImageEvent.ImageAction.ROTATE90LEFT.name(), buttonListener);

		JButton jbRotateRight = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_RIGHT.format(), 1, 1, 0)
				+ " </html>", StringUtils.replaceHTML(IT_ROTATE_RIGHT.format()), StringUtils.replaceHTML(IT_ROTATE_RIGHT_TT.format()), av4.getIcon("object-rotate-right"),
		ImageEvent.ImageAction.ROTATE90RIGHT.name(), buttonListener);

		AV4Service.getInstance().getDefaultSplitButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_CUSTOM.format(), 1, 1, 0)
				+ " </html>", IT_ROTATE_CUSTOM.format(), IT_ROTATE_TT.format(), av4.getIcon("custom-rotate"),
				IT_ROTATE_TT.format(), buttonListener);

		add(jbRotateLeft);
		add(jbRotateRight);

	}

	/**
	 * Moves the check mark to the saved-scale item whose text equals the given name. It returns
	 * early when the marked item already has that name; otherwise it restores the old item's text
	 * from its name and then searches. If nothing matches, no item stays marked.
	 */
	public void setAndRemoveDropDownSavedScale(String name) {

		if(selectedScale != null) {
			if(selectedScale.getName().equals(name)) {
				return;
			}
		}

		// remove the old check mark

		if(selectedScale != null) {
			selectedScale.setText(selectedScale.getName());
		}

		selectedScale = null;

		// set the new check mark

		int ssLen = jmSavedScales.getPopupMenu().getComponents().length; 

		System.out.println("sslen: " + ssLen);

		for(int i = 0; i < jmSavedScales.getPopupMenu().getComponents().length; i++) {

			if(!(jmSavedScales.getPopupMenu().getComponents()[i] instanceof JMenuItem)) 					
				continue;
			if(jmSavedScales.getPopupMenu().getComponents()[i].equals(IT_NO_SAVED_SCALES.format())) {
				continue;
			}

			JMenuItem jm = (JMenuItem) jmSavedScales.getPopupMenu().getComponent(i);

			// The placeholder item is skipped so it can never be marked.
			if(jm.getText().equals(IT_NO_SAVED_SCALES.format())) {
				continue;
			}

			if(jm.getText().equals(name)) {
				selectedScale = jm;
				// The mark is a check-mark character and three spaces before the name; the item's
				// name stays unmarked so the text can later be restored from it.
				jm.setText("\u2714   " + name);
				break;
			}

		}
	}

	/**
	 * Rebuilds both menus from the registry only when it holds at least one scale, adding a select
	 * item and a remove item per scale, both named after it. Both menus are filled in the same
	 * order, so index i refers to the same scale in each, which removeSavedScale relies on.
	 */
	public void updateSavedScalesMenu() {

		if(getImageScaleRegistry().getSize() >= 1) {

			jmSavedScales.removeAll();
			jmRemoveScales.removeAll();

			Iterator it = getImageScaleRegistry().getScales().entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				System.out.println(pairs.getKey() + " = " + pairs.getValue());
				MeasurementScale ms = (MeasurementScale) pairs.getValue();

				JMenuItem jmi = new JMenuItem();
				jmi.setName(ms.getName());
				jmi.setText(ms.getName());
				jmi.addActionListener(buttonListener);
				jmi.setActionCommand(ImageAction.SELECT_SAVED_SCALE.name());

				JMenuItem jmiRemove = new JMenuItem();
				jmiRemove.setName(ms.getName());
				jmiRemove.setText(ms.getName());
				jmiRemove.addActionListener(buttonListener);
				jmiRemove.setActionCommand(ImageAction.REMOVE_SAVED_SCALE.name());

				jmSavedScales.add(jmi);
				jmRemoveScales.add(jmiRemove);
				// The registry's current scale gets the check mark while the menu is rebuilt.
				if(ms.getName().equals(getImageScaleRegistry().getCurrentScaleName())) {
					setAndRemoveDropDownSavedScale(ms.getName());
				}

			}

		}

		// Restores the placeholders if the registry is empty.
		checkNoSavedScales();

	}

	/**
	 * Removes the scale from the registry, then removes the menu entries at the same index in both
	 * menus and makes another scale current; nothing in the menus changes when the registry
	 * removal fails.
	 */
	public void removeSavedScale(String name) {

		if(getImageScaleRegistry().removeScale(name)) {

			JMenuItem jmiSave;

			for(int i = 0; i < jmSavedScales.getPopupMenu().getComponentCount(); i++) {

				if(jmSavedScales.getPopupMenu().getComponents()[i] instanceof JMenuItem) {

					jmiSave = (JMenuItem) jmSavedScales.getPopupMenu().getComponent(i);
					if(jmiSave.getName().equals(name)) {
						// Uses the index found in the select menu for the remove menu too, which
						// is correct only because both are filled in the same order.
						jmSavedScales.remove(i);
						jmRemoveScales.remove(i);

						resetCurrentScale();

						break;
					}

				}

			}

		}

		checkNoSavedScales();

	}

	/**
	 * The last item in the select menu becomes the current scale; with an empty menu the
	 * placeholders are restored instead.
	 */
	public void resetCurrentScale() {
		int menuCount = jmSavedScales.getPopupMenu().getComponentCount();
		if(menuCount > 0) {

			JMenuItem jmiNewCurrent = (JMenuItem)  jmSavedScales.getPopupMenu().getComponent(menuCount-1);
			selectScale(jmiNewCurrent.getName());

		} else {

			checkNoSavedScales();


		}

	}

	/**
	 * Updates the registry first, then moves the menu check mark to the same name.
	 */
	public void selectScale(String name) {
		getImageScaleRegistry().setCurrentScaleName(name);
		setAndRemoveDropDownSavedScale(name);
	}

	/**
	 * When the registry is empty, replaces both menus with a single placeholder item that has no
	 * listener, so clicking it does nothing.
	 */
	public void checkNoSavedScales() {

		if(getImageScaleRegistry().getSize() < 1) {

			jmSavedScales.removeAll();

			JMenuItem jmiNo = new JMenuItem();
			jmiNo.setText(IT_NO_SAVED_SCALES.format());
			jmiNo.setName(IT_NO_SAVED_SCALES.format());

			jmSavedScales.add(jmiNo);

			jmRemoveScales.removeAll();

			JMenuItem jmiNoRemove = new JMenuItem();
			jmiNoRemove.setName(IT_NO_SAVED_SCALES.format());
			jmiNoRemove.setText(IT_NO_SAVED_SCALES.format());

			jmRemoveScales.add(jmiNoRemove);

		} 

	}

	/**
	 * Same check-mark routine as setAndRemoveDropDownSavedScale, but it matches items of
	 * jmSavedScales by name and stores the result in storeMeasureType.
	 */
	public void setAndRemoveCheckmarkMeasureType(String name) {

		if(storeMeasureType != null) {
			if(storeMeasureType.getName().equals(name)) {
				return;
			}
		}

		// remove the old check mark

		if(storeMeasureType != null) {
			storeMeasureType.setText(storeMeasureType.getName());
		}

		storeMeasureType = null;

		// set the new check mark

		for(int i = 0; i < jmSavedScales.getComponents().length; i++) {

			if(!(jmSavedScales.getComponents()[i] instanceof JMenuItem)) 					
				continue;

			JMenuItem jm = (JMenuItem) jmSavedScales.getComponent(i);

			if(jm.getName().equals(name)) {
				storeMeasureType = jm;
				jm.setText("\u2714   " + name);
				break;
			}
		}
	}

	/**
	 * Maps a drawing action to its localized label; any other action gives null.
	 */
	public String lookupImageAction(ImageAction imageAction) {

		if(ImageAction.DRAW_ARROWS.equals(imageAction)) {
			return IT_DRAW_ARROW.format();
		} else if(ImageAction.DRAW_STRAIGHT_LINE.equals(imageAction)) {
			return IT_DRAW_STRAIGHT_LINE.format();
		} else if(ImageAction.DRAW_SEGMENTED_LINE.equals(imageAction)) {
			return IT_DRAW_SEG_LINE.format();
		} else if(ImageAction.DRAW_TEXT.equals(imageAction)) {
			return IT_DRAW_TEXT.format();
		} else if(ImageAction.DRAW_PAINTBRUSH.equals(imageAction)){
			return IT_DRAW_PAINTBRUSH.format();
		}

		return null; 
	}

	/**
	 * Moves the check mark in the drawing popup to the item named after the action's label; a null
	 * label matches no item, so the old mark is only removed.
	 */
	public void setAndRemoveCheckmarkDrawingType(ImageAction imageAction) {

		String name = lookupImageAction(imageAction);

		if(storeDrawingType != null) {
			if(storeDrawingType.getName().equals(name)) {
				return;
			}
		}

		// remove the old check mark

		if(storeDrawingType != null) {
			storeDrawingType.setText(storeDrawingType.getName());
		}

		storeDrawingType = null;

		// set the new check mark

		for(int i = 0; i < jpmDraw.getComponents().length; i++) {

			if(!(jpmDraw.getComponents()[i] instanceof JMenuItem)) 					
				continue;

			JMenuItem jm = (JMenuItem) jpmDraw.getComponent(i);

			if(jm.getName().equals(name)) {
				storeDrawingType = jm;
				jm.setText("\u2714   " + name);
				break;
			}
		}

	}

	/**
	 * Opens a new scale dialog for the current measure line with defaults: the new-scale label as
	 * name, "1.00" as known distance and the centimetre label as unit. OK and Cancel send
	 * GET_SCALE_OK and GET_SCALE_CANCEL through buttonListener.
	 */
	private void setCalibrationScale() {

		jfSetScaleDialog = new JFrame(IJ_SCALE_NEW_SCALE.format());
		jfSetScaleDialog.setLayout(new MigLayout());
		jfSetScaleDialog.setIconImage(AV4Service.getInstance().getLogo());

		Dimension jfSetScaleDim = new Dimension(245,380);

		JLabel jlInstructions = new JLabel("<html> " + IJ_SCALE_INSTRUCT.format() + " </html>");

		JLabel jlName = new JLabel(IJ_SCALE_D_NAME.format());
		jtfName = new JTextField(10);
		jtfName.setText(IJ_SCALE_NEW_SCALE.format());

		JLabel jlDistance = new JLabel(IJ_SCALE_D_DISTANCE.format());

		Line2D l2d = svgHandle.getCanvas().getMeasureLine();
		// Same scaled-point distance as performMeasurement, stored in measDist for the OK handler.
		measDist = svgHandle.getTransformsManager().getScaledPoint(l2d.getP1(), true)
				.distance(svgHandle.getTransformsManager().getScaledPoint(l2d.getP2(), true));

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(3);

		// Shown with at most three decimals, so 123.45678 appears as 123.457, while measDist keeps
		// full precision.
		JLabel jlMeasuredDistance = new JLabel(df.format(measDist) + "");

		JLabel jlKnownDistance = new JLabel(IJ_SCALE_D_KNOWN.format());
		jtfKnownDistance = new JTextField(10);
		jtfKnownDistance.setText("1.00");

		JLabel jlUnit = new JLabel(IJ_SCALE_D_UNIT.format());
		jtfUnit = new JTextField(10);
		jtfUnit.setText(IJ_UNIT_CM.format());


		JButton jbOK = new JButton(TIMELAPSE_B_OK.format());
		jbOK.setName(TIMELAPSE_B_OK.format());
		jbOK.setActionCommand(ImageAction.GET_SCALE_OK.name());
		jbOK.addActionListener(buttonListener);
		jbOK.setToolTipText(TIMELAPSE_B_OK.format());

		JButton jbCancel = new JButton(TIMELAPSE_B_Cancel.format());
		jbCancel.setName(TIMELAPSE_B_Cancel.format());
		jbCancel.setActionCommand(ImageAction.GET_SCALE_CANCEL.name());
		jbCancel.addActionListener(buttonListener);
		jbCancel.setToolTipText(TIMELAPSE_B_Cancel.format());

		jfSetScaleDialog.add(jlInstructions,"wrap");
		jfSetScaleDialog.add(jlName);
		jfSetScaleDialog.add(jtfName, "wrap");
		jfSetScaleDialog.add(jlDistance);
		jfSetScaleDialog.add(jlMeasuredDistance,"wrap");
		jfSetScaleDialog.add(jlKnownDistance);
		jfSetScaleDialog.add(jtfKnownDistance,"wrap");
		jfSetScaleDialog.add(jlUnit);
		jfSetScaleDialog.add(jtfUnit,"wrap");
		jfSetScaleDialog.add(jbOK);
		jfSetScaleDialog.add(jbCancel);

		jfSetScaleDialog.pack();

		// Shown first and then centred on the screen.
		jfSetScaleDialog.setVisible(true);

		jfSetScaleDialog.setLocationRelativeTo(null);

	}

	/**
	 * Lazily creates the registry so the menu methods can use it before createMeasureMenu has run.
	 */
	public ImageScaleRegistry getImageScaleRegistry() {
		if(isr == null) {
			isr = new ImageScaleRegistry();
		}
		return isr; 
	}

	/**
	 * Builds the results window once: the shared table in a scroll pane with a Clear button below;
	 * closing only hides it, so rows are kept.
	 */
	public void createMeasurementTable() {

		measurementsFrame = new JFrame(IT_MEASURE_TITLE.format()); 
		measurementsFrame.setIconImage(AV4Service.getInstance().getLogo());
		JButton clear = new JButton(IJ_SCALE_CLEAR.format());
		clear.setName(IJ_SCALE_CLEAR.format());
		clear.setActionCommand(ImageAction.CLEAR_MEASURE.name());
		clear.addActionListener(buttonListener);
		clear.setToolTipText(IJ_SCALE_CLEAR.format());
		measurementsFrame.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) { 
			}
			public void windowClosing(WindowEvent e) {
				measurementsFrame.setVisible(false);
			}
		});

		JScrollPane scroll = new JScrollPane(table);
		measurementsFrame.getContentPane().add("Center", scroll);
		measurementsFrame.getContentPane().add("South", clear);

		measurementsFrame.pack();
		measurementsFrame.setVisible(false);

	}

	/**
	 * Builds the window on first use, then shows and centres it; turning always-on-top on and off
	 * again raises it above other windows without keeping it pinned.
	 */
	public void showMeasurementTable() {

		if (measurementsFrame == null) {
			createMeasurementTable();
		}

		measurementsFrame.setVisible(true);
		measurementsFrame.toFront();
		measurementsFrame.setAlwaysOnTop(true);
		measurementsFrame.setAlwaysOnTop(false);		
		measurementsFrame.setLocationRelativeTo(null);
		
	}
	
    /**
     * Copies the given table as tab-separated text: a header line of column names, then one line
     * per row, each cell followed by a tab, so a row of 0.5 and cm becomes "0.5\tcm\t" and a
     * newline.
     */
    public void copyTableToClipboard(JTable table)
        throws IOException
    {
        // Get model
        TableModel model = table.getModel();
        // Build a string of tab-separated values to send to the clipboard
        StringBuffer buf = new StringBuffer();        

        for (int j=0; j<model.getColumnCount(); j++) {

            buf.append( model.getColumnName(j) );

            buf.append("\t");
        	
        }

        buf.append("\n");

        // Copy data from table into a StringBuffer

        for (int i=0; i<model.getRowCount(); i++)
        {
            for (int j=0; j<model.getColumnCount(); j++)
            {
                buf.append( model.getValueAt(i, j).toString() );
                buf.append("\t");
            }
            buf.append("\n");
        }
      
        
        TextClipboardTransfer tct = new TextClipboardTransfer();
        tct.setClipboardContents(buf.toString());
    }


	public JButton getSelectionButton() {
		return jbSelection;
	}

	public JButton getSelectedDrawToolButton() {
		return jbSelectedDrawTool;
	}

	/**
	 * Only records the pointer as the current tool without changing any button's selected state;
	 * the next draw-tool click then deselects the pointer through the usual previous-tool path.
	 */
	public void selectSelectionButton() {
		jbSelectedDrawTool = jbSelection;
	}
}
