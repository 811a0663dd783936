/*
 * Shows two images blended over each other, each drawn at its own offset with its own opacity, in
 * a window of its own that also holds a control panel. init builds that window: a scroll pane
 * around this panel, and an OverlayBottomPanel3 whose slider sets the two opacities in inverse
 * proportion. DragListener moves the image chosen by the panel's radio buttons by changing its
 * offsets, and paintComponent draws the bottom image, then the top one, at those offsets. Button
 * commands go through overlayActions, which opens, saves, clears or realigns the images, then
 * resizes and repaints. The images, offsets, opacities and set-flags are shared by all of these
 * paths.
 */
package com.ralvirel.av4.amalgamation;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.imagefilechooser.ImageFileView;
import com.ralvirel.av4.dialog.imagefilechooser.ImagePreview;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.FileFilterProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.Utils;

import fr.zallavel.glips.svgeditor.EditorToolkit;
import fr.zallavel.glips.svgeditor.io.managers.dialog.AbstractFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.dialog.CompatibleFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.dialog.ExportFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.dialog.SVGFileFilter;
import fr.zallavel.glips.svgeditor.io.managers.export.FileExport;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreatorListener;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.svg.SVGDocument;

/**
 * OverlayFrame is used to view images in amalgamation mode
 * 
 *
 */
public class OverlayFrame extends JPanel implements LocalizableStrings
{
	/**
	 * Drawn last in paintComponent, so it lies over bottom; starts as a blank transparent image
	 * until a file or setTopImage replaces it.
	 */
	private BufferedImage top;
	private BufferedImage bottom;
	/**
	 * True once a real top image has been given; mousePressed lets the top image be dragged only
	 * while this is set.
	 */
	private boolean topImageSet = false;
	private boolean bottomImageSet = false;
	/**
	 * Pixel position of each image's upper left corner in this panel, changed by dragging, by
	 * moveImage and by resetAlignment; checkSizes and saveFile add these to the image sizes.
	 */
	private int top_offset_x = 0;
	private int top_offset_y = 0;
	private int bot_offset_x = 0;
	private int bot_offset_y = 0;
	private BufferedImage combinedImage;
	/**
	 * Opacities in the range 0 to 1; the slider listener keeps their sum at 1.
	 */
	float topAlpha = 0.5f;
	float bottomAlpha = 0.5f;
	/**
	 * Returned as is by getPreferredSize and resized in place by checkSizes, so it is kept as a
	 * separate object from defaultSize.
	 */
	Dimension size = new Dimension(640, 480);
	Dimension defaultSize = new Dimension(640, 480);

	/**
	 * Style codes for getScale: fit takes the smaller of the two axis ratios, fill the larger.
	 */
	int SCALE_TO_FIT = 0;
	int SCALE_TO_FILL = 1;
	
	Dimension buttonSize = new Dimension(120, 80);
	static final Logger logger = LoggerFactory.getLogger(AV4Frame.class);
	public JFrame f;
	JScrollPane sp;
	Dimension screensize;

	static final String topImageString = "top";
	static final String bottomImageString = "bottom";

	static final int bottomPanel_W = 640;
	static final int bottomPane_H = 155;
	/**
	 * Step in pixels for each move that moveImage makes.
	 */
	private static final int alignShiftOffset = 10;
	
	private OverlayBottomPanel3 nbp;
	private JPanel scrollPanel;

	/**
	 * Action command strings matched by overlayActions against each event's getActionCommand.
	 */
	public static final String actOpenFile1 = "openFile1";
	public static final String actOpenFile2 = "openFile2";
	public static final String actSaveAmal = "saveAmal";
	public static final String actClearAmal = "clearAmal";
	public static final String actResetAmal = "resetAmal";
	public static final String actAlignUp = "alignUp";
	public static final String actAlignRight = "alignRight";
	public static final String actAlignDown = "alignDown";
	public static final String actAlignLeft = "alignLeft";

	/**
	 * Turns mouse drags on the scroll pane into new offsets for one image, picked on press and
	 * kept until release.
	 */
	class DragListener extends MouseInputAdapter
	{
		Point initialMouseLoc = new Point();
		Point initialOffset = new Point();

		boolean setInitial = false;
		boolean moveTop = false;
		boolean moveBottom = false;

		public void mouseClicked(MouseEvent e)
		{
		}

		public void mouseEntered(MouseEvent e)
		{
		}

		public void mouseExited(MouseEvent e)
		{
		}

		public void mouseMoved(MouseEvent e)
		{
		}

		/**
		 * The radio buttons in nbp pick which image moves; it moves only if it has been set, so a
		 * blank placeholder cannot be dragged.
		 */
		public void mousePressed(MouseEvent e)
		{
			System.out.println("mouse pressed");
			if (nbp.isImage1Enabled() && !nbp.isImage2Enabled()) {
				System.out.println("image1 but not image2");
				if (top != null && topImageSet) {
					System.out.println("move top:");
					moveTop = true;
				}
			} else if (nbp.isImage2Enabled() && !nbp.isImage1Enabled()) {
				if (bottom != null && bottomImageSet)
					moveBottom = true;
			} else if (nbp.isImage1Enabled() && nbp.isImage2Enabled()) {
				logger.error("ERROR: both radio buttons are selected, this shouldn't happen.");
			} else {
				logger.error("ERROR: neither radio button is selected, this shouldn't happen.");
			}

			// setInitial keeps the first press point and offset until mouseReleased clears it, so
			// every drag delta is taken from the same start.
			if (!setInitial) {
				initialMouseLoc = e.getPoint();
				if (moveTop) {
					initialOffset = new Point(top_offset_x, top_offset_y);
				} else if (moveBottom) {
					initialOffset = new Point(bot_offset_x, bot_offset_y);
				}
				setInitial = true;
			}
		}

		/**
		 * The preferred size of scrollPanel grows to cover the moved image, so the scroll bars can
		 * reach an image dragged past the visible edge.
		 */
		public void mouseDragged(MouseEvent e)
		{
			if (moveTop) {
				Dimension newSize = moveTop(e.getX(), e.getY());
				scrollPanel.setPreferredSize(newSize);
				OverlayFrame.this.repaint();
			} else if (moveBottom) {
				Dimension newSize = moveBottom(e.getX(), e.getY());
				scrollPanel.setPreferredSize(newSize);
				OverlayFrame.this.repaint();
			}
		}

		/**
		 * Hiding and reshowing scrollPanel, then revalidating the scroll pane, makes the layout
		 * take up the preferred size set while dragging.
		 */
		public void mouseReleased(MouseEvent e)
		{
			setInitial = false;
			nbp.repaint();
			scrollPanel.setVisible(false);
			scrollPanel.setVisible(true);
			sp.revalidate();
			moveTop = false;
			moveBottom = false;
		}

		/**
		 * New offset is the start offset plus the mouse delta. Example: start offset (10,20),
		 * press at (100,100), drag to (130,90) gives offset (40,10). With a 600 wide pane and a
		 * 640 wide top image, 40+640=680 exceeds 600, so width 680 is returned.
		 */
		private Dimension moveTop(int x, int y)
		{
			if (x == initialMouseLoc.x
					&& y == initialMouseLoc.y) {
				// do nothing
			} else {
				top_offset_x = initialOffset.x + (x - initialMouseLoc.x);
				top_offset_y = initialOffset.y + (y - initialMouseLoc.y);
			}

			// The result is never smaller than the scroll pane's current size; only an image
			// reaching past it enlarges it.
			int newWidth = sp.getWidth();
			int newHeight = sp.getHeight();
			if (top_offset_x + top.getWidth() > sp.getWidth()) {
				newWidth = top_offset_x + top.getWidth();
			}
			if (top_offset_y + top.getHeight() > sp.getHeight()) {
				newHeight = top_offset_y + top.getHeight();
			}
			return new Dimension(newWidth, newHeight);
		}

		/**
		 * Same as moveTop, applied to the bottom image's offsets and size.
		 */
		private Dimension moveBottom(int x, int y)
		{
			if (x == initialMouseLoc.x
					&& y == initialMouseLoc.y) {
				// do nothing
			} else {
				bot_offset_x = initialOffset.x + (x - initialMouseLoc.x);
				bot_offset_y = initialOffset.y + (y - initialMouseLoc.y);
			}

			int newWidth = sp.getWidth();
			int newHeight = sp.getHeight();
			if (bot_offset_x + bottom.getWidth() > sp.getWidth()) {
				newWidth = bot_offset_x + bottom.getWidth();
			}
			if (bot_offset_y + bottom.getHeight() > sp.getHeight()) {
				newHeight = bot_offset_y + bottom.getHeight();
			}
			return new Dimension(newWidth, newHeight);
		}
	}


	/**
	 * Blank ARGB images of the default size give paintComponent and resizeScrollPane non-null
	 * images before any file is loaded.
	 */
	public OverlayFrame()
	{
		top = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		bottom = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		init();
	}

	/**
	 * Constructs an instance of OverlayFrame
	 *
	 * @param images An array of 2 BufferedImages, following this order.
	 *        <br>
	 *        1st) top; 2nd) bottom.
	 */
	public OverlayFrame(BufferedImage[] images)
	{
		// the frame is made first: checkSizes fits it to the images
		init();
		// The array must hold at least two images; both are replaced by copies scaled to the
		// combined size that checkSizes finds.
		images = checkSizes(images);
		top = images[0];
		bottom = images[1];
	}

	private void init()
	{
		// TODO: initialize instance variables top and bottom with a
		// BufferedImages set to the size of defaults

		f = new JFrame(IG_B_OPEN_AMALGAMATION.format());
		// Closing disposes only this window; the frame starts hidden and must be shown by the
		// caller through f.
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setIconImage(AV4Service.getInstance().getLogo());
		f.setVisible(false);
		screensize = Toolkit.getDefaultToolkit().getScreenSize();

		scrollPanel = new JPanel(new BorderLayout());
		// This panel sits in the centre of scrollPanel, whose preferred size the drag code and
		// resizeScrollPane set, so scrolling follows that size and not this panel's.
		scrollPanel.add(this, BorderLayout.CENTER);
		sp = new JScrollPane(scrollPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		// Listens to drag events occurring in OverlayFrame
		DragListener myListener = new DragListener();
		// Listening on the scroll pane means mouse points are in its coordinates, which the drag
		// code compares with image offsets.
		sp.addMouseListener(myListener);
		sp.addMouseMotionListener(myListener);
	
		sp.getCursor();
		sp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		sp.setMinimumSize(new Dimension(640, 640));
		f.add(sp);
	
		nbp = new OverlayBottomPanel3(this);

		final 
		ChangeListener cl = new ChangeListener()
		{

			// Slider value 0 to 100 splits the opacity: at 30, topAlpha is 0.7 and bottomAlpha is
			// 0.3, so the higher the value, the more the bottom image shows.
			public void stateChanged(ChangeEvent e)
			{
				JSlider slider = (JSlider) e.getSource();

				int value = slider.getValue();
				topAlpha = 1 - ((float) value) / 100;
				bottomAlpha = ((float) value) / 100;
				OverlayFrame.this.repaint();
			}
		};

		nbp.getJSlider().addChangeListener(cl);
	
		f.add(nbp, BorderLayout.PAGE_END);
		// A Swing component has only one parent, so if the menu bar returned here is shared with
		// another window, setting it again on each focus gain moves it back to this one.
		if ( OS.current().equals( OS.MAC ) ) {
			// TODO: replace menu
			f.setJMenuBar( AV4FrameOSX.getAV4FrameJMenuBar() );
			f.addWindowFocusListener( new WindowFocusListener() {

				public void windowLostFocus( WindowEvent e ) {
				}

				public void windowGainedFocus( WindowEvent e ) {
					f.setJMenuBar( AV4FrameOSX.getAV4FrameJMenuBar() );
				}
			} );
		}
		// Packing sizes the frame from the preferred sizes of the scroll pane and the control
		// panel.
		f.pack();
	}

	/** Updates this amalgamation using the current images. */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		
		Composite orig = g2.getComposite();
		int rule = AlphaComposite.SRC_OVER;
		AlphaComposite ac = AlphaComposite.getInstance(rule, bottomAlpha);
		
		// Each image is drawn with SRC_OVER at its own alpha; bottom goes first so top blends over
		// it.
		g2.setComposite(ac);
		
		int x = (this.getWidth() - bottom.getWidth()) / 2;
		int y = (this.getHeight() - bottom.getHeight()) / 2;
		
		g2.drawImage(bottom, bot_offset_x, bot_offset_y, this);
		ac = AlphaComposite.getInstance(rule, topAlpha);
		g2.setComposite(ac);
		g2.drawImage(top, top_offset_x, top_offset_y, this);
		// The original composite is put back so later painting on the same Graphics is not made
		// translucent.
		g2.setComposite(orig);
	}

	/** Returns the preferred size of this amalgamation. */
	@Override
	public Dimension getPreferredSize()
	{
		// This is the live size object that checkSizes changes, not a copy.
		return size;
	}

	public Dimension getDefaultSize()
	{
		return defaultSize;
	}

	/**
	 * Checks the widths and heights of the two images. <br>
	 * Returns an array of two BufferedImages scaled to fit the combined size of
	 * both images (based off their positions). <br>
	 * size value.
	 */
	private BufferedImage[] checkSizes(BufferedImage[] srcs)
	{

		// Combined extent is the farthest right and lowest edge of either placed image. Example:
		// top 640x480 at (0,0) and bottom 800x400 at (10,10) give 810x480.
		int w1 = (srcs[0].getWidth() + top_offset_x);
		int h1 = (srcs[0].getHeight() + top_offset_y);
		int w2 = (srcs[1].getWidth() + bot_offset_x);
		int h2 = (srcs[1].getHeight() + bot_offset_y);
		int w = Math.max(w1, w2);
		int h = Math.max(h1, h2);
		size.setSize(w, h);

		BufferedImage[] dests = new BufferedImage[srcs.length];
		for (int j = 0; j < dests.length; j++) {
			dests[j] = scaleTo(srcs[j], w, h);
		}
		screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// The panel and frame are resized only when the size fits between the frame's location and
		// the screen edge, with a 30 pixel margin; otherwise they keep their size.
		if (w < screensize.width - f.getLocation().x +30
				&& h < screensize.height - f.getLocation().y +30) {

			setSize(w, h);
			f.setSize(w, h);
		}
		return dests;
	}

	/**
	 * Scales the src BufferedImage to width and height.
	 */
	private BufferedImage scaleTo(BufferedImage src, int w, int h)
	{

		// BufferedImage cannot be made with TYPE_CUSTOM, so such sources are copied into an ARGB
		// image instead.
		BufferedImage dst = new BufferedImage(w, h, src.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : src.getType());
		Graphics2D g2 = dst.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		double scale = getScale(src, w, h, SCALE_TO_FILL);
		double x = (w - scale * src.getWidth()) / 2;
		double y = (h - scale * src.getHeight()) / 2;
		AffineTransform at = AffineTransform.getTranslateInstance(x, y);
		at.scale(scale, scale);
		// This call stretches src over the whole w by h target, whatever its aspect ratio.
		g2.drawImage(src, 0, 0, w, h, this);
		g2.setTransform(at);
		g2.dispose();
		return dst;
	}

	/**
	 * Returns the scale of the amalgamated image based on width and height
	 * parameters.
	 */
	private double getScale(BufferedImage image, int w, int h, int style)
	{
		// Ratios of target to source per axis. Example: 640x480 into 810x480 gives 1.265625 and
		// 1.0; fill returns 1.265625, fit returns 1.0.
		double xScale = (double) w / image.getWidth();
		double yScale = (double) h / image.getHeight();
		return (style == SCALE_TO_FIT) ? Math.min(xScale, yScale) : Math.max(
				xScale, yScale);
	}

	// Clears the current images
	private void clearImages()
	{
		// The blanks take the current size, and the set-flags are cleared so the blanks cannot be
		// dragged.
		top = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		bottom = new BufferedImage(size.width, size.height,
				BufferedImage.TYPE_INT_ARGB);
		topImageSet = false;
		bottomImageSet = false;
	}

	// Saves the amalgamation as an image
	private void saveFile()
	{
		// create a temporary image 'saveImage' to print the combined image to
		int w1 = (top.getWidth() + top_offset_x);
		// The output is as large as the combined extent of both placed images, measured as in
		// checkSizes, so nothing offset is cut off.
		int h1 = (top.getHeight() + top_offset_y);
		int w2 = (bottom.getWidth() + bot_offset_x);
		int h2 = (bottom.getHeight() + bot_offset_y);
		int w = Math.max(w1, w2);
		int h = Math.max(h1, h2);

		BufferedImage saveImage = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = saveImage.createGraphics();
		// Painting this panel into the image gives the same blend at the same opacities and
		// offsets that the window shows.
		this.paintComponent(g2);

		// select a save location for the file
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter( FileFilterProperty.JPEG.createFileFilter() );
		fc.setApproveButtonText( IG_B_SAVE_AS.format() );
		int returnVal = fc.showDialog( this, IG_D_SAVE_IMAGE_AS.format() );
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// check if the file exists
			if (file.exists()) {
				// and if so confirm the overwrite
				String overwriteTitle = IG_ERROR_OVERWRITE.format() + " '"
						+ file.getName() + "'" + AV_STRINGS_QUESTION_MARK.format();
				String overwriteTxt = "'" + file.getName() + "' " + IG_ERROR_IMAGE_EXISTS.format();
				int opt = JOptionPane
						.showConfirmDialog(null, overwriteTxt,
								overwriteTitle,	JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE);
				// Only a Yes answer goes on to write; No, Cancel or closing the dialog leaves the
				// existing file untouched.
				if (opt == JOptionPane.NO_OPTION|| opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION) { return; }
			}
			fc.approveSelection();
			// The extension is the text after the last dot in the path, or empty if there is none;
			// the check against the format names is case sensitive.
			String fileExt = file.getPath().lastIndexOf(".") == -1 ? "" : 
							file.getPath().substring(file.getPath().lastIndexOf(".") + 1, file.getPath().length());
			
			try {
				if ( fileExt.equals( IG_DEFAULT_IMAGE_FORMAT_4LETTER.format() ) || fileExt.equals( IG_DEFAULT_IMAGE_FORMAT_3LETTER.format() ) ) {
					// if file already has the image format at the end, then just write the image there
					ImageIO.write( saveImage, IG_DEFAULT_IMAGE_FORMAT_3LETTER.format(), file );
				} else {
					// else add the format to the back of the path
					ImageIO.write( saveImage, IG_DEFAULT_IMAGE_FORMAT_3LETTER.format(), new File( file.toString() + "." + IG_DEFAULT_IMAGE_FORMAT_3LETTER.format() ) );
				}
			}
			catch ( Exception e ) {
				// Any write failure is logged and reported in a dialog, and the user is not asked
				// again.
				logger.error( "Could not save image amalgamation to location: " + file.getAbsolutePath() + "." + IG_DEFAULT_IMAGE_FORMAT_3LETTER.format() );
				JOptionPane.showMessageDialog(this, OF_ERROR_FILE_SAVE.format(file.toString()), AV_ERROR_TITLE.format(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	// resets the alignment of the images, returning them back to their origin positions
	private void resetAlignment()
	{
		// Only the offsets are reset; the images and the scroll size stay as they are until the
		// next resize.
		top_offset_x = 0;
		top_offset_y = 0;
		bot_offset_x = 0;
		bot_offset_y = 0;
	}

	// TODO: implement change alignment
	private void changeAlignment(String command)
	{
	}
	
	// moves the top or bottom image according to the parameters
	private void moveImage(BufferedImage image, String command)
	{
		// The image is matched by identity with top; anything else moves the bottom image. Up and
		// left move only while the offset is above 0, so an offset of 5 goes to -5 and then stops.
		if (image == top) {
			if (command.equals(actAlignUp)){
				if (top_offset_y > 0)
					top_offset_y -= alignShiftOffset;
			} else if (command.equals(actAlignRight)){
				top_offset_x += alignShiftOffset;
			} else if (command.equals(actAlignDown)){
				top_offset_y += alignShiftOffset;
			} else if (command.equals(actAlignLeft)) {
				if (top_offset_x > 0)
					top_offset_x -= alignShiftOffset;
			}
		} else {
			if (command.equals(actAlignUp)) {
				if (bot_offset_y > 0)
					bot_offset_y -= alignShiftOffset;
			} else if (command.equals(actAlignRight)) {
				bot_offset_x += alignShiftOffset;
			} else if (command.equals(actAlignDown)) {
				bot_offset_y += alignShiftOffset;
			} else if (command.equals(actAlignLeft)) {
				if (bot_offset_x > 0)
					bot_offset_x -= alignShiftOffset;
			}

		}
	}

	private void openSVG(String uri, final String imagename){	
		// The SVG is parsed with Batik; on an IOException the stack trace is printed and the
		// current image stays as it was.
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
		SVGDocument doc;
		try {
			doc = factory.createSVGDocument(uri);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		SVGDocumentImageCreator imageCreator = new SVGDocumentImageCreator(doc, null);
		SVGDocumentImageCreatorListener listener = new SVGDocumentImageCreatorListener(){
			@Override
			public void imageCreated(BufferedImage image){
				// The rendered image replaces top or bottom depending on the name passed in; the
				// set-flags are not changed here.
				if(imagename.equals(topImageString)){
					top = image;
				}
				else
					bottom = image;
			}
		}; 
		// The root width and height attributes are turned into pixels and cut to whole numbers to
		// give the render size.
		double width = EditorToolkit.getPixelledNumber(doc.getRootElement().getAttributeNS(null, "width"));
		double height = EditorToolkit.getPixelledNumber(doc.getRootElement().getAttributeNS(null, "height"));
		imageCreator.addImageCreatorListener(listener);
		imageCreator.createImage(new Dimension((int)width,(int)height), false);
	}
	
	// Opens a image file
	private void openFile(String image)
	{
		// Opens a file chooser
		JFileChooser fc = new JFileChooser();
		AbstractFileFilter compat = new CompatibleFileFilter();
		fc.setFileFilter(compat);
		// Each setFileFilter call makes that filter the current one, so the final call leaves the
		// compatible filter selected.
		fc.setFileFilter(new SVGFileFilter());
		ExportFileFilter fileFilter = null;
		for(int i = 0; i< FileExport.formats.length; i++){
			fileFilter = new ExportFileFilter(FileExport.formats[i]);
			fc.setFileFilter(fileFilter);
		}
		fc.setFileFilter(compat);
	
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileView(new ImageFileView());
		fc.setAccessory(new ImagePreview(fc));
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				if (image.equals(topImageString)) {
					File topFile = fc.getSelectedFile();
					if (Utils.isExtensionSVG(topFile)){
						openSVG(topFile.toURI().toASCIIString(), image);
					}
					else{
						// ImageIO.read returns null when no reader accepts the file;
						// requireNonNull turns that into an exception, so the catch below shows
						// the error dialog.
						top = java.util.Objects.requireNonNull(ImageIO.read(topFile));
					}
				} else {
					File bottomFile = fc.getSelectedFile();
					if (Utils.isExtensionSVG(bottomFile)){
						openSVG(bottomFile.toURI().toASCIIString(), image);
					}
					else{
						bottom = java.util.Objects.requireNonNull(ImageIO.read(bottomFile));
					}
					
				}
			}
			catch (Exception e) {
				logger.warn( "Could not open " + fc.getSelectedFile().toString() + " in the Amalgamation window." );
				JOptionPane.showMessageDialog(null, OF_ERROR_FILE_EXISTS.format(fc.getSelectedFile().toString()), 
						OF_ERROR_FILE_OPEN.format(), JOptionPane.ERROR_MESSAGE);
			};
		}
		// Clearing the selection after the dialog closes leaves no file chosen for later use of
		// this chooser.
		fc.setSelectedFile(null);
	}

	/**
	 * Replaces the top image with the input image.
	 * 
	 * @param bi Displayed on top in the overlayed images.
	 */
	public void setTopImage(BufferedImage bi)
	{
		top = bi;
		// Marking the image as set lets it be dragged; the scroll area is then resized to fit it.
		topImageSet = true;
		// update the amalgamator size
		resizeScrollPane();
	}

	/**
	 * Replaces the bottom image with the input image.
	 * 
	 * @param bi Displayed on bottom in the overlayed images.
	 */
	public void setBottomImage(BufferedImage bi)
	{
		bottom = bi;
		bottomImageSet = true;
		// update the amalgamator size
		resizeScrollPane();
	}
	
	public void resizeScrollPane()
	{
		// Scroll size is the larger width and the larger height of the two images, ignoring
		// offsets. Example: 640x480 and 800x400 give 800x480.
		int[] bia_widths = {top.getWidth(),bottom.getWidth()};
		int[] bia_heights = {top.getHeight(), bottom.getHeight()};
		scrollPanel.setPreferredSize(new Dimension(Utils.getMaxValue(bia_widths), Utils.getMaxValue(bia_heights)));
		scrollPanel.revalidate();
		f.repaint();
	}

	
	public ActionListener overlayActions = new ActionListener() {
		// depending on the event fired, execute a different thing.
		public void actionPerformed(ActionEvent event) {
			// Each command runs its own handler, then every event falls through to the resize and
			// repaint below.
			String action = event.getActionCommand();
			if (action.equals(actOpenFile1))
			{
				openFile(topImageString);
				topImageSet = true;
				// The set-flag is raised after the chooser returns, whether or not a file was
				// loaded.
				System.out.println("fbp: " + nbp.getFBP().getWidth() + " " + nbp.getFBP().getHeight() );
			} 
			else if (action.equals(actOpenFile2))
			{
				openFile(bottomImageString);
				bottomImageSet = true;
			} 
			else if (action.equals(actSaveAmal))
			{
				saveFile();
			} 
			else if (action.equals(actClearAmal))
			{
				clearImages();
			} 
			else if (action.equals(actResetAmal)		  )
			{
				resetAlignment();
			} 
			else if (action.equals(actAlignUp)	  			) 
			{
				changeAlignment(event.getActionCommand());
			} 
			else if (action.equals(actAlignRight))
			{
				changeAlignment(event.getActionCommand());
			} 
			else if (action.equals( actAlignDown		  )	) 
			{
				changeAlignment(event.getActionCommand());
			} 
			else if (action.equals(actAlignLeft))
			{
				changeAlignment(event.getActionCommand());
			} 
			else 
			{	
				logger.warn( "Invalid action fired by a button" );
			}
			BufferedImage bia[] = { top, bottom };
			// Only the side effects of checkSizes are used here (the preferred size and the frame
			// size); the scaled copies it returns are dropped, so top and bottom keep their own
			// sizes.
			checkSizes( bia );
			repaint();
		}

	};
	
	

	/** Returns the listener that handles the amalgamation actions. */
	public ActionListener getActionListener()
	{
		return overlayActions;
	}

	// for testing purposes
	public static void main(String[] args) throws IOException
	{
		// Adding the panel to a new window moves it out of the scroll panel that init built; the
		// frame f stays hidden.
		JFrame jf = new JFrame();
		OverlayFrame test = new OverlayFrame();
		jf.add(test);
		jf.pack();
		jf.validate();
		jf.setVisible(true);
		
	}
}
