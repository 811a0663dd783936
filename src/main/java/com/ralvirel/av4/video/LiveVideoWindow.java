/*
 * Shows live video from one capture device and turns toolbar and keyboard actions (snapshot,
 * recording, time lapse, rotation, focus, light, microscope mode) into calls on the pipeline and
 * capture source. The main constructor stores the device and format, runs init() to build the
 * toolbar tabs, the focus panel and a stopped LiveVideoPipeline, then restores the rotation and
 * any saved format from preferences keyed by the device PID. play() builds a new capture source
 * from the current format only when the pipeline is stopped. PipelineListener then reacts to each
 * state change by enabling buttons, swapping the record and stop buttons, and opening or closing
 * an encoding progress dialog. The listeners share the fields src, fmt, rotation and the saved
 * microscope values; src stays null until the first play.
 */
package com.ralvirel.av4.video;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.TimeLapseRecordDialog;
import com.ralvirel.av4.dialog.VideoRecordDialog;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.IntegerProperty;
import com.ralvirel.av4.resource.VideoCapsProperty;
import com.ralvirel.av4.settings.ColorBalancerPanel;
import com.ralvirel.av4.settings.FocusPanel;
import com.ralvirel.av4.settings.ZoomPanel;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.VideoEvent.FullscreenRequestEvent;
import com.ralvirel.av4.video.VideoEvent.SetResolutionEvent;
import com.ralvirel.av4.video.VideoEvent.SnapshotEvent;
import com.ralvirel.av4.video.VideoToolbar.VideoButton;
import com.ralvirel.av4.video.VideoToolbarEvent.VideoAction;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.capture.video.VideoCaptureSrcImpl;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.pipeline.LiveVideoPipeline;
import com.ralvirel.util.PrefsUtils;
import com.ralvirel.util.ProgressDialog;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.SwingExecutorInstance;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import ij.util.PrefObj;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.gstreamer.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Window showing live video from a capture device, with toolbar actions for
 * snapshots, recording, time lapse, rotation, focus, light and microscope mode.
 */
public class LiveVideoWindow extends VideoWindow implements
		LocalizableStrings {
	static final Logger logger = LoggerFactory
			.getLogger(LiveVideoWindow.class);
	/**
	 * One preferences node shared by all windows. Keys are the PID plus "_rotation", the bare PID
	 * as a flag that a format was saved, and the PID plus pidSuffix for the serialized format.
	 */
	private static Preferences prefs = Preferences.userNodeForPackage(LiveVideoWindow.class);
	/**
	 * The saved VideoFormat object is stored under the PID with this suffix, and the plain PID key
	 * holds only the boolean that says it exists.
	 */
	private static final String pidSuffix = "_object";
	/**
	 * Named caps properties whose default caps use the YUV colorspace.
	 */
	static final VideoCapsProperty LIVE_PLAYBACK_CAPS = new VideoCapsProperty(
			"video.source", new VideoCaps(VideoColorspace.YUV));
	static final VideoCapsProperty OGG_RECORD_CAPS = new VideoCapsProperty(
			"video.record.ogg", new VideoCaps(VideoColorspace.YUV));
	static final VideoCapsProperty AVI_RECORD_CAPS = new VideoCapsProperty(
			"video.record.avi", new VideoCaps(VideoColorspace.YUV));

	/**
	 * One instance serves the main toolbar, the rotate toolbar, the keyboard shortcuts and
	 * requestSnapshot, so every path runs the same action code.
	 */
	private final ToolbarListener listener = new ToolbarListener();

	/**
	 * Created once in init() and reused across stop and play cycles; play() reads its state to
	 * decide whether to build a new source.
	 */
	private LiveVideoPipeline liveVideoPipeline;
	/**
	 * Replaced by every buildPipeline call and null before the first one, so methods that read it
	 * either check for null or assume playback has already started.
	 */
	private VideoCaptureSource src;
	private VideoDevice dev = null;
	/**
	 * Only read when the next pipeline is built, so a change made while playing shows only after
	 * stop and play.
	 */
	private VideoFormat fmt = null;
	/**
	 * Stored per device PID in prefs by setRotation and applied to each new source in
	 * createSource.
	 */
	private VideoRotation rotation = VideoRotation.NONE;

	// whether the recording under way was started as a time-lapse
	private boolean timeLapseRecording;

	private ColorBalancerPanel colorBalance;
	private ZoomPanel zoom;
	private RotateVideoToolbar rotateToolbar;
	/**
	 * Created for each time lapse request; timeLapseListener writes the chosen interval and
	 * playback rate into it before it is shown.
	 */
	private TimeLapseRecordDialog dlg;
	private TimeLapseGetTimeDialog tlGetTimeDialog;
	/**
	 * This field and the radio buttons and group below are assigned by
	 * TimeLapseGetTimeDialog.build, so they are null until the first time lapse dialog is built,
	 * and each new dialog replaces them.
	 */
	private JSpinner timelapseRate;
	private JSpinner playbackRate;
	private JRadioButton rdoStill;
	private JRadioButton rdoMovie;
	private ButtonGroup formatOptions;
	/**
	 * Replaced by a fresh label each time the time lapse dialog is built, so the listeners always
	 * update the label currently on screen.
	 */
	private JLabel speedupFactor = new JLabel();
	public FocusPanel focuspanel = null;
	
	/**
	 * Upper limit of the interval spinner, read from a property with a default of 6000.
	 */
	static final IntegerProperty MAX_TIMELAPSE_RATE = new IntegerProperty(
			"timelapse.max_duration_sec", 6000);
	/**
	 * Upper limit of the playback rate spinner.
	 */
	static final Integer MAX_TIMELAPSE_PLAYBACK_RATE = 10;
	private String tempTitle;
	private ProgressDialog processDialog;
	private AV4Frame av4;
	/**
	 * Light state that the LIGHT action toggles and sends to the device.
	 */
	private boolean bLight = false;
	/**
	 * The fields from here to dZoomScale hold the mode flag and the colour, focus and zoom
	 * settings saved when microscope mode turns on, which are restored when it turns off.
	 */
	private boolean bMicroscopeMode = false;
	private Double dBrightness = 0.0;
	private Double dSaturation = 0.0;
	private Double dContrast = 0.0;
	private int iFocus = 0;
	private String szZoom = "";
	private float dZoomScale = 0;
	
	/**
	 * Set in init() from the device ID; when true, the auto-focus button becomes a one-shot
	 * refocus button.
	 */
	private boolean bRefocusModePresent = false;

	/**
	 * Handles the OK/Cancel buttons and the still/movie choice of the
	 * time lapse dialog.
	 */
	private final ActionListener timeLapseListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// OK copies the interval and playback rate into the recording dialog and marks the
			// time as set. It then hides the modal dialog, so showRecordTimelapseDlg resumes and
			// goes on to record.
			if (e.getActionCommand().equals(TIMELAPSE_B_OK.format())) {
				if (dlg != null && tlGetTimeDialog != null
						&& timelapseRate != null) {
					dlg.setTimeRate((Integer) timelapseRate.getValue());
					tlGetTimeDialog.setTimeSet(true);
					tlGetTimeDialog.setVisible(false);
					dlg.setPlaybackFPS((Integer) playbackRate.getValue());
				}
			} else if (e.getActionCommand().equals(TIMELAPSE_B_Cancel.format())) {
				tlGetTimeDialog.setVisible(false);
			} else if (e.getActionCommand().equals("M")) {
				playbackRate.setEnabled(true);
				Integer interval = (Integer) timelapseRate.getValue();
				Integer playback = (Integer) playbackRate.getValue();
				speedupFactor.setText(interval * playback + "x");
			} else if (e.getActionCommand().equals("S")) {
				playbackRate.setEnabled(false);
				speedupFactor.setText("");
			}
		}
	};

	/**
	 * Updates the speedup label when the interval or playback rate changes.
	 */
	private final ChangeListener playbackRateListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent e) {
			// Attached to both spinners, so changing either one recomputes the speedup the same
			// way the "M" action does, but only while movie mode is selected.
			if (rdoMovie.isSelected()) {
				Integer interval = (Integer) timelapseRate.getValue();
				Integer playback = (Integer) playbackRate.getValue();
				speedupFactor.setText(interval * playback + "x");
			} else {
				speedupFactor.setText("");
			}
		}
	};

	/**
	 * When true, the first window size comes from fmt instead of the fixed 640x480.
	 */
	private Boolean fmtOverride = false;

	/**
	 * TimeLapseGetTimeDialog is responsible for getting information from a user
	 * for time lapse recording. It asks for the time (in seconds) between
	 * samples and the playback speed for the final output video.
	 * 
	 * It does not handle the actual time lapse recording. It gets necessary
	 * values and sends them to a TimeLapseRecordDialog after clicking the 
	 * 'OK' button.
	 * 
	 */
	class TimeLapseGetTimeDialog extends JDialog implements LocalizableStrings {
		/**
		 * Read after the modal dialog closes. Only OK sets it to true, and showRecordTimelapseDlg
		 * resets it after use.
		 */
		boolean timeSet = false;
		private static final int TIMELAPSE_STEP = 1;
		private static final int TIMELAPSE_PLAYBACK_STEP = 1;

		/**
		 * Build UI components
		 */
		public TimeLapseGetTimeDialog() {
			// Modal with no owner frame, so setVisible(true) blocks the caller until OK or Cancel
			// hides the dialog.
			super((Frame) null, StringUtils.replaceHTML(TIMELAPSE_TITLE
					.format()), true); // sets title
			build(getContentPane());
		}

		/**
		 * Create dialog, arrange UI components, and add listeners
		 */
		private void build(Container container) {
			MigLayout migLayout = new MigLayout("", "[right]");
			container.setLayout(migLayout);

			// These widgets go into the outer window's fields so that the listeners and
			// showRecordTimelapseDlg can still read them after the dialog closes.
			formatOptions = new ButtonGroup();
			rdoMovie = new JRadioButton(MOVIEFORMAT_TITLE.format());
			rdoStill = new JRadioButton(STILLFORMAT_TITLE.format());
			rdoMovie.setActionCommand("M");
			rdoStill.setActionCommand("S");
			// Still is selected first, which matches the playback spinner starting disabled.
			rdoStill.setSelected(true);
			rdoMovie.addActionListener(timeLapseListener);
			rdoStill.addActionListener(timeLapseListener);
			formatOptions.add(rdoStill);
			formatOptions.add(rdoMovie);
			JPanel formatPanel = new JPanel(new MigLayout("flowy", "[left]"));
			formatPanel.add(rdoStill);
			formatPanel.add(rdoMovie);
			
			JLabel tlLabel = new JLabel(TIMELAPSE_LABEL.format() + ": ");
			// The interval starts at 1 and can range from 1 up to MAX_TIMELAPSE_RATE in steps of
			// 1.
			timelapseRate = new JSpinner(new SpinnerNumberModel(
					TIMELAPSE_STEP, TIMELAPSE_STEP, MAX_TIMELAPSE_RATE
							.getValue().intValue(), TIMELAPSE_STEP));
			timelapseRate.addChangeListener(playbackRateListener);
			JLabel tlUnits = new JLabel(TIMELAPSE_UNIT.format());
			JLabel tlMax = new JLabel("(" + TIMELAPSE_MAX.format()
					+ MAX_TIMELAPSE_RATE.getValue().intValue() + " "
					+ TIMELAPSE_UNIT_SING.format() + ")");

			JLabel pbLabel = new JLabel(TIMELAPSE_PLAYBACK_LABEL.format()
					+ ": ");
			// The playback rate runs from 1 to 10 in steps of 1 and stays disabled until movie
			// mode is chosen.
			playbackRate = new JSpinner(new SpinnerNumberModel(
					TIMELAPSE_PLAYBACK_STEP, TIMELAPSE_PLAYBACK_STEP,
					MAX_TIMELAPSE_PLAYBACK_RATE.intValue(),
					TIMELAPSE_PLAYBACK_STEP));
			playbackRate.addChangeListener(playbackRateListener);
			playbackRate.setEnabled(false);
			JLabel pbUnits = new JLabel(TIMELAPSE_PLAYBACK_UNIT.format());
			JLabel pbMax = new JLabel("(" + TIMELAPSE_PLAYBACK_MAX.format()
					+ MAX_TIMELAPSE_PLAYBACK_RATE.intValue() + " "
					+ TIMELAPSE_PLAYBACK_UNIT.format() + ")");

			JLabel sufLabel = new JLabel(TIMELAPSE_SPEEDUP_LABEL.format()
					+ ": ");
			speedupFactor = new JLabel();

			JButton jbOK = new JButton(TIMELAPSE_B_OK.format());
			// Each button's action command is its localized label, and timeLapseListener compares
			// against the same formatted strings.
			jbOK.setActionCommand(TIMELAPSE_B_OK.format());
			jbOK.addActionListener(timeLapseListener);
			jbOK.setHorizontalAlignment(AbstractButton.RIGHT);
			JButton jbCancel = new JButton(TIMELAPSE_B_Cancel.format());
			jbCancel.setActionCommand(TIMELAPSE_B_Cancel.format());
			jbCancel.addActionListener(timeLapseListener);
			jbCancel.setHorizontalAlignment(AbstractButton.RIGHT);
			

			setTitle(TIMELAPSE_DIALOG_LABEL.format());
			this.setIconImage(AV4Service.getInstance().getLogo());

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new MigLayout("flowx"));
			buttonPanel.add(jbOK, "align right");
			buttonPanel.add(jbCancel, "align right");

			setLocationRelativeTo(null);

			// The MigLayout rows are: the interval row (ending in wrap), the format choice
			// spanning all columns, the playback row, the speedup row, then the buttons.
			container.add(tlLabel);
			container.add(timelapseRate);
			container.add(tlUnits);
			container.add(tlMax, "wrap");
			container.add(formatPanel, "spanx, align left");
			container.add(pbLabel);
			container.add(playbackRate);
			container.add(pbUnits, "align left");
			container.add(pbMax, "align left, wrap");
			container.add(sufLabel);
			container.add(speedupFactor, "align left, wrap");
			container.add(buttonPanel, "spanx, align right");
			pack();
		}

		public void setTimeSet(boolean tf) {
			timeSet = tf;
		}

		public boolean getTimeSet() {
			return timeSet;
		}
	}

	/**
	 * Create an LVW with some default device and format.
	 *
	 * @throws Exception
	 */
	public LiveVideoWindow() throws Exception {
		// Uses the first enumerated device. The device's default format then overrides whatever
		// the main constructor chose.
		this(VideoDeviceFactory.enumerateVideoDevices().get(0), null);
		setFormat(VideoDeviceFactory.enumerateVideoDevices().get(0)
				.getDefaultVideoFormat());
	}

	/**
	 * Create an LVW for device in its default format.
	 *
	 * @param device the device to display
	 */
	public LiveVideoWindow(VideoDevice device) {
		// This runs after the main constructor, so the device's default format replaces any
		// per-PID format restored there.
		this(device, null);
		setFormat(device.getDefaultVideoFormat());
	}

	/**
	 * Called on every change to PLAYING. Refocus-mode devices get a fixed refocus label. Other
	 * devices show the button only if the source reports has-focus, and its label offers to
	 * disable auto-focus when it is on and to enable it when it is off.
	 */
	public void resetAutoFocusButtonText() {
		JideButton af = toolbar.getAutoFocusButton();

		if (src != null) {
			if (isRefocusModePresent()) {
				af.setVisible(true);
				af.setText("<html> " + StringUtils.createMultiLineString(VT_REFOCUS.format(), 1, 1, 0)
						+ " </html>");
				af.setIcon(VideoToolbar.service.getIcon("digital camera refresh"));
			} else {
				Boolean hasFocus = srcHasFocus();

				af.setVisible(hasFocus);
				if (!hasFocus)
					return;
				
				VideoCaptureSrcImpl impl = src.getImpl();

				if (impl != null) {
					Element e = impl.getElement();

					if (e != null) {
						Boolean afEnabled = false;

						try {
							// The element may not have this property; any failure to read it
							// counts as auto-focus being off.
							afEnabled = (Boolean) e.get("auto-focus");
						} catch (Exception ex) {
							afEnabled = false;
						}

						String text = afEnabled ? VT_AUTO_FOCUS_DISABLE
								.format() : VT_AUTO_FOCUS_ENABLE.format();
						String value = StringUtils.createMultiLineString(text, 1, 1, 0);
						af.setText("<html> " + value + " </html>");
						af.setToolTipText(StringUtils.replaceHTML(text));
						af.setIcon(afEnabled ? VideoToolbar.service
								.getIcon("digital camera restricted")
								: VideoToolbar.service
										.getIcon("digital camera add"));
					}
				}
			}
		}
	}

	/**
	 * Called on every change to PLAYING. On Windows the button shows when the device ID matches
	 * one of three IDs; on macOS it shows when the element's has-light property is above 0; on
	 * other systems it stays hidden. The locals shadow the bLight field, so the toggle state is
	 * not changed.
	 */
	public void resetLightButton() {
		JideButton light = toolbar.getLightButton();

		if (src != null) {
			boolean bLight = false;
			boolean bLight2 = false;
			boolean bLight3 = false;
			if (OS.current() == OS.WINDOWS) {
				bLight = getDevice().getDeviceID().contains(
						"vid_249d&pid_c103");
				bLight2 = getDevice().getDeviceID().contains(
						"vid_249d&pid_c301");
				bLight3 = getDevice().getDeviceID().contains(
						"vid_249d&pid_c201");
			}

			if (OS.current() == OS.MAC) {
				try {
					bLight = (Integer) src.getImpl().getElement().get(
							"has-light") > 0;
				} catch (Exception ex) {
					bLight = false;
				}
			}

			light.setVisible(bLight || bLight2 || bLight3);
		}
	}

	/**
	 * Called on play and after each microscope toggle. The label and icon show the action a click
	 * will take: the "off" text while the mode is on, the "on" text while it is off.
	 */
	public void resetMicroscopeButton() {
		JideButton scope = toolbar.getMicroscopeButton();

		if (src != null) {
			if (  scope  !=  null )   {

				String devId = "";
				if (OS.current() == OS.MAC)
					devId = dev.getMACUSBKEY();
				boolean bScope = getDevice().getDeviceID().contains(
						"vid_249d&pid_c103") ||
						devId.contains("0X249D0XC103")  ||
						getDevice().getDeviceID().contains("vid_249d&pid_c201")
						;
				bScope=true;
				scope.setVisible(bScope);

				if (bMicroscopeMode) {
					String text = VT_MICROSCOPE_MODE_OFF.format();
					String value = StringUtils.createMultiLineString(text, 1, 2,
							1);
					scope.setText("<html> " + value + " </html>");
					scope.setToolTipText(StringUtils.replaceHTML(text));
					scope.setIcon(VideoToolbar.service.getIcon("scopeicominus"));

				} else {
					String text = VT_MICROSCOPE_MODE_ON.format();
					String value = StringUtils.createMultiLineString(text, 1, 2,
							1);
					scope.setText("<html> " + value + " </html>");
					scope.setToolTipText(StringUtils.replaceHTML(text));
					scope.setIcon(VideoToolbar.service.getIcon("scopeicoplus"));

				}
			}
		}
	}

	/**
	 * Main constructor. The title falls back to a test title for a null device, but setFormat,
	 * init and the rotation lookup all use dev, so the device must not be null.
	 */
	public LiveVideoWindow(VideoDevice device, VideoFormat format) {
		super(device != null ? LVW_TITLE_LIVE.format() + device.getDeviceName()
				: LVW_TITLE_TEST.format(), VideoToolbar.VideoButton.FULLSCREEN,
				VideoToolbar.VideoButton.SNAPSHOT,
				VideoToolbar.VideoButton.RECORD,
				VideoToolbar.VideoButton.RECORD_TIMELAPSE,
				VideoToolbar.VideoButton.DOCUMENT_ORIENT,
				VideoToolbar.VideoButton.SET_RESOLUTION,
				VideoToolbar.VideoButton.AUTO_FOCUS,
				VideoToolbar.VideoButton.LIGHT,

				VideoToolbar.VideoButton.MICROSCOPE_MODE,
				VideoToolbar.VideoButton.SET_TITLE);

		// dev must be set before setFormat and init, because both read it.
		dev = device;
		setFormat(format);
		init();

		// The default is NONE. setRotation writes the value back at once. On systems other than
		// Windows, extractPID returns "", so every device shares the key "_rotation".
		String sRotation = prefs.get(extractPID(dev.getDeviceID()) + "_rotation", "NONE");
		System.out.println("Rotation = " + sRotation);
		setRotation(VideoRotation.valueOf(sRotation));

		// Ctrl+Shift with one of four key codes runs the same actions as the fullscreen, snapshot
		// and document-orientation buttons, or selects the zoom tab. Focus stays on the tabbed
		// pane so further shortcuts reach this listener.
		getTabbedPane().addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				System.out.println("key pressed");
				System.out.println("Ctrl=" + e.isControlDown() + " Shift=" + e.isShiftDown() + " key = " + e.getKeyCode());

				/** full screen */
				if ((e.isControlDown())&&(e.isShiftDown())&&(e.getKeyCode() == 70))
					listener.onVideoAction(new VideoToolbarEvent(null, getVideo(),
                            VideoAction.FULLSCREEN));
				/** snapshot */
				if ((e.isControlDown())&&(e.isShiftDown())&&(e.getKeyCode() == 83))
					listener.onVideoAction(new VideoToolbarEvent(null, getVideo(),
                            VideoAction.SNAPSHOT));
				/** document orientation */
				if ((e.isControlDown())&&(e.isShiftDown())&&(e.getKeyCode() == 68))
					listener.onVideoAction(new VideoToolbarEvent(null, getVideo(),
                            VideoAction.DOCUMENT_ORIENT));
				// Select the zoom tab
				if ((e.isControlDown())&&(e.isShiftDown())&&(e.getKeyCode() == 79)){
					JTabbedPane p = getTabbedPane();
					p.setSelectedComponent(zoom);
					p.requestFocusInWindow();
				}

			}
		});

		// Clicking the video hands keyboard focus back to the tabbed pane, where the shortcut
		// listener is attached.
		getVideo().addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                refocus();
            }
        });

        System.out.println("prefs loc: " + prefs.absolutePath());
        // A saved format is loaded only if the PID's boolean flag is set. Any read failure falls
        // back to the constructor's format, and with no flag fmt keeps the value set above.
        if( PrefsUtils.isBackingStoreAvailable(LiveVideoWindow.class) ) {
        	// use the video format saved for this camera's PID, if any
   			String pid = extractPID(device.getDeviceID());
        	try{
                if (prefs.getBoolean(pid, false)) {
						VideoFormat savedVF = (VideoFormat) PrefObj.getObject(prefs, pid + pidSuffix);
						System.out.println("Loading VideoFormat preferences for this camera's PID");
						setFormat(savedVF);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setFormat(format);
			}
        } else {
			setFormat(format);
		}
    }

	/** save the video format as preference for this camera's PID */
	public void updatePreferences(VideoFormat vf) {
		System.out.println("updating device video format preferences");
		if (PrefsUtils.isBackingStoreAvailable(LiveVideoWindow.class)) {
			String pid = extractPID(dev.getDeviceID());
			try {
				prefs.putBoolean(pid, true);
				PrefObj.putObject(prefs, pid + pidSuffix, vf);
			} catch (BackingStoreException e) {
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only on the first sizing (oldSize null) outside fullscreen. For example, a 640x480
	 * start with a 100-pixel-high tabbed pane asks for 640x600 before it is kept on screen. bounds
	 * is the same object as newSize, so the caller's Dimension is changed.
	 */
	@Override
	protected void onVideoResized(Dimension oldSize, Dimension newSize) {
		logger.info("Video resized, old: {} new: {}", oldSize, newSize);
		logger.info("Fullscreen: " + getVideo().isFullscreen());
		if (oldSize == null && !getVideo().isFullscreen()) {
			Point corner = getLocation();
			Dimension bounds = newSize;

			if (oldSize == null) {
				bounds.width = 640;
				bounds.height = 480;
				if (fmtOverride) {
					bounds.width = fmt.getWidth();
					bounds.height = fmt.getHeight();
				}
			}

			bounds.height += 20 + getTabbedPaneSize().height; // +20 for some buffer
			// space
			logger.info("Preferred size {}", bounds);

			Rectangle position = constrainToScreen(new Rectangle(corner, bounds));
			setLocation(position.x, position.y);
			setSize(position.width, position.height);
			logger.info("Constrained to {}", position);

		}
	}

	/**
	 * Returns "" unless running on Windows with a non-empty ID. Otherwise it takes the text from
	 * the first "pid_" up to the next '&' or the end: "usb#vid_1234&pid_5678&mi_00" gives
	 * "pid_5678", and an ID with no "pid_" gives "".
	 */
	public static String extractPID(String devID) {
		if ((OS.current().equals(OS.WINDOWS)) && !(StringUtils.isEmpty(devID))) {

			int idxPID = devID.indexOf("pid_");
			String cutDevID = idxPID >= 0 ? devID.substring(devID
					.indexOf("pid_"), devID.length()) : "";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cutDevID.length(); i++) {
				char c = cutDevID.charAt(i);
				if (c == '&') {
					break;
				}
				sb.append(c);
			}
			System.out.println("pid sb: " + sb.toString());
			return sb.toString();
		}
		return "";
	}

	/**
	 * Same scan as extractPID, but starting at "vid_": "usb#vid_1234&pid_5678" gives "vid_1234".
	 */
	public static String extractVID(String devID) {
		if ((OS.current().equals(OS.WINDOWS)) && !(StringUtils.isEmpty(devID))) {
			int idxPID = devID.indexOf("vid_");
			String cutDevID = idxPID >= 0 ? devID.substring(devID
					.indexOf("vid_"), devID.length()) : "";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cutDevID.length(); i++) {
				char c = cutDevID.charAt(i);
				if (c == '&') {
					break;
				}
				sb.append(c);
			}
			System.out.println("pid sb: " + sb.toString());
			return sb.toString();
		}
		return "";
	}

	public VideoDevice getDevice() {
		return dev;
	}

	public VideoFormat getFormat() {
		return fmt;
	}

	/**
	 * Only stores the format for the next buildPipeline call; while playing it just logs a
	 * warning. A device with this exact name always gets 640x480 YUV at 25 fps, whatever is
	 * passed.
	 */
	public void setFormat(VideoFormat format) {				// format set
		if(dev.getDeviceName().toString().equals("USB 2861 Video")) {
			fmt = new VideoFormat(VideoColorspace.YUV.toString(), 640, 480, 25.0);
		} else {
			fmt = format;
			System.out.println("setFormat: " + format);
		}

		if (isPlaying()) {
			logger.warn("Can't change format while playing");
		}
	}

	public VideoRotation getRotation() {
		return rotation;
	}

	/**
	 * Always saves the rotation for this PID. The live source is changed only while playing and
	 * not recording; otherwise createSource applies the stored value on the next build.
	 */
	public void setRotation(VideoRotation rotation) {
		this.rotation = rotation;
		System.out.println("Saving rotation = " + rotation.toString());
		prefs.put(extractPID(dev.getDeviceID()) + "_rotation", rotation.toString());

		if (isRecording()) {
			logger.warn("Can't flip/rotate video while recording");
		} else if (isPlaying()) {
			src.setRotation(rotation);
		}
	}

	/**
	 * Combines the new rotation with the current one through VideoRotation.add, so repeated clicks
	 * build on each other, and each step is saved.
	 */
	public VideoRotation addRotation(VideoRotation rotation) {
		VideoRotation rot = this.rotation.add(rotation);
		setRotation(rot);
		return rot;
	}

	public void requestSnapshot() {
		listener.takeSnapshot();
	}

	/**
	 * Builds a new source only from the STOPPED state, so calling it while already playing does
	 * nothing.
	 */
	public void play() {
		if (liveVideoPipeline.getState() == LiveVideoPipeline.State.STOPPED) {
			buildPipeline();
		}

	}

	/**
	 * Starts encoding through the pipeline; the resulting state changes reach PipelineListener.
	 */
	public void record(SinkWrapper encoder) {
		liveVideoPipeline.record(encoder);
	}

	/**
	 * Get system state of live-video
	 * @return true if playing, false otherwise
	 */
	public boolean isPlaying() {
		// The null check is needed because the constructor calls setFormat, which calls this,
		// before init() creates the pipeline.
		if (null == liveVideoPipeline) {
			return false;
		}
		return liveVideoPipeline.getState() != LiveVideoPipeline.State.STOPPED;
	}

	/**
	 * Has no null check, so it must not be called before init().
	 */
	public boolean isRecording() {
		return liveVideoPipeline.getState() == LiveVideoPipeline.State.RECORDING;
	}

	public Dimension getTabbedPaneSize() {
		return new Dimension(getTabbedPane().getWidth(), getTabbedPane()
				.getHeight());
	}

	/**
	 * Refocus mode is detected on Windows from the device ID and on macOS from the USB key, each
	 * matching one of three products; on other systems it stays false. It then adds the rotate,
	 * colour balance and zoom tabs and creates the focus panel, which buildPipeline adds as a tab
	 * later depending on what the source supports.
	 */
	private void init() {
 		String devId = "";

		if (OS.current() == OS.WINDOWS) {
     			devId = dev.getDeviceID();
    			setRefocusModePresent(devId.contains("vid_249d&pid_c103")
    					|| devId.contains("vid_249d&pid_c301")
    					|| devId.contains("vid_249d&pid_c201"));

    		}

		if (OS.current() == OS.MAC) {
     			devId = dev.getMACUSBKEY();
     			setRefocusModePresent(devId.contains("0X249D0XC103")
					|| devId.contains("0X249D0XC301")
    					|| devId.contains("0X249D0XC201"));
     			System.out.println("setRefocusModePresent " +  devId);

    		}



		JTabbedPane tabbedToolbar = getTabbedPane();

		// Add widgets to toolbar tabs
		rotateToolbar = new RotateVideoToolbar(getVideo());
		tabbedToolbar.addTab(VW_ROTATE.format(), rotateToolbar);

		colorBalance = new ColorBalancerPanel(extractPID(dev.getDeviceID()));
		tabbedToolbar
				.addTab(VW_COLOR_BALANCE.format(), colorBalance);

		zoom = new ZoomPanel(getVideo());
		tabbedToolbar.addTab(VW_VIDEO_ZOOM.format(), zoom);

		focuspanel = new FocusPanel(extractPID(dev.getDeviceID()), null); // just
		// create
		// it for now

		// button listeners
		System.out.println("Adding video listener");
		getToolbar().addVideoListener(listener);
		rotateToolbar.addVideoListener(listener);

		// create pipeline
		System.out.println("Constructing video pipeline");
		// The pipeline starts stopped, and play() checks for that state before building.
		liveVideoPipeline = new LiveVideoPipeline(SwingExecutorInstance.get());

		System.out.println("adding pipeline listener");
		liveVideoPipeline.addStateChangeListener(new PipelineListener());

		if (OS.current().equals(OS.MAC)) {
			setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
			// On macOS the shared menu bar is set again each time this window gains focus.
			addWindowFocusListener(new WindowFocusListener() {
	            public void windowLostFocus(WindowEvent e) {
	            	logger.debug("LVW lost focus");
	            }
	            public void windowGainedFocus(WindowEvent e) {
	            	logger.debug("LVW gained focus");
	            	setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
	            }
	        });
		}
	}

	/**
	 * Converts fmt to caps, defaulting the colorspace to YUV. It creates and enables a source,
	 * attaches it and the video component, starts playback, and then hands the source to the focus
	 * panel.
	 */
	private void buildPipeline() {
		logger.info("New pipeline");
		VideoCaps caps = null;

		if (fmt != null) {
			caps = fmt.toVideoCaps();

			if(caps.getColorspace()==null){
				caps.setColorspace(VideoColorspace.YUV.getColorspace());
			}


		}

	System.out.println("buildpipeline: " + caps.toString());
		src = createSource(caps);
		src.setEnabled(true);
		liveVideoPipeline.setSource(src);

		liveVideoPipeline.setSink(getVideo());
		liveVideoPipeline.play();
		focuspanel.setSource(extractPID(dev.getDeviceID()), src);
		// The focus tab is added when the source has focus or iris control; otherwise the panel's
		// controls are refreshed and the tab is removed.
		if((focuspanel.srcHasFocus()) || (focuspanel.srcHasIris())) { // clean
																		// up
			// needed here
			// - need to decide when the focuspanel is added to the live video
			// window tabs
			JTabbedPane tabbedToolbar = getTabbedPane();

			// Checking the parent keeps repeated stop and play cycles from adding the tab twice.
			if(focuspanel.getParent() == null) {
				focuspanel.setLiveVideoWindow(this);
				tabbedToolbar.addTab(VW_FOCUS.format(), focuspanel);
				// startup is true only while updateControls runs here.
				focuspanel.startup = true; // set to true when switching
				// cameras
				focuspanel.updateControls();
				focuspanel.startup = false;
				repaint();
			}
		} else {
			JTabbedPane tabbedToolbar = getTabbedPane();
			focuspanel.setLiveVideoWindow(this);
			focuspanel.startup = true; // set to true when switching cameras
			focuspanel.updateControls();
			focuspanel.startup = false;
			tabbedToolbar.remove(focuspanel);
		}


	}

	/**
	 * Create a dialog for user input of time lapse video/snapshots
	 */
	private void getUserInputTimeLapse() {
		// A new modal dialog each time; setVisible blocks until OK or Cancel, and the dialog's
		// listeners fill the fields that showRecordTimelapseDlg then reads.
		tlGetTimeDialog = new TimeLapseGetTimeDialog();
		tlGetTimeDialog.setVisible(true);
	}

	/**
	 * createSource
	 * Create the capture source for the current device
	 *
	 * @param caps	video capabilities
	 * @return		src of captured video
	 */
	private VideoCaptureSource createSource(VideoCaps caps) {
		// The stored rotation is applied before the source plays, and the colour balance panel is
		// rebound to the new source's balancer, so the panel always controls the current source.
		VideoCaptureSource src = new VideoCaptureSource("videosrc", dev, caps);

		// Apply any previously stored rotation to the init()ed source
		src.setRotation(rotation);
		colorBalance.setBalancer(src.getBalancer());
		return src;
	}

	/**
	 * Stops the live video pipeline
	 */
	public void debugStillImage() {
		liveVideoPipeline.stop();
	}

	/**
	 * Listener/Adapter for video toolbar buttons. 
	 * The button that is pressed determines the action to take. 
	 * These actions open recording dialogs, instantiate video effects, etc.
	 *
	 */
	private class ToolbarListener implements VideoToolbarListener,
			AV4VideoComponent.SnapshotCallback {

		@Override
		public void onVideoAction(VideoToolbarEvent event) {
			VideoAction action = event.getAction();

			// The main toolbar, the rotate toolbar and the keyboard shortcuts all come through
			// this switch.
			switch (action) {
			case FULLSCREEN:
				fireVideoEvent(new FullscreenRequestEvent(LiveVideoWindow.this));
				break;
			case SNAPSHOT:
				takeSnapshot();
				break;
			case RECORD:
				showRecordDlg();
				break;
			case RECORD_TIMELAPSE:
				showRecordTimelapseDlg();
				break;
			case STOP:
				stopRecord();
				break;
			case SET_RESOLUTION:
				fireVideoEvent(new SetResolutionEvent(LiveVideoWindow.this));
				break;
			// The flips and rotations combine with the current rotation; counter-clockwise is
			// given as 270 degrees clockwise.
			case FLIP_HORIZONTAL:
				addRotation(VideoRotation.FLIP_HORIZONTAL);
				break;
			case FLIP_VERTICAL:
				addRotation(VideoRotation.FLIP_VERTICAL);
				break;
			case ROTATE_CW:

				addRotation(VideoRotation.ROTATE_CLOCKWISE_90);
				break;
			case ROTATE_CCW:
				addRotation(VideoRotation.ROTATE_CLOCKWISE_270);
				break;
			// Document orientation applies both flips in turn, and each one is saved.
			case DOCUMENT_ORIENT:
				addRotation(VideoRotation.FLIP_HORIZONTAL);
				addRotation(VideoRotation.FLIP_VERTICAL);
				break;
			case AUTO_FOCUS:
				// Refocus-mode devices get a one-shot refocus: KenaSnap.ReFocus on Windows, or on
				// macOS setting auto-focus off and then on. Other devices flip the focus panel's
				// auto-focus checkbox and apply its new state.
				if (isRefocusModePresent()) {
					if (OS.current() == OS.WINDOWS) KenaSnap.ReFocus();
    					if (OS.current() == OS.MAC) {
    						src.getImpl().getElement().set("auto-focus", false);
    						src.getImpl().getElement().set("auto-focus", true);
					}
				} else {
					focuspanel.autofocus.setSelected(!focuspanel.autofocus.isSelected());
					focuspanel.setAutoFocus(focuspanel.autofocus.isSelected());
				}

				break;
			case LIGHT:


					// The flag is toggled on every system, but it is sent to the device only on
					// Windows (KenaSnap.setLight) or macOS (the "light" property as 1 or 0).
					bLight = !bLight;
					if (OS.current() == OS.WINDOWS)
					KenaSnap.setLight(bLight);
					if (OS.current() == OS.MAC) {
						src.getImpl().getElement().set("light", bLight?1:0);
					}

				break;
			case MICROSCOPE_MODE:

					// Turning the mode on saves brightness, contrast, saturation, focus and zoom,
					// then sets the three colour values to 0.0, focus to 255, fit zoom and a crop
					// scale of 1.5. Turning it off restores them in the same order. Before the
					// first switch on, the saved values are 0.0, 0, "" and 0.
					bMicroscopeMode = !bMicroscopeMode;

					if (bMicroscopeMode) {
						dBrightness = src.getBalancer().getBrightness();
						dContrast = src.getBalancer().getContrast();
						dSaturation = src.getBalancer().getSaturation();
						iFocus = focuspanel.getFocus();
						szZoom = zoom.getZoomSetting();
						dZoomScale = zoom.getScaleFactor();
						src.getBalancer().setBrightness(0.0);
						src.getBalancer().setContrast(0.0);
						src.getBalancer().setSaturation(0.0);
						focuspanel.setValue(null, null, 255, "focus");
						zoom.setZoomSetting("fitZoom");
                        getVideo().setCropScale(1.5);

						resetMicroscopeButton();
					}
					else {

						src.getBalancer().setBrightness(dBrightness);
						src.getBalancer().setContrast(dContrast);
						src.getBalancer().setSaturation(dSaturation);
						focuspanel.setValue(null, null, iFocus, "focus");
						// The scale factor is restored before the zoom setting, and syncSettings
						// then refreshes the panel.
						zoom.setScaleFactor(dZoomScale);
						zoom.setZoomSetting(szZoom);
						zoom.syncSettings();
						getVideo().setCropScale(1.0);
                                                refocus();
						resetMicroscopeButton();
					}


				break;
			case SET_TITLE:
				// Cancelling the input dialog returns null, which leaves the title unchanged.
				String title = JOptionPane.showInputDialog(null, LocalizableStrings.VT_SET_TITLE.format(), getTitle());
				if (title != null)
					setTitle(title);
				break;

			}
		}

		@Override
		public void onSnapshot(BufferedImage snapshot) {
			// Re-enables toolbar component 1, the second button, matching SNAPSHOT's place in the
			// constructor list, which takeSnapshot disabled. So only one snapshot is pending at a
			// time.
			getToolbar().getComponent(1).setEnabled(true);
			fireVideoEvent(new SnapshotEvent(LiveVideoWindow.this, snapshot));
		}

		public void takeSnapshot() {
			getToolbar().getComponent(1).setEnabled(false);
			getVideo().takeSnapshot(this);
		}

		private void stopRecord() {
			liveVideoPipeline.stopRecord();
		}

		/**
		 * Show and construct a video recording dialog.
		 */
		private void showRecordDlg() {
			// For some device IDs it tries one audio device name first and uses the second name if
			// setDefaultDevice returns false.
			VideoRecordDialog dlg = new VideoRecordDialog();
			if ((getDevice().getDeviceID().contains("pid_2777"))
					&& (!dlg.setDefaultDevice("USB Audio Device"))) {
				dlg.setDefaultDevice("Microphone Array");
			}
			if ((getDevice().getDeviceID().toLowerCase().contains(
					"vid_249d&pid_c103")
					|| getDevice().getDeviceID().toLowerCase().contains(
							"vid_249d&pid_c301") ||
								getDevice().getDeviceID().toLowerCase().contains(
								"vid_249d&pid_c201"))
							&& (!dlg
					.setDefaultDevice("Ken-A-Vision 3.2MP AF Camera"))) {
				dlg.setDefaultDevice("Microphone (Ken-A-Vision 3.2MP");
			}
			dlg.setVisible(true);

			// Read after setVisible returns. A null encoder means no recording starts.
			SinkWrapper encoder = dlg.getSelectedEncoder();

			if (encoder != null) {
				// Cleared before recording so that PipelineListener turns the REC button, not the
				// time lapse button, into STOP.
				timeLapseRecording = false;
				record(encoder);
			}
		}

		/**
		 * Ask for the time lapse settings, then show the time lapse recording dialog.
		 */
		private void showRecordTimelapseDlg() {
			// The recording dialog exists before the interval dialog opens, because the OK handler
			// writes the interval and playback rate into it. Nothing else happens unless OK set
			// timeSet.
			dlg = new TimeLapseRecordDialog();
			getUserInputTimeLapse();
			if(tlGetTimeDialog.getTimeSet()) {

				dlg.setMovieFormat(rdoMovie.isSelected());
				dlg.setVisible(true);

				SinkWrapper encoder = dlg.getSelectedEncoder();

				if (encoder != null) {
					timeLapseRecording = true;
					record(encoder);
				}
				// Reset so that the next time lapse request needs a new OK.
				tlGetTimeDialog.setTimeSet(false);
			}
		}
	}

	/**
	 * Stop the live video display
	 */
	public void stop() {
		src.setEnabled(false);
		liveVideoPipeline.stop();

	}

	/**
	 * Listener class to handle events from the live-video pipeline
	 *
	 */
	class PipelineListener implements LiveVideoPipeline.StateChangeListener {
		/**
		 * Separate from the window's processDialog field. It is created when encoding starts to
		 * finish and closed when the pipeline comes back to PLAYING.
		 */
		private ProgressDialog processDialog;

		@Override
		public void stateChanged(LiveVideoPipeline.State old,
				LiveVideoPipeline.State current) {
			System.out.println("LiveVideoWindow: State changed from " + old
					+ " to " + current);

			switch (current) {
			case PLAYING:
				/**
				 * Re-enable the "Rec" and "Time Lapse" buttons, which are
				 * disabled while encoding
				 */
				getToolbar().getComponent(2).setEnabled(true); // REC
				getToolbar().getComponent(3).setEnabled(true); // Time Lapse

				getToolbar().setButtonType(2, VideoButton.RECORD);
				getToolbar().setButtonType(3, VideoButton.RECORD_TIMELAPSE);

				resetAutoFocusButtonText();
				resetLightButton();
				resetMicroscopeButton();

				VideoCaptureSrcImpl impl = src.getImpl();

				// The monitor starts with the element's filter-handle, or -1 if it cannot be read,
				// and only when the source has an implementation.
				KenaSnap kena = new KenaSnap();

				if (impl != null) {
					int handle = -1;
					Element e = impl.getElement();

					if (e != null) {
						try {
							handle = (Integer) e.get("filter-handle");
						} catch (Exception ex) {
							handle = -1;
						}
					}
					kena.Monitor(true, dev.getDeviceID(), handle);
				}
				// The progress dialog closes only on the step from ENCODER_BUSY back to PLAYING,
				// and only if it was opened.
				if (old.equals(LiveVideoPipeline.State.ENCODER_BUSY)
						&& processDialog != null
						&& processDialog.getProgressBar().isEnabled()) {
					System.out.println("kill progress bar");
					processDialog.getJFrame().setVisible(false);
					processDialog.getJFrame().dispose();
				}

				break;
			case ENCODER_BUSY:
				// While the encoder is busy, both record buttons are disabled.
				getToolbar().getComponent(2).setEnabled(false); // REC button
				getToolbar().getComponent(3).setEnabled(false); // "Time Lapse"
				// button

				if (old == LiveVideoPipeline.State.PLAYING) {
					if (!timeLapseRecording) {
						getToolbar().setButtonType(2, VideoButton.STOP);
						getToolbar().setButtonType(3, VideoButton.RECORD_TIMELAPSE);
					} else {
						getToolbar().setButtonType(2, VideoButton.RECORD);
						getToolbar().setButtonType(3, VideoButton.STOP);
					}
				}
				/* Processing bar start */
				if (old.equals(LiveVideoPipeline.State.RECORDING)) {
					System.out.println("Start progress bar");
					processDialog = new ProgressDialog(
							LocalizableStrings.LVW_FINISH_ENCODING.format());
					processDialog.execute();
				}

				break;
			case RECORDING:
				// Only the button now acting as STOP is re-enabled, so the other record mode
				// cannot start during a recording.
				if (!timeLapseRecording) {
					getToolbar().getComponent(2).setEnabled(true); // REC button

				} else {
					getToolbar().getComponent(3).setEnabled(true); // "Time
					// Lapse"
					// button
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Moves keyboard focus to the tabbed pane, where the shortcut listener is attached.
	 */
	public void refocus() {
		getTabbedPane().requestFocusInWindow();
	}

	/**
	 * Returns 0 before any source exists.
	 */
	public double getBrightness() {
		if (src != null) {
			return src.getBalancer().getBrightness();
		}
		return 0;
	}

	public void setBrightness(double value) {
		if (src != null) {
			src.getBalancer().setBrightness(value);
		}
	}

	/**
	 * Any failure, including a missing implementation or property, counts as no focus control.
	 */
	public boolean srcHasFocus() {
		Boolean eVal = false;
		if (src != null) {
			try {
				Element e = src.getImpl().getElement();
				eVal = (Boolean) e.get("has-focus");
			} catch (Exception e) {
				eVal = false;
			}
		}
		System.out.println("src has focus = " + eVal.toString());
		return eVal;
	}

	/**
	 * Toggles live playback of the first video device every 30 seconds.
	 *
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		// Test entry point: builds a window for the first device at 640x480 YUV.
		AV4Service.getInstance(); // preload AV4Service
		// All activity on LiveVideoWindows needs to run on Swing thread
		AV4Frame.init();

		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				try {
					final LiveVideoWindow window = new LiveVideoWindow(
							VideoDeviceFactory.enumerateVideoDevices().get(0),
							new VideoFormat(
									VideoColorspace.YUV.toString(),
									640, 480));
					window
					.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
					window.setVisible(true);
					// A Timer thread runs this first after 500 ms and then every 30 seconds. It
					// stops a playing window, or starts a stopped one and polls every 500 ms until
					// it reports playing.
					TimerTask task = new TimerTask() {
						public void run() {
							if (window.isPlaying()) {
								window.stop();
							} else {
								window.play();
								while (!window.isPlaying()) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					};
					Timer timer = new Timer();
					timer.schedule(task, 500, 30000);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public boolean isRefocusModePresent() {
		return bRefocusModePresent;
	}

	public void setRefocusModePresent(boolean b) {
		bRefocusModePresent = b;
	}

	public VideoCaptureSource getSource() {
		return src;
	}
}
