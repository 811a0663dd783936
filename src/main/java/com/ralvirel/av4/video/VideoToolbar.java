/*
 * Builds a row of buttons for a video component from a list of button kinds, and turns clicks into
 * VideoToolbarEvents for registered listeners. Each button's action command is its VideoButton
 * name; the shared action listener converts that name to a VideoToolbarEvent.VideoAction and hands
 * it to fireVideoAction, which builds one event and passes it to each VideoToolbarListener. Icons,
 * label text, tooltips and mnemonics come from per-kind switch methods. Auto-focus, light and
 * microscope buttons start hidden and are kept in fields so callers can show them later.
 */
package com.ralvirel.av4.video;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoToolbar extends JPanel implements LocalizableStrings {


    Logger logger = LoggerFactory.getLogger(VideoToolbar.class);
    
    Color tempColor;

	/**
	 * The name of each non-separator kind becomes its button's action command, which is later
	 * parsed as a VideoAction by the same name.
	 */
	public enum VideoButton { SEPARATOR, OPEN_FILE, FULLSCREEN, SNAPSHOT, RECORD, 
		RECORD_TIMELAPSE, PLAY, PAUSE, STOP, FLIP_HORIZONTAL, FLIP_VERTICAL, ROTATE_CW,
		ROTATE_CCW, SET_RESOLUTION, DOCUMENT_ORIENT, AUTO_FOCUS, LIGHT, SAM_ANIMATION, MICROSCOPE_MODE, SET_TITLE }
	
	/**
	 * Layout used by the one-argument constructor; each SEPARATOR becomes a vertical JSeparator.
	 */
	public static final List<VideoButton> DEFAULT = Arrays.asList(
		VideoButton.FULLSCREEN,
		VideoButton.SEPARATOR,
		VideoButton.SNAPSHOT,
		VideoButton.RECORD,
		VideoButton.SEPARATOR,
		VideoButton.SET_RESOLUTION,
		VideoButton.SEPARATOR,
		VideoButton.DOCUMENT_ORIENT,
		VideoButton.ROTATE_CCW,
		VideoButton.ROTATE_CW,
		VideoButton.FLIP_HORIZONTAL,
		VideoButton.FLIP_VERTICAL
	);
	
	final static AV4Service service = AV4Service.getInstance();
	private final AV4VideoComponent controlled;

	/**
	 * These button fields are set only when createButton builds the matching kind and stay null
	 * otherwise.
	 */
	private JideButton btnAutoFocus = null;
    private JideButton btnLight = null;
    private JideButton btnMicroscope = null;
	private JideButton btnMJPGCompression = null;
	private JideButton btnDenoise = null;
	private JideButton btnLensCorrection = null;
	private JideButton btnWhiteBalance = null;

	private ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// valueOf throws IllegalArgumentException for a command that is not a VideoAction
			// constant name.
			final VideoToolbarEvent.VideoAction action = VideoToolbarEvent.VideoAction.valueOf(e.getActionCommand());
			fireVideoAction(action);	
		}
	};

	
    
	public VideoToolbar(AV4VideoComponent controlled) {
		this(controlled, DEFAULT);
	}
	
	/**
	 * Components are added in list order, so component index i corresponds to buttons.get(i),
	 * which getButtonType and setButtonType rely on.
	 */
	public VideoToolbar(AV4VideoComponent controlled, List<VideoButton> buttons) {
		this.controlled = controlled;
		setLayout(new FlowLayout());
		for (VideoButton button : buttons) {
			JComponent cmp = createButton(button);
			add(cmp);
		}

	}
	
	/* listener support for video events */
	
	public void addVideoListener(VideoToolbarListener listener) {
		// listenerList is the field inherited from JComponent, shared with Swing's own listener
		// bookkeeping.
		if (listenerList == null) 
			listenerList = new EventListenerList();
		listenerList.add(VideoToolbarListener.class, listener);
		
	}
	
	public void removeVideoListener(VideoToolbarListener listener) {
		if (listenerList != null)
			listenerList.remove(VideoToolbarListener.class, listener);
	}
	
	public List<VideoButton> getButtonSettings() {
		return null;
	}
	
	/**
	 * Maps a component index back to its kind: a separator gives SEPARATOR, a button gives the
	 * kind named by its action command.
	 */
	public VideoButton getButtonType(int idx) {
		Component cmp = getComponent(idx);
		if (cmp instanceof JSeparator) {
			return VideoButton.SEPARATOR;
		}
		String name = ((JideButton)cmp).getActionCommand();
		return VideoButton.valueOf(name);
	}
	
	/**
	 * Compares with the component name, not the action command; returns null when no button
	 * matches.
	 */
	public JideButton getButtonByName(String name)
	{
	    for (int i = 0; i < this.getComponents().length; i++)
	    {
	        if (getComponent(i) instanceof JideButton)
	        {
	            JideButton jb = (JideButton)getComponent(i);
	            
	            if (jb.getName().equals(name))
	                return jb;
	        }
	    }
	    return null;
	}
	
	public void setButtonType(int idx, VideoButton button) {
		Component cmp = getComponent(idx);
		// Swapping a separator in or out needs a different component type, so the component at idx
		// is rebuilt in place.
		if (cmp instanceof JSeparator || button == VideoButton.SEPARATOR) {
			remove(idx);
			add(createButton(button), idx);
		} else {
			// The existing button keeps its action listener; only icon, text, tooltip and command
			// change, not the mnemonic or the visibility set by createButton.
			JideButton btn = (JideButton)cmp;
			btn.setIcon(getIconFor(button));
			btn.setText(getButtonText(button));
			btn.setToolTipText(getFriendlyName(button));
			btn.setActionCommand(button.name());
			
			Color c = new Color(0, 0, 0);
		}
	}
	
	protected void fireVideoAction(VideoToolbarEvent.VideoAction action) {
		// The event is built lazily on the first listener and shared by the rest; with no
		// listeners none is created.
		VideoToolbarEvent event = null;
		for (VideoToolbarListener listener : listenerList.getListeners(VideoToolbarListener.class)) {
			if (event == null) {
				event = new VideoToolbarEvent(this, controlled, action); 
			}
			System.out.println ("onVideoAction " + event.toString());
			listener.onVideoAction(event);
		}
	}

	private JComponent createButton(VideoButton button) {
		if (button == VideoButton.SEPARATOR)
			return new JSeparator(SwingConstants.VERTICAL);
		else {
			// The label is the HTML multi-line text; the friendly name, already HTML-replaced
			// inside getFriendlyName, goes through replaceHTML again for the two descriptive
			// strings.
			JideButton jbtn = AV4Service.getInstance().getDefaultToolbarButton(getButtonText(button), 
					StringUtils.replaceHTML(getFriendlyName(button)), 
				    StringUtils.replaceHTML(getFriendlyName(button)), 
					getIconFor(button), button.name(), listener);
			
			// getMnemonic returns 0 for most kinds, which leaves the button without a mnemonic.
			jbtn.setMnemonic(getMnemonic(button));
			if (button == VideoButton.AUTO_FOCUS)
		    {
			    btnAutoFocus = jbtn;
			    jbtn.setVisible(false);
		    }
			if (button == VideoButton.LIGHT)
		    {
			    btnLight = jbtn;
			    jbtn.setVisible(false);
		    }
            if (button == VideoButton.SAM_ANIMATION)
            {
                // Whether the file exists is checked once, at creation; a file added later does
                // not show the button.
                jbtn.setVisible(SamAnimationExists());
            }
			if (button == VideoButton.MICROSCOPE_MODE)
			{
			    btnMicroscope= jbtn;
			    jbtn.setVisible(false);
			}
			
			return jbtn;
		}
	}
	
	@SuppressWarnings("deprecation")
	private ImageIcon getIconFor(VideoButton button) {
		// Every kind but SEPARATOR has a case; SET_TITLE deliberately has no icon, while the
		// default logs a warning.
		switch (button) {
		case FULLSCREEN: return service.getIcon("fullscreen");
		case SNAPSHOT: return service.getIcon("photo_add");
		case RECORD: return service.getIcon("movie");
		case RECORD_TIMELAPSE: return service.getIcon("movie_add");
		case PLAY: return service.getIcon("play");
		case PAUSE: return service.getIcon("pause");
		case STOP: return service.getIcon("stop");
		case FLIP_HORIZONTAL: return service.getIcon("object-flip-horizontal");
		case FLIP_VERTICAL: return service.getIcon("object-flip-vertical");
		case ROTATE_CCW: return service.getIcon("object-rotate-left");
		case ROTATE_CW: return service.getIcon("object-rotate-right");
		case SET_RESOLUTION: return service.getIcon("set-resolution");
		case DOCUMENT_ORIENT: return service.getIcon("document-orient");
		case OPEN_FILE: return service.getIcon("video_reel");
		case AUTO_FOCUS: return service.getIcon("digital camera add");
		case LIGHT: return service.getIcon("lightbulb");
		case SAM_ANIMATION: return service.getIcon("sam_animation");
		case MICROSCOPE_MODE: return service.getIcon("microscope");
		case SET_TITLE: return null;
		default: 
			logger.warn("No icon defined for button {}", button);
			return null;
		}
	}
	
	public String getFriendlyName(VideoButton button) {
		
		// Tooltip text: the localized string with replaceHTML applied, unlike the label built by
		// getButtonText.
		switch (button) {
		case FULLSCREEN: return StringUtils.replaceHTML(VT_FULLSCREEN.format());
		case SNAPSHOT: return StringUtils.replaceHTML(VT_SNAPSHOT.format());
		case RECORD: return StringUtils.replaceHTML(VT_RECORD.format());
		case RECORD_TIMELAPSE: return StringUtils.replaceHTML(TIMELAPSE_TITLE.format());
		case PLAY: return StringUtils.replaceHTML(VT_PLAY.format());
		case PAUSE: return StringUtils.replaceHTML(VT_PAUSE.format());
		case STOP: return StringUtils.replaceHTML(VT_STOP.format());
		case FLIP_HORIZONTAL: return StringUtils.replaceHTML(VT_FLIPH.format());
		case FLIP_VERTICAL: return StringUtils.replaceHTML(VT_FLIPV.format());
		case ROTATE_CCW: return StringUtils.replaceHTML(VT_ROTATE_LEFT.format());
		case ROTATE_CW: return StringUtils.replaceHTML(VT_ROTATE_RIGHT.format());
		case SET_RESOLUTION: return StringUtils.replaceHTML(VT_SET_VIDEO_RES.format());
		case DOCUMENT_ORIENT: return StringUtils.replaceHTML(VT_DOC_ORIENT.format());
		case OPEN_FILE: return StringUtils.replaceHTML(VT_OPEN_VIDEO.format());
	    case AUTO_FOCUS: return StringUtils.replaceHTML(VT_AUTO_FOCUS_ENABLE.format());
	    case LIGHT: return StringUtils.replaceHTML(VT_LIGHT_ON.format());
	    case SAM_ANIMATION: return StringUtils.replaceHTML(VT_SAM_ANIMATION.format());
	    case MICROSCOPE_MODE: return StringUtils.replaceHTML(VT_MICROSCOPE_MODE_ON.format());
	    case SET_TITLE: return StringUtils.replaceHTML(VT_SET_TITLE.format());
		default: 
			logger.warn("No friendly name defined for this button");
			return null;
		}
	}
	
	private String getButtonText(VideoButton button) {
	    String value = null;
	    
		// FULLSCREEN keeps its plain localized text; every other kind goes through
		// createMultiLineString with its own three numeric arguments.
		switch (button) {
		case FULLSCREEN: value = VT_FULLSCREEN.format(); break;
		case SNAPSHOT: value = StringUtils.createMultiLineString(VT_SNAPSHOT.format(),1,2,1); break;
		case RECORD: value = StringUtils.createMultiLineString(VT_RECORD.format(),1,0,0); break;
		case RECORD_TIMELAPSE: value = StringUtils.createMultiLineString(TIMELAPSE_TITLE.format(),1,1,0); break;
		case PLAY: value = StringUtils.createMultiLineString(VT_PLAY.format(),1,0,0); break;
		case PAUSE: value = StringUtils.createMultiLineString(VT_PAUSE.format(),1,0,0); break;
		case STOP: value = StringUtils.createMultiLineString(VT_STOP.format(),1,1,0); break;
		case FLIP_HORIZONTAL: value = StringUtils.createMultiLineString(VT_FLIPH.format(),1,1,0); break;
		case FLIP_VERTICAL: value = StringUtils.createMultiLineString(VT_FLIPV.format(),1,1,0); break;
		case ROTATE_CCW: value = StringUtils.createMultiLineString(VT_ROTATE_LEFT.format(),1,1,0); break;
		case ROTATE_CW: value = StringUtils.createMultiLineString(VT_ROTATE_RIGHT.format(),1,1,0); break;
		case SET_RESOLUTION: value = StringUtils.createMultiLineString(VT_SET_VIDEO_RES.format(),1,1,0); break;
		case DOCUMENT_ORIENT: value = StringUtils.createMultiLineString(VT_DOC_ORIENT.format(),1,1,0); break;
		case OPEN_FILE: value = StringUtils.createMultiLineString(VT_OPEN_VIDEO.format(),1,1,0); break;
	    case AUTO_FOCUS: value = StringUtils.createMultiLineString(VT_AUTO_FOCUS_ENABLE.format(),1,1,0); break;
	    case LIGHT: value = StringUtils.createMultiLineString(VT_LIGHT_ON.format(),1,2,1); break;
        case SAM_ANIMATION: value = StringUtils.createMultiLineString(VT_SAM_ANIMATION.format(),1,1,0); break;
        case MICROSCOPE_MODE: value = StringUtils.createMultiLineString(VT_MICROSCOPE_MODE_ON.format(),1,1,0); break;
        case SET_TITLE: value =  StringUtils.createMultiLineString(VT_SET_TITLE.format(),2,1,0); break;
		default: 
			logger.warn("No friendly name defined for this button");
			return null;
		}
		// Swing renders text that begins with "<html>" as HTML, which lets multi-line labels wrap
		// inside the button.
		return  "<html> " + value + " </html>"; 
	}

	
	/**
	 * Only fullscreen (F), snapshot (S) and document orient (D) get a keyboard mnemonic.
	 */
	private int getMnemonic(VideoButton button) {
		    int value = 0;
		
			switch (button) {
			case FULLSCREEN: value = KeyEvent.VK_F; break;
			case SNAPSHOT: value = KeyEvent.VK_S; break;
			case DOCUMENT_ORIENT: value = KeyEvent.VK_D; break;
			default: 
				value = 0;
			}
			
			return value;
	}

	/**
	 * Returns null unless the toolbar was built with an AUTO_FOCUS entry.
	 */
	public JideButton getAutoFocusButton()
    {
        return btnAutoFocus;
    }
	
	public JideButton getLightButton()
    {
        return btnLight;
    }

	public JideButton getMicroscopeButton()
    {
        return btnMicroscope;
    }	

	// the Sam animation button is only shown when its animation file is present
    private Boolean SamAnimationExists() {
        
        // The path comes from the service at each call.
        String sPath = AV4Service.getSamAnimation();
        Boolean retval = false;
        
        // A null path would make the File constructor throw NullPointerException.
        File file = new File(sPath);
   
        if (file.exists()) {
           retval = true;
        }
        return retval; 
    }
}
