/*
 * Lets the user change the capture resolution of a live video window, open the camera driver's
 * settings, and, for some devices, pick a video input. The format list comes from the device's
 * DirectShow capture pin when running on Windows with a LiveVideoWindow owner, and from the list
 * given to the constructor otherwise. Choosing Set Resolution saves the format, closes the owner
 * window and hands a new window for the same device to the main frame. That frame is kept in one
 * of two static fields set by the six-argument constructor, so every later instance uses the frame
 * that was registered last.
 */
package com.ralvirel.av4.dialog;

import com.beltario.jmds.DSCapturePin;
import com.beltario.jmds.WindowsCameraUtils;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.media.Format;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class VideoResolutionDialog extends JDialog implements LocalizableStrings {
	/** AV4Frame or AV4FrameOSX, whichever is used */
	private static AV4Frame av4 = null;
	/**
	 * Only one of av4 and av4osx is set by a given constructor call, but both are static and keep
	 * values from earlier instances; the resolution action prefers av4 whenever it is non-null.
	 */
	private static AV4FrameOSX av4osx = null;
	private LiveVideoWindow lvw;
	private VideoDevice dev;

    private JLabel jlSetRez;
    private JComboBox jcSetRez;
    private JComboBox jcInput;
    private JComboBox jcOutput;
    private JButton jbSetRez;

    /**
     * Format the owner window is using; on the Windows pin path it must be non-null, because it is
     * compared without a check.
     */
    private VideoFormat currFormat = null;
    private VideoFormat changeResolution = null;
    /**
     * Formats supplied by the caller; an empty or null list shows the error text instead of any
     * formats, even on Windows.
     */
    private List<VideoFormat> availFormats = null;
 
    
    /**
     * Pixels added to both the width and the height of the preferred size.
     */
    static final int REZ_DIALOG_OFFSET = 40;
    private static final String SET_RESOLUTION_ACTION = "set_resolution_action";
    private static final String CAMERA_SETTINGS_ACTION = "camera_settings_action";
    private static final String CHANGE_INPUT_ACTION = "change_input_action";
    private static final String CHANGE_OUTPUT_ACTION = "change_output_action";

    private final ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {

			// Preferences are saved, then the owner window is stopped, disposed and replaced
			// by a new window for the same device in the chosen format. Nothing happens unless
			// the owner is a LiveVideoWindow and a format (not the error text) is chosen.
			if (e.getActionCommand().equals(SET_RESOLUTION_ACTION))
			{
			    // Nothing is done when the combo holds the error text, or when the owner is not a
			    // live video window, as in main.
			    if (getOwner() instanceof LiveVideoWindow && jcSetRez.getSelectedItem() instanceof VideoFormat) {

				    lvw = (LiveVideoWindow) getOwner();
				    dev = lvw.getDevice();
				    System.out.println("updating video resolution... saving preferences");
				    // The preferences are saved before the window is stopped, so the new format is
				    // kept even if reopening the device fails.
				    lvw.updatePreferences(((VideoFormat) jcSetRez.getSelectedItem()));
    		        if ((VideoFormat) jcSetRez.getSelectedItem() == null)
    		            return;
    		        // The old window is hidden, stopped and disposed before the new window is
    		        // created, so the new window opens the same device after the old one has
    		        // released it.
    		        lvw.setVisible(false);
    		        lvw.stop();
    		        lvw.dispose();
    		        VideoFormat fmt = ((VideoFormat) jcSetRez.getSelectedItem());
    		        LiveVideoWindow	newWindow = new LiveVideoWindow(dev, fmt);
    		        if (av4 != null) {
    		        	av4.addLiveVideoWindow(newWindow);
    		        } else {
    		        	av4osx.addLiveVideoWindow(newWindow);
    		        }
    			}
			}
			else if (e.getActionCommand().equals(CAMERA_SETTINGS_ACTION))
			{
			    showDriverSettings();
			}
			else if (e.getActionCommand().equals(CHANGE_INPUT_ACTION))
			{
			    // jcInput exists only when build added the input selector, and it is the only
			    // component that sends this command.
			    if (getOwner() instanceof LiveVideoWindow) {
				    lvw = (LiveVideoWindow) getOwner();
    				dev = lvw.getDevice();
    				String input = jcInput.getSelectedItem().toString();
                    // The crossbar input is switched by its display name, for example a
                    // "Composite" or "S-Video" entry.
                    WindowsCameraUtils.setCrossbar(dev, input);
			    }
			}
		}
    };

    /**
     * Create a new, modal dialog.
     */
    public VideoResolutionDialog() {
        super((Frame)null, VRESD_TITLE.format(), true);

        build(getContentPane());
    }

	/**
	 * Create a new dialog.
	 * @param modal whether or not the dialog is modal.
	 */
	public VideoResolutionDialog(String title, boolean modal) {
		super((Frame)null, title, modal);

		build(getContentPane());
	}

    public VideoResolutionDialog(JFrame owner, String title, boolean isModal) {
        super(owner, title, isModal);
        build(getContentPane());
    }

    public VideoResolutionDialog(JFrame av4Frame, JFrame owner, String title, boolean isModal, VideoFormat cf, List<VideoFormat> af) {
        super(owner, title, isModal);
        // Multiple frames inherit JFrame, therefore unknown type problem,
        // if this is not AV4FrameOSX, set to AV4Frame
    	if (av4Frame instanceof AV4FrameOSX) {
    		av4osx = (AV4FrameOSX) av4Frame;
    	} else {
    		av4 = (AV4Frame) av4Frame;
    	}
        currFormat = cf;
        availFormats = af;
        build(getContentPane());
    }

    private void build(Container container) {
        // Components are placed left to right in rows; the "wrap" constraints end each row.
        MigLayout migLayout = new MigLayout("align left");

        container.setLayout(migLayout);

        jlSetRez = new JLabel(LocalizableStrings.VRESD_TITLE.format() + "   ");
        jcSetRez = new JComboBox();
        jcSetRez.setEditable(false);
        jbSetRez = new JButton(LocalizableStrings.VRESD_SET_RES.format());


        // A YUV 640x480 format is shown as "640x480-YUV", and a format with any other colorspace
        // shows an empty suffix, such as "640x480-".
        jcSetRez.setRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            	JLabel label;
            	// A YUV 640x480 format is shown as "640x480-YUV"; non-format entries such as the
            	// error text use toString, and no selection shows empty.
            	if (value instanceof VideoFormat) {
            		VideoFormat fmt = (VideoFormat) value;
                	String colorspace = "";
                	if ("video/x-raw-yuv".equals(fmt.getColorspace())) {
                		colorspace = "YUV";
                	} 
                	if ("image/jpeg".equals(fmt.getColorspace())) {
                		colorspace = "MJPEG";
                	}
            		label = new JLabel(fmt.getWidth() + "x" + fmt.getHeight() + "-" + colorspace);
            	} else {
            		label = new JLabel(java.util.Objects.toString(value, ""));
            	} 

                if (isSelected) {
                    label.setOpaque(true);
                    label.setForeground(list.getSelectionForeground());
                    label.setBackground(list.getSelectionBackground());
                } else {
                    label.setBackground(list.getBackground());
                }

                return label;
            }
        });

        
        if (availFormats != null && availFormats.size()>0)
        {
            VideoDevice dev = null;
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            
        	// On Windows with a live-window owner the combo lists the capture pin's formats and
        	// availFormats only decides whether the list is built.
        	if(OS.current().equals(OS.WINDOWS))
        	{
        		if (getOwner() instanceof LiveVideoWindow)
        		{
    				lvw = (LiveVideoWindow) getOwner();
    				if (lvw == null) return;
    				dev = lvw.getDevice();
        		}
	
    			if (dev != null)
    			{
    			    DSCapturePin pin = WindowsCameraUtils.getCapturePin(dev);
    		        for (Format vf : pin.getFormats())
    		        {
    		            if(vf instanceof javax.media.format.VideoFormat) {
        		        	String colorspace = "";
        		            javax.media.format.VideoFormat jmfFormat = (javax.media.format.VideoFormat) vf;
        		            
        		            // Only YUV and MJPG pin formats are kept; for a device whose ID
        		            // contains "pid_364f" MJPG is skipped, so it lists only YUV sizes.
        		            if (jmfFormat.getEncoding().equalsIgnoreCase("yuv")) {
        		            	colorspace = "video/x-raw-yuv";
        		            }
        		            if (!dev.getDeviceID().contains("pid_364f")) {
            		            if (jmfFormat.getEncoding().equalsIgnoreCase("mjpg")) {
            		            	colorspace = "image/jpeg";
            		            }
        		            }

    		            	// Pin formats with any other encoding keep the empty colorspace and
    		            	// are not listed.
    		            	if (colorspace != "") {
            		            VideoFormat resolution = new VideoFormat(colorspace, jmfFormat.getSize().width, jmfFormat.getSize().height);
                		            jcSetRez.addItem(resolution);
                		            // A pin format is preselected when width, height and
                		            // colorspace (ignoring case) all match the current format;
                		            // otherwise the combo stays on the first item added.
                		            if (resolution.getHeight() == currFormat.getHeight() && resolution.getWidth() == currFormat.getWidth() && resolution.getColorspace().equalsIgnoreCase(currFormat.getColorspace())) {
                		                jcSetRez.setSelectedItem(resolution);
                		            }
        		            }
    		            }
    		        }
    			}
    			else {
                    // This path and the one below match on width and height only, and the last
                    // match wins: for 320x240 and 640x480 with a current size of 640x480, the
                    // second one is selected.
                    for (VideoFormat vf : availFormats) {
                        jcSetRez.addItem(vf);
                        if (currFormat!=null && vf.getHeight() == currFormat.getHeight() && vf.getWidth() == currFormat.getWidth()) {
                            jcSetRez.setSelectedItem(vf);
                        }
                    }
                }
        	}
        	else {
                for (VideoFormat vf : availFormats) {
                    jcSetRez.addItem(vf);
                    if (currFormat!=null && vf.getHeight() == currFormat.getHeight() && vf.getWidth() == currFormat.getWidth()) {
                        jcSetRez.setSelectedItem(vf);
                    }
                }
        	}
        }
        else {
            // no resolution info can be found
            jcSetRez.addItem(VRESD_ERROR_NO_RES.format());
        }

        // The prototype sets the combo's width no matter how long the entries are.
        jcSetRez.setPrototypeDisplayValue("WWWWWWWWWW");

        jbSetRez.setActionCommand(SET_RESOLUTION_ACTION);
        jbSetRez.addActionListener(listener);


        JLabel jlOpenDriver = new JLabel(LocalizableStrings.LVW_OPEN_CAMERA_SETTINGS.format() + "   ");
        JButton jbCameraSettings = new JButton(LocalizableStrings.LVW_CAMERA_SETTINGS.format());

        jbCameraSettings.setActionCommand(CAMERA_SETTINGS_ACTION);
        jbCameraSettings.addActionListener(listener);
        jbCameraSettings.setToolTipText(LocalizableStrings.LVW_CAMERA_SETTINGS.format());
        
        container.add(jlSetRez);
        container.add(jcSetRez);
        container.add(jbSetRez, "wrap");
        
        // The driver settings row appears only on Windows, the only platform on which
        // showDriverSettings acts.
        if(OS.current().equals(OS.WINDOWS))
        {
	        container.add(jlOpenDriver);
	        container.add(jbCameraSettings, "wrap");
        }

		if (getOwner() instanceof LiveVideoWindow && OS.current().equals(OS.WINDOWS))
		{
			LiveVideoWindow lvw = (LiveVideoWindow) getOwner();
			VideoDevice dev = lvw.getDevice();
			// The input selector appears only for devices whose ID contains one of these two
			// strings.
			if (dev.getDeviceID().contains("pid_2861") || dev.getDeviceID().contains("pid_2860"))
			{
		        JLabel jlInputSource = new JLabel(LocalizableStrings.LVW_INPUT_SOURCE.format() + " ");
		        JLabel jlOutputSource = new JLabel(LocalizableStrings.LVW_OUTPUT_SOURCE.format() + " ");
		        jcInput = new JComboBox();
		        jcOutput = new JComboBox();
		        jcInput.setEditable(false);
		        jcOutput.setEditable(false);
		        ArrayList<String> inputs = WindowsCameraUtils.getVideoInputs(dev);
		        ArrayList<String> outputs = WindowsCameraUtils.getVideoOutputs(dev);
		        for (String s : inputs)
		        {
		        	// Only inputs whose names contain "composite" or "s-video", ignoring case, are
		        	// offered.
		        	if (s.toLowerCase().contains("composite") || s.toLowerCase().contains("s-video"))
		        	{
		        		jcInput.addItem(s);
		        	}
		        }
		        jcInput.setPrototypeDisplayValue("WWWWWWWWWW");
		        jcInput.setActionCommand(CHANGE_INPUT_ACTION);
		        // The listener is attached after the items are added, so filling the combo does
		        // not switch the device's input.
		        jcInput.addActionListener(listener);
		        container.add(jlInputSource);
		        container.add(jcInput);
			}
		}

        // Both the minimum and the preferred size become the laid-out size plus the offset; a
        // 300x100 layout becomes 340x140, and pack then uses that preferred size.
        setMinimumSize(new Dimension(getPreferredSize().width + REZ_DIALOG_OFFSET, getPreferredSize().height + REZ_DIALOG_OFFSET)); 
        setPreferredSize(new Dimension(getPreferredSize().width + REZ_DIALOG_OFFSET, getPreferredSize().height + REZ_DIALOG_OFFSET));
        setAlwaysOnTop(true);
        setResizable(false);
        setLocationRelativeTo(null);
        pack();
    }
	
	/**
	 * Acts only on Windows, and only when the owner is a live video window whose device ID is not
	 * empty.
	 */
	private void showDriverSettings()
	{
    	if(OS.current().equals(OS.WINDOWS))
    	{
    		if (getOwner() instanceof LiveVideoWindow)
    		{
				lvw = (LiveVideoWindow) getOwner();
				if (lvw == null) return;
				dev = lvw.getDevice();
				if (dev == null || dev.getDeviceID().equals("")) return;
				System.out.println("driver settings with parent");
				WindowsCameraUtils.showWindowsDriverSettings(dev, this);
				// After the driver dialog returns, the window's current format is applied again.
				lvw.setFormat(lvw.getFormat());
    		}
    	}
	}

    // test
	public static void main(String args[]) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("dummy");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);

				// The null main frame and the plain JFrame owner send build down the availFormats
				// path, so 640x480 is preselected and Set Resolution does nothing.
				VideoResolutionDialog dlg = new VideoResolutionDialog(null, frame, "title", true,
                        new VideoFormat(640, 480), Arrays.asList(new VideoFormat(320, 240), new VideoFormat(640, 480)));

				dlg.setVisible(true);
				frame.dispose();
			}
		});
	}
}
