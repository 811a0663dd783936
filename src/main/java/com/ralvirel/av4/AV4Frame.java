/*
 * Main window of the program: it builds a toolbar and a menu bar, finds the cameras, and opens one
 * live video window per camera up to a configured count. Every toolbar and menu command goes
 * through actionPerformed. Open live windows are kept in the static liveVideos map, keyed by
 * device ID. The menus, the fullscreen view, the refresh logic and an embedded HTTP server all
 * read that map. Fullscreen moves a window's video component into a FullscreenWindow, and
 * exitFullscreen moves it back, while two mouse adapters turn clicks on drawn buttons into
 * brightness, zoom, rotation, focus and snapshot actions. Static startup code loads and
 * initialises GStreamer before main builds the GUI on the event dispatch thread, and quit stops
 * every camera, deinitialises GStreamer and exits.
 */
package com.ralvirel.av4;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.amalgamation.OverlayFrame;
import com.ralvirel.av4.dialog.CameraChooser;
import com.ralvirel.av4.dialog.OpenVideoDialog;
import com.ralvirel.av4.dialog.VideoResolutionDialog;
import com.ralvirel.av4.image.ImageEvent;
import com.ralvirel.av4.properties.PropertiesFrame;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.IntegerProperty;
import com.ralvirel.av4.settings.SettingsInit;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.av4.video.FullscreenWindow;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.av4.video.MovieWindow;
import com.ralvirel.av4.video.VideoEvent;
import com.ralvirel.av4.video.VideoEventHandler;
import com.ralvirel.av4.video.VideoWindow;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.util.BareBonesBrowserLaunch;
import com.ralvirel.util.ShellScriptUtils;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.Utils;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import fi.iki.elonen.nanohttpd.NanoHTTPD;

import fr.zallavel.glips.library.monitor.Monitor;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGFrame;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.managers.monitor.SaveMonitor;
import fr.zallavel.glips.svgeditor.shape.ImageShape;

import ij.ImageJ;
import ij.gui.ImageWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.batik.util.Base64EncoderStream;
import org.gstreamer.Gst;
import org.gstreamer.Registry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import src.codeanticode.gsvideo.JnaLibLoaderChain;
import src.codeanticode.gsvideo.LibraryPath;

/**
 * The menu bar, overlay frame, editor, snapshot menu and live window map are static, so every
 * instance shares them, and the constructor of a later instance would replace the editor and menu
 * bar for all callers.
 */
public class AV4Frame extends JFrame implements ActionListener, LocalizableStrings {

	private static final long serialVersionUID = -870535508867390248L;

	public static final boolean DEBUG = false;
	
	/**
	 * Read by getDefaultVideoWindow, which only returns it when it is a LiveVideoWindow.
	 */
	JFrame focused;
	ImageJ imagej;
	/**
	 * Created hidden in the constructor; the AMALGAMATION command toggles its visibility.
	 */
	static OverlayFrame overlayFrame;
	/**
	 * Non-null only between setFullscreenWindow and exitFullscreen; the mouse adapters draw and
	 * hit-test its buttons, and exitFullscreen disposes and clears it.
	 */
	FullscreenWindow fullscreenWindow;
	/**
	 * Filled by createAV4FrameMenu; on macOS it is reattached to this frame, the fullscreen
	 * window, the help and about frames and live windows, so the screen menu bar stays the same.
	 */
	private static JMenuBar menuBar;

	static final Logger logger = LoggerFactory.getLogger(AV4Frame.class);

	static String sep = System.getProperty("file.separator");

	/**
	 * Upper bound on how many live windows open by themselves at startup and on refresh; read from
	 * the property video.num.startup, with 2 as the default.
	 */
	static final IntegerProperty NUM_LIVE_VID_START = new IntegerProperty(
			"video.num.startup", 2);

	static final int FULLSCREEN_WAIT = 1;

	static final int CAMERA_DIM_LIMITS = 3000;
	static final int MAX_RESOLUTIONS = 30;
	private static final int TOOLBAR_HEIGHT = 110;
	private static final int TASKBAR_SHIM = 33;
	static final int TOOLBAR_WIDTH_MIN = 250;
	static final int xOffset = 30, yOffset = 30;

	/**
	 * Raised each time this frame is activated and lowered on each close request; addVideoWindow
	 * also uses it to offset new windows.
	 */
	static int openFrameCount = 0;

	static final int CAMERA_INIT_WIDTH = 640, CAMERA_INIT_HEIGHT = 480;
	static final float CAMERA_INIT_FRAMERATE = 25.0f;
	/**
	 * Change in brightness for each click on a fullscreen brightness button; the result is clamped
	 * to the range -1 to 1.
	 */
	static final double BRIGHTNESS_STEP = .05;

	private static Editor editor;
	/**
	 * Device ID chosen at a -fullscreen launch; createVideoFrames skips every other device, and
	 * createAndShowGUI closes their windows.
	 */
	public static String selectedCam = "";

	static final String VIDEODEV = "videodev";
	private static final String REFRESH = "video.devices.refresh";
	/**
	 * Client property key under which each device menu item stores its device ID; actionPerformed
	 * reads it back when VIDEO_DEVICE_COMMAND fires.
	 */
	static final String VIDEO_DEVICE_ID = "videodev_id";
	static final String VIDEO_DEVICE_COMMAND = "videodev_select";

	/**
	 * Holds the same text that setVideoResolution compares device names against when it restricts
	 * the format list.
	 */
	public static final String CAMERA_2861 = "USB 2861 Video";

	/**
	 * Hit-tests presses against the rectangles FullscreenWindow exposes for its drawn buttons;
	 * each test is independent, so every rectangle containing the point acts.
	 */
	class MyMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {

			// Presses that arrive when no fullscreen window exists are ignored; the first six
			// checks only switch icons to their pressed look, and the later checks perform the
			// actions.
			if (fullscreenWindow != null) {
				if (fullscreenWindow.closeRect.contains(e.getPoint())) {
					fullscreenWindow.setCloseButtonIcons("closePress");
				}
				if (fullscreenWindow.brDecRect.contains(e.getPoint())) {
					fullscreenWindow.setBrDecButtonIcons("brDecPress");
				}
				if (fullscreenWindow.brIncRect.contains(e.getPoint())) {
					fullscreenWindow.setBrIncButtonIcons("brIncPress");
				}
				if (fullscreenWindow.orientationRect.contains(e.getPoint())) {
					fullscreenWindow.setOrientationButtonIcons("orientationPress");
				}
				if (fullscreenWindow.snapRect.contains(e.getPoint())) {
					fullscreenWindow.setSnapButtonIcons("snapPress");
				}
				if (fullscreenWindow.autofocusRect.contains(e.getPoint())) {
					fullscreenWindow.setAutofocusButtonIcons("autofocusPress");
				}
				// Brightness, rotation, focus and snapshot act only when the fullscreen source is
				// a live camera, so a movie gets icon changes and zoom only. Example: brightness
				// 0.02 minus 0.05 gives -0.03, while -0.98 minus 0.05 clamps to -1.
				if (fullscreenWindow.brDecRect.contains(e.getPoint())
						&& fullscreenVideoParent instanceof LiveVideoWindow) {
					LiveVideoWindow lvw = (LiveVideoWindow) fullscreenVideoParent;
					lvw.setBrightness(Math.max(-1f, lvw.getBrightness()
							- BRIGHTNESS_STEP));
				}
				if (fullscreenWindow.brIncRect.contains(e.getPoint())
						&& fullscreenVideoParent instanceof LiveVideoWindow) {
					LiveVideoWindow lvw = (LiveVideoWindow) fullscreenVideoParent;
					lvw.setBrightness(Math.min(1f, lvw.getBrightness()
							+ BRIGHTNESS_STEP));
				}
				// Each click raises the zoom by one with no upper bound here; the reset button
				// sets it back to 1.
				if (fullscreenWindow.zoomplusRect.contains(e.getPoint())) {
					fullscreenWindow.setZoomFactor(fullscreenWindow
							.getZoomFactor() + 1);
				}
				if (fullscreenWindow.zoomresetRect.contains(e.getPoint())) {
					fullscreenWindow.setZoomFactor(1);
				}
				if (fullscreenWindow.orientationRect.contains(e.getPoint())
						&& fullscreenVideoParent instanceof LiveVideoWindow) {
					LiveVideoWindow lvw = (LiveVideoWindow) fullscreenVideoParent;
					// Toggles between no rotation and 180 degrees; any rotation other than NONE
					// goes back to NONE.
					lvw.setRotation(lvw.getRotation() == VideoRotation.NONE ? VideoRotation.ROTATE_CLOCKWISE_180
							: VideoRotation.NONE);
				}
				if (fullscreenWindow.autofocusRect.contains(e.getPoint())
						&& fullscreenVideoParent instanceof LiveVideoWindow) {
					// Refocus directly if the camera supports it
					LiveVideoWindow lvw = (LiveVideoWindow) fullscreenVideoParent;
					// With a refocus mode, autofocus is switched on and a refocus is triggered for
					// each platform: through KenaSnap on Windows, and on macOS by turning the
					// source element's auto-focus property off and back on.
					if (lvw.isRefocusModePresent()) {
						lvw.focuspanel.setAutoFocus(true);
						if (OS.current() == OS.WINDOWS)	KenaSnap.ReFocus();
						if (OS.current() == OS.MAC){
							lvw.getSource().getImpl().getElement().set("auto-focus", false);
							lvw.getSource().getImpl().getElement().set("auto-focus", true);
						}
					} else {
						// Otherwise, toggle the checkbox
						lvw.focuspanel.autofocus.setSelected(!lvw.focuspanel.autofocus
								.isSelected());
						// The focus panel then follows the new checkbox state, so the checkbox and
						// the camera setting stay in step.
						lvw.focuspanel.setAutoFocus(lvw.focuspanel.autofocus
								.isSelected());
						
					}
				}
				if (fullscreenWindow.snapRect.contains(e.getPoint())
						&& fullscreenVideoParent instanceof LiveVideoWindow) {
					LiveVideoWindow lvw = (LiveVideoWindow) fullscreenVideoParent;
					// Fullscreen ends first, which puts the video component back into its
					// LiveVideoWindow before requestSnapshot runs.
					exitFullscreen();
					lvw.requestSnapshot();
				}
				// fullscreenWindow is tested again because the snapshot branch above may already
				// have called exitFullscreen, which sets it to null.
				if (fullscreenWindow != null
						&& fullscreenWindow.closeRect.contains(e.getPoint()))
					exitFullscreen();

			}
			super.mousePressed(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			// Resets all five icon sets to normal, then shows the hover look for any button still
			// under the pointer.
			fullscreenWindow.setCloseButtonIcons("closeNormal");
			fullscreenWindow.setBrDecButtonIcons("brDecNormal");
			fullscreenWindow.setBrIncButtonIcons("brIncNormal");
			fullscreenWindow.setOrientationButtonIcons("orientationNormal");
			fullscreenWindow.setSnapButtonIcons("snapNormal");
			if (fullscreenWindow.closeRect.contains(e.getPoint())) {
				fullscreenWindow.setCloseButtonIcons("closeHover");
			}

			if (fullscreenWindow.brDecRect.contains(e.getPoint())) {
				fullscreenWindow.setBrDecButtonIcons("brDecHover");
			}
			if (fullscreenWindow.brIncRect.contains(e.getPoint())) {
				fullscreenWindow.setBrIncButtonIcons("brIncHover");
			}
			if (fullscreenWindow.orientationRect.contains(e.getPoint())) {
				fullscreenWindow.setOrientationButtonIcons("orientationHover");
			}
			if (fullscreenWindow.snapRect.contains(e.getPoint())) {
				fullscreenWindow.setSnapButtonIcons("snapHover");
			}

			super.mouseReleased(e);
		}

	}

	/**
	 * Keeps the hover icons in step with pointer movement, using the same reset-then-hover pass as
	 * mouseReleased.
	 */
	class MyMouseMotionAdapter extends MouseMotionAdapter {

		@Override
		public void mouseMoved(MouseEvent e) {

			fullscreenWindow.setCloseButtonIcons("closeNormal");
			fullscreenWindow.setBrDecButtonIcons("brDecNormal");
			fullscreenWindow.setBrIncButtonIcons("brIncNormal");
			fullscreenWindow.setOrientationButtonIcons("orientationNormal");
			fullscreenWindow.setSnapButtonIcons("snapNormal");
			if (fullscreenWindow.closeRect.contains(e.getPoint())) {
				fullscreenWindow.setCloseButtonIcons("closeHover");
			}
			if (fullscreenWindow.brDecRect.contains(e.getPoint())) {
				fullscreenWindow.setBrDecButtonIcons("brDecHover");
			}
			if (fullscreenWindow.brIncRect.contains(e.getPoint())) {
				fullscreenWindow.setBrIncButtonIcons("brIncHover");
			}
			if (fullscreenWindow.orientationRect.contains(e.getPoint())) {
				fullscreenWindow.setOrientationButtonIcons("orientationHover");
			}
			if (fullscreenWindow.snapRect.contains(e.getPoint())) {
				fullscreenWindow.setSnapButtonIcons("snapHover");
			}

			super.mouseMoved(e);
		}
	}

	public KenaSnap kena = null;

	/**
	 * Collects every non-loopback address whose text is four dot-separated numbers, which keeps
	 * IPv4 and drops IPv6 forms. Each address gets the prefix kav, and the results are joined with
	 * <br/> for an HTML label, so two addresses A and B give kavA<br/>kavB. A SocketException
	 * yields an empty string.
	 */
	public String IP4Addresses() {
		String retval = "";
		try {
			Enumeration<NetworkInterface> e = NetworkInterface
					.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface n = e.nextElement();
				Enumeration<InetAddress> ee = n.getInetAddresses();
				while (ee.hasMoreElements()) {
					InetAddress i = ee.nextElement();

					String s = i.getHostAddress();
					if (s.matches("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+")
							&& !i.isLoopbackAddress()) {
						// retval starts as the empty literal, so the separator goes before every
						// address except the first.
						if (retval != "")
							retval = retval + "<br/>";
						retval = retval + "kav" + s;
					}

				}
			}
		} catch (SocketException e1) {
			retval = "";
		}
		return retval;
	}

	/**
	 * Order matters here. The editor is built first so image and snapshot commands have one to
	 * use. The menu must exist before createVideoFrames, which adds device items to liveVideoMenu.
	 */
	public AV4Frame() {

		super(AV4_TITLE.format());
		editor = new Editor();
		editor.init(this, "new", true, true, false, true, null);
		editor.setAV4Frame(this);

		setLayout(new MigLayout());

		// On Windows, KenaSnap reports hardware button presses with a camera ID. The listener maps
		// that ID to a live window: IDs containing pid_2776 toggle autofocus, and all others take
		// a snapshot. Presses from cameras with no open window are ignored.
		if (OS.current().equals(OS.WINDOWS)){
			kena = new KenaSnap();

			if (kena.isAvailable()) {
				kena.SetListener(new KenaSnap.Listener() {
					public void buttonPressed(int camEvent, String cam) {
						LiveVideoWindow lvw = liveVideos.get(cam);
						if (lvw != null) {
							if (cam.indexOf("pid_2776") >= 0) {
								lvw.focuspanel.autofocus.setSelected(!lvw.focuspanel.autofocus
										.isSelected());
								lvw.focuspanel.setAutoFocus(lvw.focuspanel.autofocus
										.isSelected());
							} else {
								lvw.requestSnapshot();
							}
						}
					}
				});
				kena.StartSnapMonitor();
			}
		}
		
		setIconImage(AV4Service.getInstance().getLogo());
		setResizable(false);
		// Closing this frame while openFrameCount is 1 quits the program; because activation
		// raises the count, the count follows activations rather than the number of frames.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				openFrameCount++;
			}

			public void windowClosing(WindowEvent e) {
				if (openFrameCount == 1)
					quit();
				openFrameCount--;
			}
		});

		// Sets only the initial capacity; createVideoFrames replaces the list with the devices it
		// finds.
		liveVideoDevices = new ArrayList<VideoDevice>(NUM_LIVE_VID_START
				.getValue().intValue());

		// As a plain JFrame this never matches LiveVideoWindow, so while it holds this value
		// getDefaultVideoWindow falls back to the oldest live window.
		focused = new JFrame("AV4");
		// amalgamation overlay
		overlayFrame = new OverlayFrame();
		overlayFrame.f.setVisible(false);
		// toolbar
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Spans the full screen width as a strip 130 pixels high; the later pack resizes it to its
		// content.
		setBounds(0, 0, screenSize.width, 130);
		JPanel jtIM = createImageToolbar();
		add(jtIM, "wrap");

		createAV4FrameMenu();

		// menuBar is static and was filled by createAV4FrameMenu just above; updateUI applies the
		// look and feel that main set before this frame was built.
		setJMenuBar(getAV4FrameJMenuBar());
		menuBar.updateUI();
		addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent e) {
				logger.debug("AV4FrameOSX lost focus");
			}

			// A Swing menu bar can have only one parent, and other frames take the shared bar on
			// macOS, so this frame takes it back whenever it gains focus.
			public void windowGainedFocus(WindowEvent e) {
				logger.debug("AV4FrameOSX gained focus");
				if (menuBar != null)
					if (OS.current().equals(OS.MAC))
						setJMenuBar(getAV4FrameJMenuBar());

			}
		});

		pack();

		// Runs after the menu exists. Then, if the image server setting is on, the port is set and
		// the HTTP server and the UDP announcement start.
		createVideoFrames();
		System.out.println("AV4Frame - init httpd");
		if (AV4Service.getInstance().getImageServerActive()) {
			// setAV4Port restarts the server only in its current state, which is off at this
			// point, so setAV4ServerActive(true) does the actual start.
			setAV4Port(AV4Service.getInstance().getImageServerPort());
			setAV4ServerActive(true);
			connectAV4Net();
		}
		setUseFullscreenMonitorAspect(AV4Service.getInstance().getUseFullscreenMonitorAspect());
		// OSX AV4Updater
		if (OS.current().equals(OS.MAC)){

			// The macOS startup update check passes false, while the check from the Help menu
			// passes true.
			av4Updater = new com.ralvirel.updater.Updater(this, AV4Service.getInstance().getVersion(), false);
			av4Updater.execute();
		}
		// The shutdown hook kills any helper process that raiseHandAV4Net left running; errors are
		// ignored because the JVM is already exiting.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				System.out.println("Running Shutdown Hook");
				if (av4netim != null) {
					try {
						av4netim.destroy();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	
	public static void ShowMessage(String msg){
		JOptionPane.showMessageDialog(null, msg);
	}

	
	/**
	 * Holds at most one helper process; raiseHandAV4Net replaces it, and the shutdown hook
	 * destroys it.
	 */
	private Process av4netim = null;
	/**
	 * 0 means no announcement has been made, which makes raiseHandAV4Net do nothing.
	 */
	private int AV4MsgPort = 0;

	/**
	 * Announces this program over UDP on the HTTP port and keeps the message port the announcement
	 * returns; the port stays 0 when the image server is off.
	 */
	public void connectAV4Net() {
		
		AV4MsgPort = 0;
		if (AV4Service.getInstance().getImageServerActive()) {
			AV4UDP udp = new AV4UDP(getAV4Port());
			udp.AnnouncePresence();
			AV4MsgPort = udp.getMsgPort();
		}
	}

	/**
	 * Starts the helper program with the message port as its only argument, first ending any
	 * earlier instance; it needs an announced port and the executable in the working directory.
	 */
	public void raiseHandAV4Net() {
		if (AV4MsgPort != 0) {
			if (new File("StudentSide.exe").exists()) {
				if (av4netim != null) {
					try {
						av4netim.destroy();
						av4netim = null;
					} catch (Exception e) {
					}
				}
				try {
					av4netim = Runtime.getRuntime().exec(
							"StudentSide.exe " + AV4MsgPort);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts the AV5 session and server
	 */
	
	public void startAV5Session(){

		// Both branches do the same work; off the event dispatch thread the work is posted with
		// invokeLater because it builds Swing components. A PropertiesFrame is created only to run
		// its server-start action with the stored settings, then disposed. Afterwards the toolbar
		// button shows the session key split over lines.
		String sDir = Utils.getClassLocationAbsolutePath(this.getClass(), true);
		if (AV4Service.getInstance().getImageServerActive()) {
			String sFile = sDir + sep + "AV5NetServerConsole.exe";
			if (new File(sFile).exists()) {
				if (SwingUtilities.isEventDispatchThread()) {
					PropertiesFrame pf = new PropertiesFrame(AV4Frame.this);
					pf.LoadValues();
					pf.av5ServerStart.actionPerformed(null);
					pf.dispose();
					pf = null;
					System.gc();
					jbStartAV5Session
					.setText("<html> "
							+ StringUtils.createMultiLineString(
									AV5_SESSION_KEY.format()
											+ " "
											+ AV4Service.getInstance()
													.getAV5SessionKey(), 2, 1,
									1) + " </html>");
				} else {

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							PropertiesFrame pf = new PropertiesFrame(AV4Frame.this);
							pf.LoadValues();
							pf.av5ServerStart.actionPerformed(null);
							pf.dispose();
							pf = null;
							System.gc();
							jbStartAV5Session
									.setText("<html> "
											+ StringUtils
													.createMultiLineString(
															LocalizableStrings.AV5_SESSION_KEY
																	.format()
																	+ " "
																	+ AV4Service
																			.getInstance()
																			.getAV5SessionKey(),
															2, 1, 1)
											+ " </html>");
						}
					});
				}
			} else {
				// Shown only when the image server is active but the console program is missing
				// beside the class location; with the server inactive the method does nothing.
				ShowMessage("No server");
			}
		}
		
	}

	/**
	 * The path is relative, so the helper is looked up in the current working directory, unlike
	 * AV5ServerAvailable, which looks beside the class location.
	 */
	public boolean ClientAV4NetAvailable() {
		boolean result = false;
		if (AV4Service.getInstance().getImageServerActive()) {
			if (new File("StudentSide.exe").exists()) {
				result = true;
			}
		}
		return result;
	}

	public boolean AV5ServerAvailable() {
		boolean result = false;
		if (AV4Service.getInstance().getImageServerActive()) {
			String sDir = Utils
					.getClassLocationAbsolutePath(this.getClass(), true);
			String sFile = sDir + sep + "AV5NetServerConsole.exe";
			if (new File(sFile).exists()) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Dispatches on the action command string; the toolbar buttons and menu items built in this
	 * class register this frame as their listener, and unknown commands do nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		
		String cmd = e != null ? e.getActionCommand() : "";
		
		if (VIDEO_DEVICE_COMMAND.equals(e.getActionCommand())) {
			// Device menu items carry their device ID as a client property, set in
			// addWindowMenuItem.
			String devId = (String) ((JMenuItem) e.getSource())
					.getClientProperty(VIDEO_DEVICE_ID);
			showLiveVideoWindow(devId);
		} else if ("new".equals(e.getActionCommand())
				|| "newFrame".equals(e.getActionCommand())) {
			// new-document commands are ignored here
		} else if (e.getActionCommand().equals(ImageEvent.ImageAction.OPEN.name())) {
			openImage();
		} else if (e.getActionCommand().equals(ImageEvent.ImageAction.OPEN_CAMERAS.name())) {
			refreshVideoWindows();
		} else if (e.getActionCommand().equals(ImageEvent.ImageAction.OPEN_VIDEO.name())) {
			openVideo();
		} else if (e.getActionCommand().equals(ImageEvent.ImageAction.AMALGAMATION.name())) {
			// Each press toggles the overlay's visibility, first creating the overlay if the
			// static field is still null.
			if (overlayFrame == null)
				overlayFrame = new OverlayFrame();
			overlayFrame.f.setVisible(!overlayFrame.f.isVisible());
		} else if (REFRESH.equals(e.getActionCommand())) {
			refreshVideoWindows();
		} else if ("properties".equals(e.getActionCommand())) {
			showPropertiesFrame();
		} else if ("help".equals(e.getActionCommand())) {
			showHelpMenu();
		} else if ("about".equals(e.getActionCommand())) {
			showAboutMenu();
		} else if ("av4net".equals(e.getActionCommand())) {
			connectAV4Net();
		} else if ("raise-hand".equals(e.getActionCommand())) {
			raiseHandAV4Net();
		} else if ("getapp".equals(e.getActionCommand())) {
			goToGetEducamAppPage();
		} else if ("showip".equals(e.getActionCommand())) {
			showIPAddresses();
		} else if ("quit".equals(e.getActionCommand())) {
			quit();
		} else if ("sam_animation".equals(e.getActionCommand())) {
			// Launches the configured program, through /usr/bin/open on macOS, and then quits this
			// program even if the launch threw.
			try {
				if (OS.current() == OS.WINDOWS) {
					Runtime.getRuntime().exec(AV4Service.getSamAnimation());
				}
				if (OS.current() == OS.MAC) {
					String sSam = AV4Service.getSamAnimation();
					System.out.println(sSam);
					Runtime.getRuntime().exec(
							new String[]{"/usr/bin/open", sSam});
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			quit();
		}
		else if ("av5_start_session".equals(cmd)){
			startAV5Session();
		}
		
		
	}
	
	/**
	 * Opens a fixed web page in the system browser.
	 */
	public void goToGetEducamAppPage(){
		BareBonesBrowserLaunch.openURL("http://www.vendor.example/app");
	}

	/**
	 * Undoes setFullscreenWindow. The video component goes back into the CENTER of its original
	 * window, and fit-to-panel is cleared only if fullscreen had switched it on. The saved zoom
	 * factor is restored. The method does nothing when no window is fullscreen, and in -fullscreen
	 * launch mode leaving fullscreen ends the program.
	 */
	public void exitFullscreen() {
		assert SwingUtilities.isEventDispatchThread();

		if (fullscreenVideoParent != null) {
			fullscreenWindow.endFullScreen(fullscreenVideo);
			fullscreenVideoParent.setVisible(true);
			fullscreenVideoParent.getContentPane().add(fullscreenVideo,
					BorderLayout.CENTER);
			fullscreenVideoParent.getContentPane().doLayout();
			if (!beforeFullscreenIsFit)
				fullscreenVideoParent.getVideo().setFitToPanel(false);

			fullscreenVideoParent.getVideo().setFullscreen(false);
			fullscreenVideoParent.getVideo().setZoomFactor(
					beforeFullscreenZoomFactor);
			fullscreenVideoParent = null;
			// Disposing and clearing the window means the next setFullscreenWindow builds a new
			// one with fresh listeners.
			fullscreenWindow.dispose();
			fullscreenWindow = null;
			if (fullscreenMode) {
				quit();
			}
		}
	}
	/**
	 * Passed to FullscreenWindow.setWideScreen each time fullscreen starts, so a change does not
	 * affect a window that is already fullscreen.
	 */
	protected boolean useFullscreenMonitorAspect = true;

	public void setUseFullscreenMonitorAspect(boolean b) {
		System.out.println("Setting widescreen to " + b);
		useFullscreenMonitorAspect = b;
		
	}
	
	public boolean getUseFullscreenMonitorAspect() {
		System.out.println("Using widescreen aspect = " + useFullscreenMonitorAspect);
		return useFullscreenMonitorAspect;
	}

	/**
	 * Must run on the event dispatch thread, and a null window falls back to
	 * getDefaultVideoWindow. The FullscreenWindow is created once for each fullscreen session,
	 * using the target window's graphics configuration, and receives key and mouse listeners.
	 */
	public void setFullscreenWindow(VideoWindow window) {
		assert SwingUtilities.isEventDispatchThread();
		if (window == null)
			window = getDefaultVideoWindow();

		if (fullscreenWindow == null) {
			fullscreenWindow = new FullscreenWindow(
					window.getGraphicsConfiguration());
			fullscreenWindow.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent event) {
					// Escape exits whether it arrives as a key char or a key code. Because &&
					// binds tighter than ||, the second test also exits on F alone, with or
					// without modifiers.
					if (event.getKeyChar() == KeyEvent.VK_ESCAPE
							|| event.getKeyCode() == KeyEvent.VK_ESCAPE)
						exitFullscreen();
					// ctrl + shift + escape, or F, also leaves fullscreen
					if ((event.isShiftDown() && event.isControlDown())
							&& event.getKeyChar() == KeyEvent.VK_ESCAPE
							|| event.getKeyCode() == KeyEvent.VK_F)
						exitFullscreen();
				}
			});

			fsMouseAdapter = new MyMouseAdapter();
			fsMouseMotionAdapter = new MyMouseMotionAdapter();
			fullscreenWindow.addMouseListener(fsMouseAdapter);

			fullscreenWindow.addMouseMotionListener(fsMouseMotionAdapter);

		}

		// Saves zoom and size so exitFullscreen can restore them. A window that is neither fitted
		// nor zoomed is switched to fit for fullscreen, with beforeFullscreenIsFit set to false; a
		// zoom of 2, for example, leaves fit unchanged.
		beforeFullscreen = new Dimension(window.getWidth(), window.getHeight());
		beforeFullscreenZoomFactor = window.getVideo().getZoomFactor();
		System.out.println("zoom factor: " + beforeFullscreenZoomFactor);

		if (!window.getVideo().isFitToPanel()
				&& window.getVideo().getZoomFactor() == 1) {
			beforeFullscreenIsFit = false;
			window.getVideo().setFitToPanel(true);
		}
		fullscreenVideoParent = window;
		fullscreenVideo = window.getVideo();
		// The video component is moved, not copied: once it is removed from the window,
		// FullscreenWindow can host it, and the emptied window is hidden below.
		window.remove(fullscreenVideo);
		// The autofocus button is offered only for live sources whose camera has focus control.
		if (window instanceof LiveVideoWindow) {
			fullscreenWindow
					.setAutoFocusPresent(((LiveVideoWindow) window).srcHasFocus());
		} else {
			fullscreenWindow.setAutoFocusPresent(false);
		}
		fullscreenWindow.setFullScreen(fullscreenVideo);
		fullscreenWindow.setWideScreen(this.getUseFullscreenMonitorAspect());

		fullscreenVideo.setFullscreen(true);

		window.setVisible(false);

		// Setting the shared menu bar on the fullscreen window detaches it from the frame that had
		// it before.
		if (OS.current() == OS.MAC) {
			fullscreenWindow.setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
		}
		fullscreenWindow.requestFocusInWindow();

	}

	/**
	 * State captured by setFullscreenWindow and used by exitFullscreen to put the window back as
	 * it was.
	 */
	private float beforeFullscreenZoomFactor = 0;
	private boolean beforeFullscreenIsFit = true;
	private Dimension beforeFullscreen = null;
	private JDialog fullscreen;
	/**
	 * Window the fullscreen video came from; it is non-null exactly while fullscreen is active,
	 * and the mouse adapter reaches the camera through it.
	 */
	private VideoWindow fullscreenVideoParent = null;
	private AV4VideoComponent fullscreenVideo = null;

	private MouseAdapter fsMouseAdapter = null;

	private MouseMotionAdapter fsMouseMotionAdapter = null;

	/**
	 * Returns focused when it is a LiveVideoWindow, otherwise the oldest entry in liveVideos; with
	 * no live windows, the iterator's next() throws NoSuchElementException.
	 */
	public LiveVideoWindow getDefaultVideoWindow() {

		JFrame selected = focused;
		if (selected != null && selected instanceof LiveVideoWindow) {
			return (LiveVideoWindow) selected;
		} else {
			return liveVideos.values().iterator().next();
		}
	}

	// shows the properties frame
	protected void showPropertiesFrame() {
		// One PropertiesFrame is created on first use and reused afterwards; calling this while it
		// is visible does nothing, otherwise it is centred and kept on top.
		if (pf == null)
			pf = new PropertiesFrame(this);
		if (!pf.isVisible()) {
			pf.setLocationRelativeTo(null);
			pf.setVisible(true);
			pf.toFront();
			pf.setAlwaysOnTop(true);
		}
	}

	/**
	 * Windows already open count toward the startup limit. With a limit of 2 and one window open,
	 * only the first newly found KAV device gets a window. Any exception is printed, and the menu
	 * is left as far as it got.
	 */
	private void refreshVideoWindows() {
		// rebuilds the device menu and opens windows for newly found cameras
		KenaSnap.ResetAvior();
		try {
			List<VideoDevice> devices = VideoDeviceFactory
					.enumerateVideoDevices();
			liveVideoDevices = devices;

			// removeAll also drops the separator and the refresh item, which are appended again at
			// the end.
			liveVideoMenu.removeAll();


			int i = liveVideos.size();
			// start up to the configured number of camera windows
			for (VideoDevice dev : devices) {
				// only KAV cameras are listed
				if (dev.isKAV()) {
					addWindowMenuItem(dev);
					if (i < NUM_LIVE_VID_START.getValue().intValue()
							&& liveVideos.get(dev.getDeviceID()) == null ) {
						LiveVideoWindow window = new LiveVideoWindow(dev, dev
								.getDefaultVideoFormat());
						addLiveVideoWindow(window);
						// cheezy hack to disable webcam auto white balance in windows
						if (dev.getDeviceID().contains("vid_249d&pid_c201")){
							KenaSnap.setWhiteBalance(0);
						}
						if (OS.current() == OS.MAC) {
							System.out.println("***** DEVICE *****"
									+ dev.getDeviceID());
							// cheezy hack to disable webcam auto white balance
							if (dev.getMACUSBKEY().contains("0X249D0XC201")) {
								try {
									window
											.getSource()
											.getImpl()
											.getElement()
											.set(
													"white-balance",
													0);
									System.out.println("Set white balance off");
								} catch (Exception ex) {
								}
							}
						}
						
						// Counts only windows opened here, on top of the count taken before the
						// loop.
						i++;
					}
				}
			}

			// check top level menus

			for (LiveVideoWindow lvw : liveVideos.values()) {
				// After the rebuild, marks the menu entry of every window that is still open.
				StringUtils.setAndRemoveCheckmark(liveVideoMenu, lvw.getDevice()
						.getDeviceName());
			}

			liveVideoMenu.add(new JSeparator());

			JMenuItem refresh = new JMenuItem(
					IG_MENU_VIDEODEVICES_REFRESH.format());
			refresh.setActionCommand(REFRESH);
			refresh.addActionListener(this);
			liveVideoMenu.add(refresh);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the bar last built by createAV4FrameMenu, or null before its first call.
	 */
	public static JMenuBar getAV4FrameJMenuBar() {
		return menuBar;
	}

	/**
	 * Opens a new fixed-size frame on each call, listing this host's IPv4 addresses from
	 * IP4Addresses in an HTML label.
	 */
	protected void showIPAddresses() {
		JFrame showIPFrame = new JFrame(IG_M_ABOUT.format() + " "
				+ AV4_TITLE.format());
		showIPFrame.setIconImage(AV4Service.getInstance().getLogo());
		showIPFrame.setLayout(new MigLayout());
		showIPFrame.setSize(602, 365);
		showIPFrame.setResizable(false);
		showIPFrame.setLocationRelativeTo(null);
		JLabel jlAddress = new JLabel("<html>" + IP_ADDRESSES.format()
				+ IP4Addresses() + "<br>" + IP_SESSION.format() + "</html>");
		showIPFrame.add(jlAddress, "width 100%");

		showIPFrame.setVisible(true);
	}

	/**
	 * Builds a new about frame on each call from brand strings and the program version; pack runs
	 * after setSize, so the final size follows the content.
	 */
	protected void showAboutMenu() {
		JFrame aboutMenu = new JFrame(IG_M_ABOUT.format() + " "
				+ AV4_TITLE.format());
		aboutMenu.setIconImage(AV4Service.getInstance().getLogo());
		aboutMenu.setLayout(new MigLayout());
		aboutMenu.setSize(602, 365);
		aboutMenu.setResizable(false);
		aboutMenu.setLocationRelativeTo(null);
		aboutMenu.add(new JLabel(AV4Service.getInstance().getIcon(
				"/av4splash.jpg")), "wrap");
		JLabel jlAddress = new JLabel("<html>" + BrandConstants.ABT_NAME.format() + "<br>"
				+ BrandConstants.ABT_ADDY.format() + "<br>"
				+ BrandConstants.ABT_ADDY2.format() + "<br>"
				+ BrandConstants.ABT_ADDY3.format() + "<br><br>"
				+ BrandConstants.ABT_PHONE.format() + "<br>"
				+ BrandConstants.ABT_EMAIL.format() + "</html>");
		aboutMenu.add(jlAddress, "split 2, width 50%");
		JLabel jlVersion = new JLabel("<html>" + BrandConstants.ABT_VERSION.format() + " "
				+ AV4Service.getInstance().getVersion() + "</html>");
		jlVersion.setHorizontalTextPosition(SwingConstants.RIGHT);
		jlVersion.setHorizontalAlignment(SwingConstants.RIGHT);
		aboutMenu.add(jlVersion, "width 50%, align right");
		if (OS.current() == OS.MAC) {
			aboutMenu.setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
		}
		aboutMenu.pack();

		aboutMenu.setVisible(true);

	}

	/**
	 * Maps the locale to a help folder, with en_US as the fallback. Arabic, Japanese, Chinese and
	 * Thai open an HTML page in the browser. Every other locale opens the JavaHelp set AV4.hs from
	 * the chosen folder in a 640x480 frame, so language fr with country CA uses help_fr_FR. Any
	 * exception, such as a missing help set, is printed and no window opens.
	 */
	private void showHelpMenu() {
		try {
			Locale currLoc = AV4Service.getInstance().getLocale();

			String hsLoc = File.separatorChar 
							+ "resources" + File.separatorChar +"i18n" + File.separatorChar;

			System.out.println(currLoc.getLanguage().toLowerCase());

			String loc = null;
			// Country is tested before language, so a locale such as en with country DE also gets
			// German help.
			if (currLoc.getCountry().toString()
					.equals(Locale.GERMANY.getCountry())) {
				System.out.println("german help");
				loc = "help_de_DE";
			} else if (currLoc.getLanguage().toLowerCase().equals("ar")) {
				loc = "help_ar_SA";
			} else if (currLoc.getLanguage().toLowerCase().equals("cs")) {
				loc = "help_cs_CZ";

			} else if (currLoc.getLanguage().toLowerCase().equals("de")) {
				loc = "help_de_DE";

			} else if (currLoc.getLanguage().toLowerCase().equals("es")) {
				loc = "help_es_MX";

			} else if (currLoc.getLanguage().toLowerCase().equals("eu")) {
				loc = "help_eu_ES";
			} else if (currLoc.getLanguage().toLowerCase().equals("fr")) {
				loc = "help_fr_FR";

			} else if (currLoc.getLanguage().toLowerCase().equals("tr")) {
				loc = "help_tr_TR";

			} else if (currLoc.getLanguage().toLowerCase().equals("ja")) {
				loc = "help_ja_JP";
			} else if (currLoc.getLanguage().toLowerCase().equals("zh")) {
				loc = "help_zh_CN";
			} else if (currLoc.getLanguage().toLowerCase().equals("ru")) {
				loc = "help_ru_RU";
			} else if (currLoc.getLanguage().toLowerCase().equals("th")) {
				loc = "help_th_TH";
			}

			else {
				loc = "help_en_US";
			}

			File hsURI = new File(Utils.getClassLocationAbsolutePath(
					this.getClass(), true)
					+ sep + hsLoc + loc + File.separatorChar + "AV4.hs");

			System.out.println("hsuri: " + hsURI.getAbsolutePath());
			if (currLoc.getLanguage().toLowerCase().equals("ar")) {
				String helpDocs = Utils.getClassLocationAbsolutePath(this
						.getClass(), true)
						+ sep + "resources"+ sep+"i18n"+sep+"help_ar_SA" + sep + "arHelpFrames.htm";
				System.out.println(helpDocs);
				helpDocs = new File(helpDocs).toURI().toURL().toString();
				BareBonesBrowserLaunch.openURL(helpDocs);
			} else if (currLoc.getLanguage().toLowerCase().equals("ja")) {
				String helpDocs = Utils.getClassLocationAbsolutePath(this
						.getClass(), true)
						+ sep + "resources"+ sep+"i18n"+sep+"help_ja_JP" + sep + "HelpFrames.htm";
				helpDocs = new File(helpDocs).toURI().toURL().toString();
				BareBonesBrowserLaunch.openURL(helpDocs);
			}  else if (currLoc.getLanguage().toLowerCase().equals("zh")) {
				String helpDocs = Utils.getClassLocationAbsolutePath(this
						.getClass(), true)
						+ sep + "resources"+ sep+"i18n"+sep+"help_zh_CN" + sep + "HelpFrames.htm";
				helpDocs = new File(helpDocs).toURI().toURL().toString();
				BareBonesBrowserLaunch.openURL(helpDocs);
			} else if (currLoc.getLanguage().toLowerCase().equals("th")) {
				String helpDocs = Utils.getClassLocationAbsolutePath(this
						.getClass(), true)
						+ sep + "resources"+ sep+"i18n"+sep+"help_th_TH" + sep + "HelpFrames.htm";
				helpDocs = new File(helpDocs).toURI().toURL().toString();
				BareBonesBrowserLaunch.openURL(helpDocs);
			}

			else {
				HelpSet helpSet = null;
				helpSet = new HelpSet(null, hsURI.toURL());
				JHelp jHelp = new JHelp(helpSet);
				
				
				
				JFrame jHelpFrame = new JFrame(AV_HELP.format());
				jHelpFrame.add(BorderLayout.CENTER, jHelp);
				jHelpFrame.setSize(new Dimension(640, 480));
				jHelpFrame.setLocationRelativeTo(null);
				// On macOS the help frame borrows the shared menu bar, and closing it hands focus
				// back to this frame.
				if (OS.current().equals(OS.MAC)){
					jHelpFrame.setJMenuBar(menuBar);
					jHelpFrame.addWindowListener(new WindowAdapter() {
						public void windowActivated(WindowEvent e) {
							
						}
						
						public void windowClosing(WindowEvent e) {
							
							System.out.println("Closing help");
							Utils.returnFocusToParent(AV4Frame.this);
						}
					});
				}
				jHelpFrame.setVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	JDesktopPane desktop;
	JMenu liveVideoMenu;
	/**
	 * Static so the static createAV4ImageWindowSVG can add entries; each call to
	 * createAV4FrameMenu replaces it.
	 */
	private static SnapshotMenu snapshotMenu;
	JMenu advancedMenu;
	JMenu helpMenu;

	Updater updater;
	com.ralvirel.updater.Updater av4Updater;
	PropertiesFrame pf;
	public JideButton jbStartAV5Session;

	List<VideoDevice> liveVideoDevices;
	/**
	 * All open live windows, keyed by device ID. A LinkedHashMap keeps insertion order, so "first"
	 * in getCurrentLvw, firstLiveVideo, getDefaultVideoWindow and the HTTP server means the
	 * earliest window still open.
	 */
	static Map<String, LiveVideoWindow> liveVideos = new LinkedHashMap<String, LiveVideoWindow>();

	List<ImageWindow> images = new ArrayList<ImageWindow>();

	/**
	 * Builds a left-aligned row of 115x80 buttons that report to this frame's actionPerformed
	 * through their action commands. The camera, image and video buttons are always added. The
	 * launcher is added only if its path is set and the file exists, and raise-hand only if the
	 * helper exists.
	 */
	private JPanel createImageToolbar() {
		AV4Service av4 = AV4Service.getInstance();

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// button size
		Dimension buttonSize = new Dimension(115, 80);

		// open camera button
		JideButton jbShowCams = AV4Service
				.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(
										IG_B_OPEN_CAMERAS.format(), 1, 1, 0)
								+ " </html>",
						IG_B_OPEN_CAMERAS.format(),
						IG_B_OPEN_CAMERAS.format(), av4.getIcon("flexiblecam"),
						ImageEvent.ImageAction.OPEN_CAMERAS.name(), this);
		jbShowCams.setMinimumSize(buttonSize);
		jbShowCams.setPreferredSize(buttonSize);
		jbShowCams.setMaximumSize(buttonSize);

		// open image button
		JideButton jbOpen = AV4Service
				.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(IG_B_OPEN_IMAGE.format(), 1, 1, 0)
								+ " </html>", IG_B_OPEN_IMAGE.format(),
						IG_B_OPEN_IMAGE.format(), av4.getIcon("Photograph"),
						ImageEvent.ImageAction.OPEN.name(), this);
		jbOpen.setMinimumSize(buttonSize);
		jbOpen.setPreferredSize(buttonSize);
		jbOpen.setMaximumSize(buttonSize);

		// open video button
		JideButton jbOpenVideo = AV4Service
				.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(IG_B_OPEN_VIDEO.format(), 1, 1, 0)
								+ " </html>",
						IG_B_OPEN_VIDEO.format(), IG_B_OPEN_VIDEO.format(),
						av4.getIcon("video_reel"),
						ImageEvent.ImageAction.OPEN_VIDEO.name(), this);
		jbOpenVideo.setMinimumSize(buttonSize);
		jbOpenVideo.setPreferredSize(buttonSize);
		jbOpenVideo.setMaximumSize(buttonSize);

		// open amalgamation button
		JideButton jbAmal = new JideButton("<html> "
				+ StringUtils.createMultiLineString(IG_B_OPEN_AMALGAMATION.format(), 1,
						1, 0) + " </html>");
		
		ImageIcon icAmal = av4.getIcon("Amalgamation.png");
		
		
		jbAmal.setIcon(icAmal);
		jbAmal.setMaximumSize(buttonSize);
		jbAmal.setMinimumSize(buttonSize);
		jbAmal.addActionListener(this);
		jbAmal.setActionCommand(ImageEvent.ImageAction.AMALGAMATION.name());
		jbAmal.setToolTipText(IG_B_OPEN_AMALGAMATION.format());

		// student side raise hand
		JideButton jbRaiseHand = AV4Service
				.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(
										IG_M_RAISE_HAND.format(), 1, 1,
										0) + " </html>",
						IG_M_RAISE_HAND.format(),
						IG_M_RAISE_HAND.format(),
						av4.getIcon("Satellite Dish.png"), "raise-hand", this);
		jbRaiseHand.setMaximumSize(buttonSize);
		jbRaiseHand.setPreferredSize(buttonSize);
		jbRaiseHand.setMinimumSize(buttonSize);

		JideButton jbSamAnimation = AV4Service.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(
										VT_SAM_ANIMATION.format(), 1, 2, 1)
								+ " </html>", VT_SAM_ANIMATION.format(),
						VT_SAM_ANIMATION.format(),
						av4.getIcon("sam_animation"), "sam_animation", this);
		jbSamAnimation.setMinimumSize(buttonSize);
		jbSamAnimation.setPreferredSize(buttonSize);
		jbSamAnimation.setMaximumSize(buttonSize);
		
		// AV5 SESSION KEY
		jbStartAV5Session = AV4Service
				.getInstance()
				.getDefaultToolbarButton(
						"<html> "
								+ StringUtils.createMultiLineString(
										AV5_START_SESSION.format(), 1, 1, 1)
								+ " </html>", AV5_START_SESSION.format(),
						AV5_START_SESSION.format(), av4.getIcon("tablet"),
						"av5_start_session", this);
		
		jbStartAV5Session.setMaximumSize(buttonSize);
		jbStartAV5Session.setPreferredSize(buttonSize);
		jbStartAV5Session.setMinimumSize(buttonSize);
		// Visibility is decided once, here: the button is shown only when the image server is on
		// and its console program exists.
		jbStartAV5Session
				.setVisible(AV4Service.getInstance().getImageServerActive()
						&& this.AV5ServerAvailable());

		panel.add(jbShowCams);
		panel.add(jbOpen);
		panel.add(jbOpenVideo);

		// offer the SAM animation launcher if its program exists
		if (AV4Service.getSamAnimation() != "") {
			if (new File(AV4Service.getSamAnimation()).exists())
				panel.add(jbSamAnimation);
		}

		if (ClientAV4NetAvailable()) {
			panel.add(jbRaiseHand);
		}
		
		panel.add(jbStartAV5Session);

		return panel;
	}

	/**
	 * Builds a new bar into the static menuBar and returns it. On macOS, File holds open image,
	 * open video and the launcher, while properties, exit and about are left out. Elsewhere, File
	 * holds properties and exit. liveVideoMenu starts empty and is filled later by
	 * createVideoFrames or refreshVideoWindows.
	 */
	public JMenuBar createAV4FrameMenu() {
		menuBar = new JMenuBar();

		// File menu
		JMenu fileMenu = new JMenu(IG_MENU_FILE.format());
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);
		menuBar.setEnabled(true);

		// File -> Configuration/Properties
		JMenuItem propsMenuItem = new JMenuItem();
		propsMenuItem.setText(IG_MENU_PROPERTIES.format());
		propsMenuItem.setActionCommand("properties");
		propsMenuItem.addActionListener(this);
		if (!OS.current().equals(OS.MAC))
			fileMenu.add(propsMenuItem);

		// File -> open image/video for OSX -- otherwise they're on the toolbar
		// only
		if (OS.current().equals(OS.MAC)) {
			// File -> Open
			JMenuItem openFileMenuItem = new JMenuItem(IG_B_OPEN_IMAGE.format());
			openFileMenuItem.setMnemonic(KeyEvent.VK_O);
			// The accelerators use CTRL_MASK, so on macOS they are bound to the Control key, not
			// Command.
			openFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_MASK));
			openFileMenuItem.setActionCommand(ImageEvent.ImageAction.OPEN.name());
			openFileMenuItem.addActionListener(this);
			fileMenu.add(openFileMenuItem);


			// File -> Open Video
			JMenuItem openVideoMenuItem = new JMenuItem(IG_B_OPEN_VIDEO.format());
			openVideoMenuItem.setMnemonic(KeyEvent.VK_V);
			openVideoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK));
			openVideoMenuItem.setActionCommand(ImageEvent.ImageAction.OPEN_VIDEO.name());
			openVideoMenuItem.addActionListener(this);
			fileMenu.add(openVideoMenuItem);

			JMenuItem samAnimationMenuItem = new JMenuItem(VT_SAM_ANIMATION.format());
			samAnimationMenuItem.setActionCommand("sam_animation");
			samAnimationMenuItem.addActionListener(this);
			if (AV4Service.getSamAnimation() != "") {
				if (new File(AV4Service.getSamAnimation()).exists())
					fileMenu.add(samAnimationMenuItem);
			}
			fileMenu.setEnabled(true);
		}
		// File -> Exit (for windows)
		if (!OS.current().equals(OS.MAC)) {
			JMenuItem menuItem = new JMenuItem(IG_MENU_FILE_EXIT.format());
			menuItem.setMnemonic(KeyEvent.VK_X);
			menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
					KeyEvent.CTRL_MASK));
			menuItem.setActionCommand("quit");
			menuItem.addActionListener(this);
			fileMenu.add(menuItem);
		}

		// video devices menu
		liveVideoMenu = new JMenu(IG_MENU_VIDEODEVICES.format());
		liveVideoMenu.setMnemonic(KeyEvent.VK_D);
		menuBar.add(liveVideoMenu);

		snapshotMenu = new SnapshotMenu();
		menuBar.add(snapshotMenu);
		// advanced image functions menu
		JMenuItem jmiCompareImage = new JMenuItem(
				IG_B_OPEN_AMALGAMATION.format());
		jmiCompareImage.addActionListener(this);
		jmiCompareImage
				.setActionCommand(ImageEvent.ImageAction.AMALGAMATION.name());
		advancedMenu = new JMenu(IG_M_AIF.format());
		advancedMenu.add(jmiCompareImage);
		menuBar.add(advancedMenu);

		// help menu
		helpMenu = new JMenu(IG_M_HELP.format());

		// Help Menu -> Help
		JMenuItem jmiHelp = new JMenuItem(IG_M_HELP_TOPICS.format());
		jmiHelp.setActionCommand("help");
		jmiHelp.addActionListener(this);
		helpMenu.add(jmiHelp);
		helpMenu.addSeparator();

		// Help Menu -> Check for Updates
		if (OS.current().equals(OS.WINDOWS)) {
			updater = new Updater(helpMenu);
		} else if (OS.current().equals(OS.MAC)) {
			JMenuItem menuCheckForUpdates = new JMenuItem(
					UPDATER_CHECK.format());
			menuCheckForUpdates.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					av4Updater = new com.ralvirel.updater.Updater(AV4Frame.this, AV4Service
							.getInstance().getVersion(), true);
					av4Updater.execute();
				}
			});
			helpMenu.add(menuCheckForUpdates);

		}

		// Help Menu -> About
		if (!OS.current().equals(OS.MAC)) {
			helpMenu.addSeparator();
			JMenuItem jmiAbout = new JMenuItem(IG_M_ABOUT.format());
			jmiAbout.setActionCommand("about");
			jmiAbout.addActionListener(this);
			helpMenu.add(jmiAbout);

			// Help Menu -> AV4net
			if (ClientAV4NetAvailable()) {
				JMenuItem jmiAV4Net = new JMenuItem(IG_M_AV4NET.format());
				jmiAV4Net.setActionCommand("av4net");
				jmiAV4Net.addActionListener(this);
				helpMenu.addSeparator();
				helpMenu.add(jmiAV4Net);
			}
		}

		// Help Menu -> Get App
		helpMenu.addSeparator();
		JMenuItem jmiGetApp = new JMenuItem(IG_GET_APP.format());
		jmiGetApp.setActionCommand("getapp");
		jmiGetApp.addActionListener(this);
		helpMenu.add(jmiGetApp);

		// Help Menu -> IP addresses
		JMenuItem jmiShowIP = new JMenuItem(AV_SHOWIP.format());
		jmiShowIP.setActionCommand("showip");
		jmiShowIP.addActionListener(this);
		helpMenu.add(jmiShowIP);

		menuBar.add(helpMenu);

		return menuBar;
	}

	/**
	 * Starts playback before addVideoWindow shows the window.
	 */
	public void addMovieWindow(MovieWindow window) {
		window.play();
		addVideoWindow(window);
	}

	/**
	 * Registers the window under its device ID, replacing any earlier entry for that ID, installs
	 * a close handler and shows the window through addVideoWindow.
	 */
	public void addLiveVideoWindow(LiveVideoWindow window) {
		String devId = window.getDevice().getDeviceID();
		liveVideos.put(devId, window);
		// closing is left to the listener, which refuses it while recording
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {

				// Get the event source, cast to a LiveVideoWindow
				if (e.getSource() instanceof LiveVideoWindow) {
					LiveVideoWindow lvw = (LiveVideoWindow) e.getSource();

					// If recording, refuse to close the window.
					if (lvw.isRecording()) {
						@SuppressWarnings("unused")
						JOptionPane optionPane = new JOptionPane();
						JOptionPane.showMessageDialog(null, 
								LV_ERROR_CLOSE_DURING_RECORD.format(),
								LV_ERROR.format(),
								JOptionPane.OK_OPTION);
					}
					else {
						// Close order is hide, update the menu checkmark, stop the stream, remove
						// from liveVideos, then dispose; removing the map entry is what lets the
						// device menu or a refresh open the device again.
						lvw.setVisible(false);
						StringUtils.setAndRemoveCheckmark(liveVideoMenu, lvw.getDevice()
								.getDeviceName());
						lvw.stop();
						System.out.println("********** stopping: "
								+ lvw.getDevice().getDeviceName());
						liveVideos.remove(lvw.getDevice().getDeviceID());

						System.out.println("remove from device map");
						lvw.dispose();
					}
				}
			}
		});
		StringUtils
				.setAndRemoveCheckmark(liveVideoMenu, window.getDevice().getDeviceName());
		addVideoWindow(window);
	}

	/**
	 * Attaches the shared VideoEventHandler, shows the window and starts a live source. It then
	 * places the window right of and below this frame, stepping 25 pixels per openFrameCount.
	 * Example: a 1280x130 frame with a count of 2 puts the window at 1335, 180.
	 */
	private void addVideoWindow(VideoWindow window) {
		window.addListener(VideoEvent.class, videoListener);
		addWindow(window);

		if (window instanceof LiveVideoWindow)
			((LiveVideoWindow) window).play();

		window.setLocation(getWidth() + 5 + openFrameCount * 25, getHeight()
				+ openFrameCount * 25);

	}

	/**
	 * Adds one item to the device menu; the device ID travels as a client property and comes back
	 * through actionPerformed.
	 */
	protected void addWindowMenuItem(final VideoDevice device) {
		// item in the video devices menu
		JMenuItem selectWindow = new JMenuItem();
		selectWindow.setText(device.getDeviceName());
		selectWindow.setName(device.getDeviceName());
		selectWindow.putClientProperty(VIDEO_DEVICE_ID, device.getDeviceID());
		selectWindow.setActionCommand(VIDEO_DEVICE_COMMAND);
		selectWindow.addActionListener(this);
		liveVideoMenu.add(selectWindow);

	}

	/**
	 * Sets the application logo on a frame, packs it and shows it.
	 */
	protected void addWindow(Frame window) {

		window.setIconImage(AV4Service.getInstance().getLogo());
		
		// pack uses preferred sizes, which is why createVideoFrames sets a preferred size as well
		// as a size.
		window.pack();
		window.setVisible(true);

	}

	/**
	 * Opens or raises the window for a device picked from the device menu. The ID must be in
	 * liveVideoDevices, the list from the last enumeration; unknown IDs are logged and ignored.
	 */
	private void showLiveVideoWindow(String liveVideoDeviceId) {

		VideoDevice device = null;

		for (VideoDevice dev : liveVideoDevices) {
			if (dev.getDeviceID().equals(liveVideoDeviceId)) {
				device = dev;
				break;
			}
		}
		if (device == null) {
			logger.warn("Attempted to switch to unknown video device {}",
					liveVideoDeviceId);
			return;
		}

		if (!liveVideos.containsKey(liveVideoDeviceId)) {

			LiveVideoWindow lvw = liveVideos.get(device.getDeviceID());
			if (lvw != null) {
				if (!lvw.getDevice().getDeviceID().equals(liveVideoDeviceId)) {
					lvw.setVisible(false);
					lvw.stop();
					liveVideos.remove(lvw.getDevice().getDeviceID());
					
					LiveVideoWindow window = liveVideos.get(device.getDeviceID());
					if (window == null) {
						window = new LiveVideoWindow(device, device
								.getDefaultVideoFormat());
						addLiveVideoWindow(window);
					}
					window.setVisible(true);
					window.requestFocus();
					
				}
				else {
					return;
				}

			} else {

				LiveVideoWindow window = new LiveVideoWindow(device, device
						.getDefaultVideoFormat());
				addLiveVideoWindow(window);
			}
		}
		else {
			System.out.println("window already open: " + device.getDeviceName());
			// When a window is already open, it is raised instead of a second stream being started
			// for the device.
			LiveVideoWindow lvw = liveVideos.get(device.getDeviceID());
			lvw.toFront();
		}
	}

	/**
	 * Fills liveVideoDevices and the device menu. It opens up to NUM_LIVE_VID_START windows when
	 * cameras are shown at launch or in fullscreen mode. With no devices, a dialog offers a
	 * product information page; in fullscreen mode the dialog has only OK and the program quits.
	 * Windows are 650 pixels wide and 500 plus the tab pane height tall.
	 */
	protected void createVideoFrames() {
		try {
			// If enumeration throws, liveVideoDevices keeps the empty list built in the
			// constructor, so the no-device path below runs.
			liveVideoDevices = VideoDeviceFactory.enumerateVideoDevices();
		} catch (Exception e) {
			logger.warn("Unable to enumerate video devices ", e);
		}

		if (liveVideoDevices.isEmpty()) {
			
			Object[] options = {BrandConstants.KEN_A_VISION_INFO.format(),CONTINUE_WITHOUT_CAM.format()};
			
			JMenuItem empty = new JMenuItem(LV_ERROR_NO_VIDEO_DEVICES.format());
			empty.setEnabled(false);
			liveVideoMenu.add(empty);
			int yesNoOption = JOptionPane.YES_NO_OPTION;
			if (fullscreenMode){
				yesNoOption = JOptionPane.YES_NO_OPTION;
				Object[] options2 = {AV_B_OK.format()};

				JOptionPane.showOptionDialog(this,
					    BrandConstants.AV_NO_CAMERAS_FOUND.format(), AV_ERROR_TITLE.format(), 
					    yesNoOption, JOptionPane.WARNING_MESSAGE, 
	                      null, options2, options2[0]);
				quit();
			}
			else 
			if (0 == JOptionPane.showOptionDialog(this,BrandConstants.AV_NO_CAMERAS_FOUND.format(), AV_ERROR_TITLE.format(),
			    yesNoOption, JOptionPane.WARNING_MESSAGE, 
                  null, options, options[0])){
				BareBonesBrowserLaunch.openURL(BrandConstants.URLProductInfo);
			}
		}

		int i = 0;
		for (final VideoDevice device : liveVideoDevices) {
			// in fullscreen mode only the selected camera is used
			if (fullscreenMode && device.getDeviceID().equalsIgnoreCase(selectedCam) == false)
				continue;
			addWindowMenuItem(device);
			// Non-KAV devices get a menu item but no window and do not advance i. So with a limit
			// of 2 and devices [other, KAV, KAV], both KAV devices get windows. When windows are
			// not opened at launch, i still counts every device.
			if ((fullscreenMode || AV4Service.getInstance().getShowCamerasOnLaunch() == true) && i < NUM_LIVE_VID_START.getValue().intValue()) {
				if (device.isKAV() == false)
					continue;
				// The macOS path repeats the general one, and also applies the white-balance rule
				// and reattaches the shared menu bar; its own i++ and continue skip the shared
				// increment.
				if (OS.current().equals(OS.MAC)) {
					if (device.isKAV() == false)
						continue;

					LiveVideoWindow window = new LiveVideoWindow(device,
							device.getDefaultVideoFormat());
					window.setSize(650, 500
							+ (int) window.getTabbedPaneSize().getHeight());
					window.setPreferredSize(new Dimension(650, 500
							+ (int) window.getTabbedPaneSize().getHeight()));

					addLiveVideoWindow(window);

					System.out.println("***** DEVICE *****"
							+ device.getMACUSBKEY());

					// cheezy hack to disable webcam auto white balance
					if (device.getMACUSBKEY().contains("0X249D0XC201")) {
						try {
							window.getSource().getImpl().getElement().set(
									"white-balance",
									0);
							System.out.println("Set white balance off");
						} catch (Exception ex) {
							System.out.println("white balance setting failed");
						}
					}

					// OSX: we have to set this, because the livevideowindow
					// overrides it on creation
					window.setJMenuBar(getAV4FrameJMenuBar());
					System.out.println("starting LVW: "
							+ window.getDevice().getDeviceName());
					i++;
					continue;
				}

				LiveVideoWindow window = new LiveVideoWindow(device, device
						.getDefaultVideoFormat());
				window.setSize(650, 500
						+ (int) window.getTabbedPaneSize().getHeight());
				window.setPreferredSize(new Dimension(650, 500
						+ (int) window.getTabbedPaneSize().getHeight()));
				addLiveVideoWindow(window);
				System.out.println("starting LVW: "
						+ window.getDevice().getDeviceName());

			}
			i++;
		}

		// The separator and refresh item always end the device menu; refreshVideoWindows rebuilds
		// them the same way.
		liveVideoMenu.add(new JSeparator());

		JMenuItem refresh = new JMenuItem(IG_MENU_VIDEODEVICES_REFRESH.format());
		refresh.setActionCommand(REFRESH);
		refresh.addActionListener(this);
		liveVideoMenu.add(refresh);

	}



	/**
	 * Stops and disposes every live window, hides all frames, shuts down GStreamer, ends the AV5
	 * server process if it is running and exits with status 0. Streams are stopped before
	 * Gst.deinit, so no camera window is still using GStreamer when it shuts down.
	 */
	public void quit() {
		// close all cameras
		System.out.println("in quit");
		for (LiveVideoWindow lvw : liveVideos.values()) {
			lvw.setVisible(false);
			lvw.stop();
			System.out.println("Called camera stop on:" + lvw.getName());
			lvw.dispose();
		}


		for (Frame fr : getFrames()) {
			fr.setVisible(false);
		}

		org.gstreamer.Gst.deinit();
		if (AV4Service.getAV5ServerRunning()){
			AV4Service.getAV5Process().destroy();
		}
		
		System.exit(0);

	}


	public static final int getTaskbarShim() {
		return TASKBAR_SHIM;
	}

	/**
	 * Oldest open live window, or null when none is open.
	 */
	protected LiveVideoWindow getCurrentLvw() {
		if (liveVideos.size() > 0) {
			return liveVideos.values().iterator().next();
		} else
			return null;
	}

	public static OverlayFrame getOverlayFrame() {
		return overlayFrame;
	}

	/**
	 * Runs the camera chooser and returns the selected device ID; createAndShowGUI treats an empty
	 * result as no choice.
	 */
	static String SelectCamera() {
		CameraChooser chooser = new CameraChooser();
		chooser.Execute();
		String retval = chooser.getSelectedDevice();
		chooser.dispose();
		System.out.println("Chose " + retval);
		return retval;

	}

	/**
	 * One handler shared by all video windows, attached in addVideoWindow.
	 */
	VideoEventHandler videoListener = new VideoEventHandler();

	/**
	 * Builds the startup GUI on the event dispatch thread; av4osx is non-null only on macOS. In
	 * fullscreen mode a camera is chosen first. With -open, only the SVG editor opens, on a hidden
	 * frame, and no AV4Frame is built.
	 */
	static void createAndShowGUI(AV4FrameOSX av4osx) {
		if (fullscreenMode) {
			selectedCam = SelectCamera();
			if (selectedCam == "") {
				
				int yesNoOption = JOptionPane.YES_NO_OPTION;
				Object[] options2 = {AV_B_OK.format()};

				JOptionPane.showOptionDialog(null,
					    BrandConstants.AV_NO_CAMERAS_FOUND.format(), AV_ERROR_TITLE.format(), 
					    yesNoOption, JOptionPane.WARNING_MESSAGE, 
	                      null, options2, options2[0]);
				
				// GStreamer was initialised in main before this point, so it is shut down before
				// exiting.
				org.gstreamer.Gst.deinit();
				System.exit(0);

			}
		}

		if (av4osx == null) {
			if (svgeditmode) {
				JFrame frame = new JFrame();
				frame.setVisible(false);

				frame
						.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				overlayFrame = new OverlayFrame();
				overlayFrame.f.setVisible(false);

				editor = new Editor();

				editor.init(frame, "new", true, true, false, true, null);
				editor.setAV4Frame(null);

				editor.getIOManager().getFileOpenManager().open(
						new File(svgfile), null);
				frame = null;
				return;

			}
			final AV4Frame frame = new AV4Frame();

			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					frame.quit();
				}
			});

			// in fullscreen mode keep only the selected camera
			frame.pack();
			frame.setVisible(!(fullscreenMode 
					|| svgeditmode));
			if (fullscreenMode) {
				// Removing through the iterator keeps the loop valid while the map shrinks;
				// calling liveVideos.remove directly here would throw
				// ConcurrentModificationException.
				Iterator<LiveVideoWindow> iter = liveVideos.values()
						.iterator();
				while (iter.hasNext()) {
					LiveVideoWindow vw = iter.next();
					if (vw.getDevice().getDeviceID().equalsIgnoreCase(
							selectedCam))
						continue;
					vw.stop();
					vw.setVisible(false);
					iter.remove();
					vw.dispose();
				}

				// If the chosen camera got no window, get returns null and setFullscreenWindow
				// falls back to getDefaultVideoWindow.
				frame
						.setFullscreenWindow(liveVideos
								.get(selectedCam));
			}

		} else {

			av4osx.macify();
			final AV4Frame osxframe = av4osx;
			av4osx.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					osxframe.quit();
				}
			});

			// in fullscreen mode keep only the selected camera
			av4osx.pack();
			av4osx
					.setVisible(!fullscreenMode);
			if (fullscreenMode) {
				Iterator<LiveVideoWindow> iter = liveVideos.values()
						.iterator();
				while (iter.hasNext()) {
					LiveVideoWindow vw = iter.next();
					if (vw.getDevice().getDeviceID().equalsIgnoreCase(
							selectedCam))
						continue;
					vw.stop();
					vw.setVisible(false);
					iter.remove();
					vw.dispose();
				}

				av4osx.setFullscreenWindow(liveVideos
						.get(selectedCam));
			}

		}
		
		// Gives keyboard focus to the oldest live window, if there is one.
		if (firstLiveVideo() != null) firstLiveVideo().requestFocus();
	}

	/**
	 * The loop body returns on its first pass, so this yields the first value in insertion order,
	 * or null for an empty map.
	 */
	private static LiveVideoWindow firstLiveVideo() {
		Iterator<LiveVideoWindow> iter = liveVideos.values()
		.iterator();
		while (iter.hasNext()){
			return iter.next();
		}
		return null;
	}

	/**
	 * Refused while recording. A device named USB 2861 Video is offered only 640x480 YUV at 25
	 * fps; other devices get their full format list with the current format preselected.
	 */
	public void setVideoResolution(LiveVideoWindow window) {

		if (!window.isRecording()) {

			if (window.getDevice().getDeviceName().equals("USB 2861 Video")) {
				ArrayList<VideoFormat> tempList = new ArrayList<VideoFormat>();
				tempList.add(new VideoFormat(
						VideoColorspace.YUV.toString(), 640, 480, 25.0));
				VideoResolutionDialog vrd = new VideoResolutionDialog(this,
						window, LV_SET_RESOLUTION.format(), true,
						new VideoFormat(
								VideoColorspace.YUV.toString(), 640, 480, 25.0),
						tempList);
				vrd.setVisible(true);
			}

			else {
				VideoResolutionDialog vrd = new VideoResolutionDialog(this,
						window, LV_SET_RESOLUTION.format(), true, window.getFormat(), window
								.getDevice().getAvailableVideoFormats());
				vrd.setVisible(true);
			}
		} else {
			JOptionPane.showMessageDialog(null, LV_ERROR_CHANGE_RES_RECORD.format(),
					LV_ERROR.format(), JOptionPane.OK_OPTION);
		}
	}

	public void openVideo() {
		if (OS.current().equals(OS.MAC))
			setJMenuBar(getAV4FrameJMenuBar());

		// A null file means the chooser was cancelled, and nothing opens.
		File video = OpenVideoDialog.chooseFile(this);
		if (video != null) {
			MovieWindow movieWindow = new MovieWindow();
			movieWindow.setVideoFile(video);
			addMovieWindow(movieWindow);
		}
	}

	/**
	 * Turns a snapshot into an editor document: it creates a handle with a blank canvas the size
	 * of the image, shows it, saves an initial SVG to the temp directory, sets the image as a
	 * locked background and lists the document in the snapshot menu. snapshotMenu must already
	 * exist, so createAV4FrameMenu has to have run.
	 */
	public static void createAV4ImageWindowSVG(BufferedImage snapshot,
			String title) {

		int w = snapshot.getWidth();
		int h = snapshot.getHeight();

		String windowTitle = IW_TITLE.format() + " "
				+ title.replace("/", ".");
		System.out.println("Creating: " + windowTitle);
		SVGHandle handle = Editor.getEditor().getHandlesManager()
				.createSVGHandle(windowTitle);

		if (handle != null) {
			handle.getScrollPane().getSVGCanvas().newDocument(w + "", h + "");

		}

		Dimension scaledCanvasSize = handle.getCanvas().getScaledCanvasSize();

		handle.getCanvas().setCanvasPreferredSize(scaledCanvasSize);

		handle.getSVGFrame().displayFrame(scaledCanvasSize);

		// after the screen copy is created, create an SVG of it and save to tmp
		title = title.replace(':', '-');
		// Characters are replaced to form a file name, so "Cam 1: 12,3" becomes Cam_1-_12-3.svg.
		title = title.replace(',', '-');
		title = title.replace(' ', '_');
		File f = new File(System.getProperty("java.io.tmpdir"), title + ".svg");

		// The save monitor is sized by the document's node count; saveDocument writes f before the
		// handle records it as its temp file location.
		Monitor monitor = new SaveMonitor(Editor.getParent(), (JComponent) handle
				.getSVGFrame().getContentPane(), 0,
				Editor.getEditor().getIOManager().getFileSaveManager()
						.getNodesCount(handle.getCanvas().getDocument()));
		Editor.getEditor().getIOManager().getFileSaveManager()
				.saveDocument(f, handle, monitor, true);

		handle.setInitialImage(snapshot);
		handle.setTempFileLocation(f);

		long startTime = System.currentTimeMillis();

		setAV4ImageWindowBackgroundImage(handle, snapshot);
		long runTime = System.currentTimeMillis() - startTime;
		System.out.println("setAV4ImageWindowBackground time: " + runTime);
		handle.setModified(true);

		snapshotMenu.addSnapshotWindow(handle);

	}

	/**
	 * Brackets the background insertion with setInitialBackground true and false, builds an image
	 * element at the origin with the image's size, makes it the background and locks it in the
	 * selection; it uses the static editor.
	 */
	public static void setAV4ImageWindowBackgroundImage(SVGHandle handle,
			BufferedImage image) {

		handle.setInitialBackground(true);

		ImageShape is = new ImageShape(editor);
		Element e = is.createElement(handle, new Rectangle2D.Double(0, 0, image
				.getWidth(), image.getHeight()), image);
		handle.setBackgroundElement(e);
		handle.getSelection().lockElement(e);

		handle.setInitialBackground(false);

	}

	/**
	 * Lets the editor ask the user for a file; the overload below opens a named file directly.
	 */
	public void openImage() {
		System.out.println("Open Image");
		editor.getIOManager().getFileOpenManager().askUserForFile(null);

	}

	public void openImage(String filename) {
		System.out.println("Open Image");
		editor.getIOManager().getFileOpenManager().open(new File(filename), null);

	}

	/**
	 * Lists open snapshot windows; a disabled placeholder item stands in while the list is empty.
	 */
	private class SnapshotMenu extends JMenu {

		JMenuItem empty;

		/**
		 * When a snapshot frame closes, removes the item whose text equals the frame title, or the
		 * title minus a trailing *; once the last item is gone, the placeholder returns.
		 */
		WindowListener listener = new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				for (int i = 0; i < SnapshotMenu.this.getItemCount(); i++) {
					JMenuItem menu = SnapshotMenu.this.getItem(i);


					if (e.getSource() instanceof SVGFrame) {
						SVGFrame svgf = (SVGFrame) e.getSource();

						if (svgf.getTitle().equals(menu.getText())
								|| svgf.getTitle()
										.equals(menu.getText() + "*")) {
							SnapshotMenu.this.remove(menu);
							if (SnapshotMenu.this.getItemCount() == 0) {
								SnapshotMenu.this.add(empty);
							}
						}
					}

				}
			}
		};

		SnapshotMenu() {
			super(IG_MENU_SNAPSHOT.format());
			empty = new JMenuItem(IG_MENU_SNAPSHOT_NO.format());
			empty.setEnabled(false);
			add(empty);
		}

		public void addSnapshotWindow(final SVGHandle handle) {
			// Index 0 is disabled only when it is the placeholder, so the first real entry
			// replaces it.
			if (!getMenuComponent(0).isEnabled()) {
				remove(0);
			}

			JMenuItem jmiSnapshot = new JMenuItem(handle.getName());

			jmiSnapshot.addActionListener(new ActionListener() {

				// Turning always-on-top on and then off raises the frame without leaving it
				// pinned.
				public void actionPerformed(ActionEvent e) {
					handle
							.getSVGFrame().setAlwaysOnTop(true);
					handle
							.getSVGFrame().setAlwaysOnTop(false);

				}

			});

			add(jmiSnapshot);

			handle.getSVGFrame()
					.addWindowListener(listener);

		}

	}

	/**
	 * Formatted with the start time in milliseconds and a file extension, relative to the working
	 * directory.
	 */
	static final String LOG_FILE = "logs" + File.separator
			+ "log_%1$d.%2$s";

	/**
	 * Example: a time of 42 sends stdout to logs/log_42.out and stderr to logs/log_42.log. Both
	 * files share the timestamp, and the logs directory is created if needed.
	 */
	public static void redirectOut() throws IOException {
		long time = System.currentTimeMillis();
		File out = new File(String.format(LOG_FILE, time, "out"));
		out.getParentFile().mkdirs();
		out.createNewFile();
		System.setOut(new PrintStream(out));
		File err = new File(String.format(LOG_FILE, time, "log"));
		err.createNewFile();
		System.setErr(new PrintStream(err));

	}

	/**
	 * Counts non-overlapping occurrences, treating null arguments as empty. Example: "abab" with
	 * "ab" matches at 0 and 2 and returns 2, while "aaa" with "aa" returns 1 because the search
	 * resumes after each match.
	 */
	public static int countNumSubstring(String content, String search) {
		if (content == null) {
			content = "";
		}
		if (search == null) {
			search = "";
		}
		// an empty search string would never advance
		if (search.length() == 0) {
			return 0;
		}
		int ctr = -1, total = 0;

		while (true) {
			// The first pass searches from the start; later passes resume just past the previous
			// match.
			if (ctr == -1) {
				ctr = content.indexOf(search);
			} else {
				ctr = content.indexOf(search, ctr);
			}

			if (ctr != -1) {
				total++;
				ctr += search.length();
			} else {
				return total;
			}
		}
	}

	// SVG+gstreamer
	public static void init() {
		// Only the first call sets up GStreamer; later calls only raise INSTANCES_COUNT. The steps
		// run in order: OS paths, jna.library.path, the bundled library loader on Windows and
		// macOS, Gst.init with the plugin path, and a registry scan.
		if (INSTANCES_COUNT == 0) {
			if (OS.current().equals(OS.LINUX)) {
				setLinuxPath();
			} else if (OS.current().equals(OS.WINDOWS)) {
				setWindowsPath();
			} else if (OS.current().equals(OS.MAC)) {
				setMacOSXPath();
			}

			// An empty path, as with a global install, leaves the JNA search path untouched.
			if (!gstreamerBinPath.equals(""))
				System.setProperty("jna.library.path", gstreamerBinPath);

			if (OS.current().equals(OS.WINDOWS) && !useGlobalGstreamer) {
				JnaLibLoaderChain.getInstance();
			}

			if (OS.current().equals(OS.MAC) && !useGlobalGstreamer) {
				JnaLibLoaderChain.getInstance();
			}

			String gstPath = "--gst-plugin-path=" + gstreamerPluginsPath;
			System.out.println("gstpath: " + gstPath);
			// The option is passed even when the plugin path is empty.
			Gst.init("AV4", new String[]{gstPath});

			// The scan is skipped for an empty plugin path; a failed scan is reported on stderr,
			// but init continues.
			if (!gstreamerPluginsPath.equals("")) {
				Registry reg = Registry.getDefault();
				boolean res = reg.scanPath(gstreamerPluginsPath);
				if (!res) {
					System.err.println("Cannot load GStreamer plugins from "
							+ gstreamerPluginsPath);
				}
			}
		}

		INSTANCES_COUNT++;
	}

	/**
	 * On Linux, any file in /usr/lib whose name contains libgstreamer selects the global install;
	 * elsewhere a non-empty GST_PLUGIN_PATH does. The result steers the set*Path methods and init.
	 */
	public static void lookForGlobalGStreamer() {
		if (OS.current().equals(OS.LINUX)) {
			File libPath = new File("/usr/lib");
			String[] files = libPath.list();

			for (int i = 0; i < files.length; i++) {
				if (-1 < files[i].indexOf("libgstreamer")) {
					useGlobalGstreamer = true;
					return;
				}
			}

			useGlobalGstreamer = false;
		} else {
			String gst_plugin_path = System.getenv("GST_PLUGIN_PATH");
			useGlobalGstreamer = gst_plugin_path != null && !gst_plugin_path
					.equals("");
		}
	}

	/**
	 * A global install clears both paths; a bundled one uses the folder from LibraryPath, with
	 * libraries under /linux and plugins under /linux/plugins.
	 */
	public static void setLinuxPath() {
		if (useGlobalGstreamer) {
			gstreamerBinPath = "";
			gstreamerPluginsPath = "";
		} else {
			/*
			 * TODO: check gstreamer version to get right path
			 */
			LibraryPath libPath = new LibraryPath();

			String path = libPath.get();

			gstreamerBinPath = path + "/linux";
			gstreamerPluginsPath = path + "/linux/plugins";
		}
	}

	/**
	 * Bundled paths sit under lib/gstreamer-0.10 in the working directory, with bin holding
	 * libraries and lib/gstreamer-0.10 holding plugins.
	 */
	public static void setWindowsPath() {
		if (useGlobalGstreamer) {
			gstreamerBinPath = "";
			gstreamerPluginsPath = "";
		} else {
			/*
			 * TODO: check gstreamer version to get right path
			 */
			String pathToGst = System.getProperty("user.dir") + sep + "lib"
					+ sep + "gstreamer-0.10" + sep;

			String gstPath = "--gst-plugin-path=" + pathToGst + "lib" + sep
					+ "gstreamer-0.10";

			gstreamerBinPath = pathToGst + "\\bin";
			gstreamerPluginsPath = pathToGst + "\\lib\\gstreamer-0.10";
		}
	}

	/**
	 * A global install uses fixed library folders joined by ':' and no plugin path, so init skips
	 * the registry scan. A bundled install lives beside the class location. Both cases also turn
	 * on the screen menu bar and set the application menu name.
	 */
	public static void setMacOSXPath() {
		if (useGlobalGstreamer) {
			logger
					.debug("************* global gstreamer *****************");
			gstreamerBinPath = "/opt/local/lib:/Library/GStreamer/lib";
			gstreamerPluginsPath = "";
		} else {
			logger.debug("&&& local gstreamer &&&");
			//
			// gst libs are in <program dir>/lib/gstreamer-0.10-osx/lib
			// gst-plugins are in <program dir>/lib/gstreamer-0.10-osx/lib/gstreamer-0.10
			//
			String pathToGst = Utils
					.getClassLocationAbsolutePath(AV4FrameOSX.class, true)
					+ sep + "lib" + sep + "gstreamer-0.10-osx" + sep;
			String gstPath = "--gst-plugin-path=" + pathToGst + "lib" + sep
					+ "gstreamer-0.10";

			gstreamerBinPath = pathToGst + "lib";
			gstreamerPluginsPath = pathToGst + "lib/gstreamer-0.10";
		}

		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty(
				"com.apple.mrj.application.apple.menu.about.name", AV4_TITLE.format());

	}

	/**
	 * Windows-only startup. It removes the user's GStreamer registry cache so the registry is
	 * rebuilt. It then loads a fixed list of native libraries, the optional FLAC library, every
	 * other DLL in the plugin folder not listed or blacklisted, and jmds.dll. Finally it
	 * initialises GStreamer. A missing listed file makes System.load throw UnsatisfiedLinkError,
	 * which stops startup.
	 */
	protected static void gstWindowsInit() {


		new KenaSnap();


		String sep = System.getProperty("file.separator");
		String pathToGst = System.getProperty("user.dir") + sep + "lib" + sep
				+ "gstreamer-0.10" + sep;

		String sysExt = ".dll";

		// removes the gstreamer registry cache
		try {

			String rmdircmd = "cmd /k rmdir /s /q \""+System.getProperty("user.home")+"\\.gstreamer-0.10\"";
			System.out.println(rmdircmd);

			Runtime.getRuntime().exec(rmdircmd);

		} catch (IOException e) {
			e.printStackTrace();
		}
		


		String gstBin = pathToGst + "bin" + sep;
		String gstLib = pathToGst + "lib" + sep + "gstreamer-0.10" + sep;

		System.out.println("gstbin: " + gstBin);
		System.out.println("gstlib: " + gstLib);

		// ordinary components
		List<String> locs = Arrays.asList(	gstBin + "libglib-2.0-0" + sysExt,
				gstBin + "libiconv-2" + sysExt, gstBin + "z" + sysExt,
				gstBin + "libxml2-2" + sysExt, gstBin + "libfreetype-6" + sysExt,
				// reqd for pango
				gstBin + "libexpat-1" + sysExt,
				// reqd for pango
				gstBin + "libfontconfig-1" + sysExt, gstBin + "libpixman-1-0"
				+ sysExt, gstBin + "libpng14-14" + sysExt,
				gstBin + "pthreadGC2" + sysExt, gstBin + "libcairo-2" + sysExt,
				gstBin + "libgthread-2.0-0" + sysExt, gstBin + "libgmodule-2.0-0"
				+ sysExt, gstBin + "libgobject-2.0-0" + sysExt,
				gstBin + "libgstreamer-0.10" + sysExt, gstBin + "libgstbase-0.10"
				+ sysExt, gstBin + "libgstapp-0.10" + sysExt, gstBin
				+ "libgstcontroller-0.10" + sysExt,
				gstLib + "libgstcoreelements" + sysExt, gstBin
				+ "libgstinterfaces-0.10" + sysExt, gstBin
				+ "libgstvideo-0.10" + sysExt, gstLib
				+ "libgstvideofilter" + sysExt, gstBin
				+ "libgstaudio-0.10" + sysExt, gstBin + "libgsttag-0.10"
				+ sysExt, gstBin + "libgstriff-0.10" + sysExt,
				gstBin + "libbz2" + sysExt, gstBin + "avutil-lgpl-50" + sysExt,
				gstBin + "avcore-lgpl-0" + sysExt, gstBin + "avcodec-lgpl-52"
				+ sysExt, gstBin + "avformat-lgpl-52" + sysExt, gstLib
				+ "libgstavi" + sysExt, gstLib + "libgstdshowsrcwrapper" + sysExt,
				gstBin + "liboil-0.3-0" + sysExt, gstLib
				+ "libgstaudioresample" + sysExt, gstBin
				+ "libgstpbutils-0.10" + sysExt, gstLib
				+ "libgstplaybin" + sysExt, gstBin
				+ "libgstdataprotocol-0.10" + sysExt, gstBin + "libogg-0" + sysExt,
				gstLib + "libgstogg" + sysExt, gstBin + "liborc-0.4-0" + sysExt,
				gstLib + "libgstvolume" + sysExt, gstBin + "libfaad-2" + sysExt,
				gstBin + "libspeex-1" + sysExt, gstBin + "libmp3lame-0" + sysExt,
				gstBin + "libopenjpeg-2" + sysExt, gstBin + "libgcc_s_sjlj-1" + sysExt,
				gstBin + "libschroedinger-1.0-0" + sysExt,						
				gstBin + "libjpeg-8" + sysExt,
				gstBin + "libmpeg2-0" + sysExt,
				gstBin + "libtheora-0" + sysExt,
				gstBin + "libtheoradec-1" + sysExt,
				gstLib + "libgsttheora" + sysExt,
				gstBin + "libvorbis-0" + sysExt,
				gstBin + "libvorbisenc-2" + sysExt,
				gstLib + "libgstvorbis" + sysExt,
				gstBin + "SDL" + sysExt,
				gstBin + "libwavpack-1" + sysExt
		);

		// plugins that are never loaded
		List<String> blacklist = Arrays.asList(	"libgstasfdemux" + sysExt, 
				"libgstcamerabin" + sysExt, 
				"libgstfaac" + sysExt,
				"libgstgl" + sysExt, 
				"libgstmms" + sysExt, 
				"libgstqtdemux" + sysExt, 
				"libgstrtp" + sysExt, 
				"libgstrtpmanager" + sysExt,
				"libgstrtsp" + sysExt, 
				"libgstspectrum" + sysExt, 
				"libgstspeex" + sysExt, 
				"libgstudp" + sysExt, 
				"libgstxvid" + sysExt);
		// List order is load order.
		for (String location : locs) {
			System.out.println("loc: " + location);
			java.lang.System.load(location);
		}

		// libflac is optional
		File fFlac = new File(gstBin + "libflac-8" + sysExt);
		// Loaded only when present, so startup continues without it.
		if (fFlac.exists()) {
			System.out.println("loc: " + gstBin + "libflac-8" + sysExt);
			java.lang.System.load(gstBin + "libflac-8" + sysExt);

		}

		// load any further gstreamer plugin from the plugin directory
		File f = new File(gstLib);

		for (File child : f.listFiles()) {
			if (child.isFile()) {

				// check extension

				String ext = child.getName().lastIndexOf(".") == -1 ? "" : child
						.getName().substring(child.getName().lastIndexOf(".") + 1,
								child.getName().length());
				// The extension filter follows the running OS, so on Windows only .dll files pass.
				if (OS.current().equals(OS.WINDOWS)) {
					if (!ext.equals("dll")) {
						continue;
					}
				} else if (OS.current().equals(OS.MAC)) {
					if (!ext.equals("dylib")) {
						continue;
					}

				} else if (OS.current().equals(OS.LINUX)) {
					if (!ext.equals("so")) {
						continue;
					}
				}

				// if not in the list of manually loaded plugins or blacklisted,
				// load the plugin.
				if (!locs.contains(child.getAbsolutePath())
						&& !blacklist.contains(child.getName())) {
					System.out.println("Loading: " + child.getAbsolutePath());
					java.lang.System.load(child.getAbsolutePath());
				}
			}
		}

		java.lang.System.load(System.getProperty("user.dir") + sep + "lib"
				+ sep + "jmds" + sep + "native" + sep + "jmds.dll");

		String gstPath = "--gst-plugin-path=" + pathToGst + "lib" + sep
		+ "gstreamer-0.10";
		
		Gst.init("AV4", new String[]{gstPath});
	}

	/**
	 * macOS version of gstWindowsInit, with a shorter fixed list and no sweep of the plugin
	 * folder. It loads from lib under the gstreamer-0.10-osx folder beside the class and
	 * initialises GStreamer with that lib folder as the plugin path. It then sets the screen menu
	 * bar properties.
	 */
	private static void gstOSXInit() {

		String sep = System.getProperty("file.separator");
		String pathToGst = Utils
		.getClassLocationAbsolutePath(AV4FrameOSX.class, true)
		+ sep + "lib" + sep + "gstreamer-0.10-osx" + sep;

		String sysExt = ".dylib";

		String gstBin = pathToGst + "lib" + sep;
		String gstLib = pathToGst + "lib" + sep + "gstreamer-0.10" + sep;

		System.out.println("gstbin: " + gstBin);
		System.out.println("gstlib: " + gstLib);

		// ordinary components
		List<String> locs = Arrays.asList( gstBin + "libglib-2.0" + sysExt,
				gstBin + "libgthread-2.0" + sysExt,
				gstBin + "libgmodule-2.0" + sysExt,
				gstBin + "libintl" + sysExt,
				gstBin + "libiconv" + sysExt,
				gstBin + "libgobject-2.0" + sysExt,
				gstBin + "libgstreamer-0.10" + sysExt,
				gstBin + "libgstbase-0.10" + sysExt,
				gstBin + "libgstapp-0.10" + sysExt,
				gstBin + "libgstinterfaces-0.10" + sysExt,
				gstBin + "libgstvideo-0.10" + sysExt,
				gstLib + "libgstvideoflip.so",
				gstBin + "libgstaudio-0.10" + sysExt,
				gstBin + "libgsttag-0.10" + sysExt,
				gstBin + "libgstriff-0.10" + sysExt,
				gstBin + "liboil-0.3" + sysExt,
				gstBin + "libgstpbutils-0.10" + sysExt,
				gstBin + "libgstdataprotocol-0.10" + sysExt,
				gstBin + "libogg" + sysExt,
				gstBin + "libgstcontroller-0.10" + sysExt,
				gstBin + "libtheora" + sysExt,
				gstBin + "libvorbis" + sysExt
		);

		List<String> blacklist = Arrays.asList( "libgstasfdemux" + sysExt, 
				"libgstcamerabin" + sysExt, 
				"libgstfaac" + sysExt,
				"libgstgl" + sysExt, 
				"libgstmms" + sysExt, 
				"libgstqtdemux" + sysExt, 
				"libgstrtp" + sysExt, 
				"libgstrtpmanager" + sysExt,
				"libgstrtsp" + sysExt, 
				"libgstspectrum" + sysExt, 
				"libgstspeex" + sysExt, 
				"libgstudp" + sysExt, 
				"libgstxvid" + sysExt, "libgsty4menc.so");
		for (String location : locs) {
			System.out.println("loc: " + location);
			java.lang.System.load(location);
		}

		String gstPath = "--gst-plugin-path=" + Utils.getClassLocationAbsolutePath(AV4FrameOSX.class, true) + sep
		+ "lib" + sep + "gstreamer-0.10-osx" + sep + "lib";
		System.out.println("programPath arg: gstPath: " + gstPath);
		Gst.init("AV4", new String[] { gstPath });
		
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty(
				"com.apple.mrj.application.apple.menu.about.name", AV4_TITLE.format());		
	}

	// HTTP

	protected void CreateHTTPd() {
		// Creates the embedded HTTP server on AV4Port, serving camera lists, camera pages, full
		// JPEG frames and thumbnails from the live windows; if the constructor throws IOException,
		// AV4httpd stays null and getAV4ServerActive reports false.
		try {
			AV4httpd = new NanoHTTPD(AV4Port) {

				// Picks the camera: none when no window is open, the only window whatever cam
				// says, or otherwise the window keyed by cam. Returns null when there is no
				// window, no current frame or encoding fails.
				public ByteArrayInputStream JpegImage(String cam) {
					LiveVideoWindow vw = null;
					switch (liveVideos.size()) {
						case 0:
							break;
						case 1:
							vw = (LiveVideoWindow) liveVideos.values()
									.toArray()[0];
							break;
						default:
							vw = liveVideos.get(cam);
							break;
					}
					if (vw != null) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(os);
						try {
							BufferedImage img = vw.getVideo().HTTPImage();
							if (img == null)
								return null;
							enc.encode(img);
							byte[] out = os.toByteArray();
							// When encryption is required, at most the first 16 bytes change. Each
							// is bit-inverted, then XORed with the matching session key byte while
							// key bytes remain, so 0x10 inverts to 0xEF and with key byte 0x01
							// becomes 0xEE. Bytes after the sixteenth are sent unchanged.
							if (AV4Service.getInstance().getRequireEncryption()) {
								byte[] sesskey = AV4Service.getInstance().getAV5SessionKey().getBytes();
								int iLen = 16 < out.length ? 16 : out.length;
								for (int i = 0; i < iLen; i++) {
									out[i] ^= 0xFFFFFFFF;
									if (i < sesskey.length) {
										out[i] ^= sesskey[i];
									}
								}
							}
							return new ByteArrayInputStream(out);
						} catch (ImageFormatException e) {
							e.printStackTrace();
							return null;
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						}
					} else {
						return null;
					}
				}

				// Chooses the window as JpegImage does, then scales the frame to 120x90 whatever
				// its aspect ratio and encodes it as RGB JPEG; thumbnails are never encrypted.
				public ByteArrayInputStream Thumb(String cam) {
					LiveVideoWindow vw = null;
					if (liveVideos.size() > 1)
						vw = liveVideos.get(cam);
					else if (liveVideos.size() == 1)
						vw = (LiveVideoWindow) liveVideos.values().toArray()[0];
					if (vw != null) {
						int thumbWidth = 120;
						int thumbHeight = 90;
						BufferedImage img = vw.getVideo().HTTPImage();
						if (img == null)
							return null;
						Image scaled = img.getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_SMOOTH);
						BufferedImage thumb = new BufferedImage(thumbWidth,thumbHeight, BufferedImage.TYPE_INT_RGB);
						thumb.getGraphics().drawImage(scaled, 0, 0, null);
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(os);
						try {
							enc.encode(thumb);

							return new ByteArrayInputStream(os.toByteArray());
						} catch (ImageFormatException e) {
							e.printStackTrace();
							return null;
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						}
					} else {
						return null;
					}
				}

				// Lowercases the URI and tests each route in turn. / and /list give the HTML list,
				// /listxml the XML list, /show a camera page, and /image and /thumb image data or
				// a "No image data" text. Anything else gets a 403. The cam parameter defaults to
				// empty, and every response carries no-cache headers so clients fetch fresh
				// frames.
				@Override
				public Response serve(String uri, String method, Properties header,
				                      Properties parms) {
					Response retval = null;
					String cam = parms.getProperty("cam", "");
					uri = uri.toLowerCase();
					if (uri.equalsIgnoreCase("/list") || uri.equalsIgnoreCase("/"))
						retval = new Response("200 OK", "text/html", WebData.ListPage(
								liveVideos.values().toArray(), header));
					if (uri.equalsIgnoreCase("/listxml"))
						retval = new Response("200 OK", "text/plain",
								WebData.ListPageXML(liveVideos.values().toArray(),
										header));
					if (uri.equalsIgnoreCase("/show"))
						retval = new Response("200 OK", "text/html", WebData
								.CameraPage(cam, header));
					if (uri.equalsIgnoreCase("/image")) {

						ByteArrayInputStream imagestrm = JpegImage(cam);
						if (imagestrm != null) {
							String sMimeType = "image/jpeg";
							// Encrypted frames are sent as octet-stream because their altered
							// leading bytes no longer form a valid JPEG.
							if (AV4Service.getInstance().getRequireEncryption()){
								sMimeType = "application/octet-stream";
							}
							retval = new Response("200 OK", sMimeType, imagestrm);
						} else
							retval = new Response("200 OK", "text/plain",
									"No image data");

					}
					if (uri.equalsIgnoreCase("/thumb")) {
						ByteArrayInputStream imagestrm = Thumb(cam);
						if (imagestrm != null) {
							retval = new Response("200 OK", "image/jpeg", imagestrm);
						} else
							retval = new Response("200 OK", "text/plain",
									"No image data");
					}


					if (uri.equalsIgnoreCase("/bg.jpg")) {


					}
					if (uri.equalsIgnoreCase("/bg.jpg")) {
					}

					if (retval == null)
						retval = new Response(
								"403 Forbidden",
								"text/plain",
								"You broke the server!\r\n\r\nJust kidding... Invalid request - Forbidden.");
					retval.addHeader("Pragma", "no-cache");
					retval.addHeader("Expires", "-1");
					return retval;
				}
			};
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Default port; the constructor replaces it with the configured value when the image server is
	 * enabled.
	 */
	protected int AV4Port = 12345;
	protected NanoHTTPD AV4httpd = null;

	public int getAV4Port() {
		return AV4Port;
	}

	/**
	 * Restarts the server on the new port if it was running; a stopped server stays stopped.
	 */
	public void setAV4Port(int value) {
		AV4Port = value;
		setAV4ServerActive(getAV4ServerActive());
	}

	/**
	 * The server counts as active whenever a server object exists.
	 */
	public boolean getAV4ServerActive() {
		return AV4httpd != null;
	}

	protected boolean bRequireServerEncryption = false;

	public boolean getRequireEncryption(){
		return bRequireServerEncryption;
	}

	public void setRequireEncryption(boolean value){
		bRequireServerEncryption = value;
	}

	protected String av5Port = "1234";

	protected String av5Multicast = "239.0.0.2";

	public void setAV5Port(String value) {
		av5Port = value;
	}

	public void setAV5Multicast(String value) {
		av5Multicast = value;
	}

	/**
	 * Always stops any running server first, so passing true restarts it; passing false leaves
	 * AV4httpd null.
	 */
	public void setAV4ServerActive(boolean value) {
		if (AV4httpd != null) {
			AV4httpd.stop();
		}
		AV4httpd = null;
		System.gc();
		if (value) {
			System.out.println("Starting httpd");
			CreateHTTPd();
		} else {
			System.out.println("Stopping httpd");
		}
	}

	/**
	 * Counts calls to init; only the first one performs the GStreamer setup.
	 */
	static long INSTANCES_COUNT = 0;

	static String gstreamerBinPath = "";

	static String gstreamerPluginsPath = "";

	// option to force module to load global gstreamer libraries and plugins
	public static boolean forceGlobalGstreamer = false;

	/**
	 * Set by lookForGlobalGStreamer; chooses between system and bundled GStreamer paths.
	 */
	public static boolean useGlobalGstreamer = false;

	/**
	 * Returns the shared map itself, so changes made through it affect every user of liveVideos.
	 */
	public Map<String, LiveVideoWindow> getLiveVideoWindows() {
		return liveVideos;
	}

	/**
	 * Stops every live stream but leaves the windows open and registered.
	 */
	public static void debugTurnOffVideo() {

		for (LiveVideoWindow lvw : liveVideos.values()){
			lvw.stop();
		}
	}

	/**
	 * Startup runs in order: test flag, settings initialisation for one build brand, GStreamer
	 * setup for the platform, language defaults, system look and feel, -fullscreen and -open, a
	 * pending macOS update, and then the GUI on the event dispatch thread.
	 */
	public static void main(String[] args) throws InterruptedException,
	InvocationTargetException {
		// -xstest is noticed only when at least two arguments are given, and it may appear in any
		// position.
		if (args.length > 1){
			for (String s: args){
				System.out.println(s);
				if (s.equalsIgnoreCase("-xstest")){
					factoryTestMode = true;
				}
			}
		}

		if (BrandConstants.BRANDS.DUKANE== BrandConstants.BUILDFOR){
			SettingsInit.main(new String[]{""});
		}

		if (OS.current().equals(OS.WINDOWS))
			gstWindowsInit();
		else if (OS.current().equals(OS.MAC)) {
			init();
			System.setProperty("apple.awt.graphics.UseQuartz",
					"False");
		} else
			init();

		// LOAD PROPS
		AV4Service.getInstance().getLanguageDefaultFile();

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			logger.warn("Unable to set system look and feel", e);
		}

		try {

			// Encodes one byte through Base64EncoderStream and discards the result; failures are
			// only printed.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(
					1024 * 1024);
			Base64EncoderStream base64 = new Base64EncoderStream(bytes);
			base64.write(1);
			base64.close();
			bytes.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// -fullscreen must be the first argument; -open needs the file path as the second.
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("-fullscreen")){
				fullscreenMode = true;
			}
		}

		if (args.length > 1) {

			if (args[0].equalsIgnoreCase("-open")){
				// open the given SVG file in the editor
				svgeditmode = true;
				svgfile = args[1];
			}
		}


		// A finishupdate.sh beside the class location is run once and renamed to finishupdate.old,
		// deleting an older .old first so the rename has a free target. A PropertiesFrame is built
		// only to locate its class.
		if (OS.current() == OS.MAC){

			PropertiesFrame theInstance = new PropertiesFrame(null);
			
			File updateScript = new File (Utils.getClassLocationAbsolutePath(theInstance.getClass(), true) + File.separator + "resources" + File.separator + "finishupdate.sh");
			if (updateScript.exists() == true) {
				logger.info("found script " + Utils.getClassLocationAbsolutePath(theInstance.getClass(), true));
				ShellScriptUtils.callShellScript(updateScript.getAbsolutePath(), "");
				File dest = new File (Utils.getClassLocationAbsolutePath(theInstance.getClass(), true) + File.separator + "resources" + File.separator + "finishupdate.old");
				if (dest.exists() == true) {
					dest.delete();
				}
				updateScript.renameTo(dest);
			}
			theInstance = null;
		    System.gc();
			
		}

		// On macOS an AV4FrameOSX is passed in; elsewhere null selects the plain AV4Frame path.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				AV4FrameOSX av4osx = null;
				if (OS.current().equals(OS.MAC)){
					av4osx = new AV4FrameOSX();
				}

				createAndShowGUI(av4osx);
			}
		});

	}
	/**
	 * Set from the command line in main before createAndShowGUI reads them.
	 */
	protected static boolean fullscreenMode = false;
	protected static boolean svgeditmode = false;
	protected static String svgfile = "";

	/**
	 * Set by -xstest in main.
	 */
	public static boolean factoryTestMode = false;

}
