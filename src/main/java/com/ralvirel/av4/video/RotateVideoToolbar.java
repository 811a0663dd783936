package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.util.StringUtils;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RotateVideoToolbar 
extends JPanel
implements LocalizableStrings {

	Logger logger = LoggerFactory.getLogger(RotateVideoToolbar.class);

	public final static List<VideoToolbar.VideoButton> DEFAULT = 
		Arrays.asList(
				VideoToolbar.VideoButton.ROTATE_CCW,
				VideoToolbar.VideoButton.ROTATE_CW,
				VideoToolbar.VideoButton.FLIP_HORIZONTAL,
				VideoToolbar.VideoButton.FLIP_VERTICAL);
	
	static final AV4Service service = AV4Service.getInstance();
	
	// Components being controlled.
	private final AV4VideoComponent controlled;

	/**
	 * Create a video toolbar linked to a set of components.
	 * @param controlled The set of components being controlled.
	 */
	public RotateVideoToolbar(AV4VideoComponent controlled) {
		this(controlled, DEFAULT);
	}

	/**
	 * Create a video toolbar linked to a set of components.
	 * @param controlled The set of components being controlled.
	 * @param list The buttons to be displayed in the toolbar.
	 */
	public RotateVideoToolbar(AV4VideoComponent controlled, List<VideoToolbar.VideoButton> list) {
		
		// The component being controlled. 
		this.controlled = controlled;
		
		setLayout(new FlowLayout());
		for (VideoToolbar.VideoButton button : list) {
			JComponent cmp = createButton(button);
			add(cmp);
		}

	}

	/**
	 * Add a VideoToolbarListener to process events in the toolbar.
	 * @param listener A video toolbar event listener.
	 */
	public void addVideoListener(VideoToolbarListener listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(VideoToolbarListener.class, listener);
	}

	/**
	 * Remove a listener to release resources.
	 * @param listener A video toolbar event listener.
	 */
	public void removeVideoListener(VideoToolbarListener listener) {
		if (listenerList != null) {
			listenerList.remove(VideoToolbarListener.class, listener);
		}
	}
	
	/**
	 * Return the current button settings.
	 * @return A list of video button types.
	 */
	public List<VideoToolbar.VideoButton> getButtonSettings() {
		// TODO: Update me for state changes.
		return null;
	}

	/**
	 * Get the button at this location
	 * @param idx
	 */
	public VideoToolbar.VideoButton getButtonType(int idx) {
		Component cmp = getComponent(idx);
		if (cmp instanceof JSeparator) {
			return VideoToolbar.VideoButton.SEPARATOR;
		}
		JButton btn = (JButton)cmp;
		String name = btn.getActionCommand();
		return VideoToolbar.VideoButton.valueOf(name);
		
		
	}
	
	/**
	 * Change the button type
	 * @param idx
	 * @param button
	 */
	public void setButtonType(int idx, VideoToolbar.VideoButton button) {
		Component cmp = getComponent(idx);
		
		// If this is changing to a button or component, 
		// replace this component with a button.
		if (cmp instanceof JSeparator || button == VideoToolbar.VideoButton.SEPARATOR) {
			remove(idx);
			add(createButton(button), idx);
		} else {
			// Update button
			JButton btn = (JButton)cmp;
			btn.setIcon(getIconFor(button));
			btn.setActionCommand(button.name());
		}
	}
	
	/**
	 * Send an action notification to listeners. 
	 */
	protected void fireVideoAction(VideoToolbarEvent.VideoAction action) {
		VideoToolbarEvent event = null;

		for(VideoToolbarListener listener : 
			listenerList.getListeners(VideoToolbarListener.class)) {
			// Create an event as needed.
			if (event == null) {
				event = new VideoToolbarEvent(this, controlled, action); 
			}
			listener.onVideoAction(event);
		}
	}

	private ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			VideoToolbarEvent.VideoAction action = VideoToolbarEvent.VideoAction.valueOf(e.getActionCommand());
			fireVideoAction(action);
		}
	};

	/**
	 * Creates a button representing the action in the button.
	 * @param button
	 */
	private JComponent createButton(VideoToolbar.VideoButton button) {
		if (button == VideoToolbar.VideoButton.SEPARATOR) {
			return new JSeparator(JSeparator.VERTICAL);
		}

		JButton jbtn = AV4Service.getInstance().getDefaultToolbarButton(getButtonText(button),
				getFriendlyName(button),
				getFriendlyName(button),
				getIconFor(button),
				button.name(), listener);
		
		return jbtn;
	}

	private ImageIcon getIconFor(VideoToolbar.VideoButton button) {
		switch (button) {
		case FULLSCREEN:
			return service.getIcon("fullscreen");
		case SNAPSHOT:
			return service.getIcon("photo_add");
		case RECORD:
			return service.getIcon("movie");
		case PLAY:
			return service.getIcon("play");
		case PAUSE:
			return service.getIcon("pause");
		case STOP:
			return service.getIcon("stop");	
		case FLIP_HORIZONTAL:
			return service.getIcon("object-flip-horizontal");
		case FLIP_VERTICAL:
			return service.getIcon("object-flip-vertical");
		case ROTATE_CCW:
			return service.getIcon("object-rotate-left");
		case ROTATE_CW:
			return service.getIcon("object-rotate-right");	
		case SET_RESOLUTION:
			return service.getIcon("set-resolution");
		case DOCUMENT_ORIENT:
			return service.getIcon("document-orient");
		}

		logger.warn("No icon defined for button {}", button);
		return null;
	}

	private String getFriendlyName(VideoToolbar.VideoButton button) {
		switch (button) {
		case FULLSCREEN:
			return StringUtils.replaceHTML(VT_FULLSCREEN.format());
		case SNAPSHOT:
			return StringUtils.replaceHTML(VT_SNAPSHOT.format());
		case RECORD:
			return StringUtils.replaceHTML(VT_RECORD.format());
		case PLAY:
			return StringUtils.replaceHTML(VT_PLAY.format());
		case PAUSE:
			return StringUtils.replaceHTML(VT_PAUSE.format());
		case STOP:
			return StringUtils.replaceHTML(VT_STOP.format());		
		case FLIP_HORIZONTAL:
			return StringUtils.replaceHTML(VT_FLIPH.format());
		case FLIP_VERTICAL:
			return StringUtils.replaceHTML(VT_FLIPV.format());
		case ROTATE_CCW:
			return StringUtils.replaceHTML(VT_ROTATE_LEFT_TT.format());
		case ROTATE_CW:
			return StringUtils.replaceHTML(VT_ROTATE_RIGHT_TT.format());	
		case SET_RESOLUTION:
			return StringUtils.replaceHTML(VT_SET_VIDEO_RES.format());	
		case DOCUMENT_ORIENT:
			return StringUtils.replaceHTML(VT_DOC_ORIENT.format());	
		}

		logger.warn("No friendly name defined for this button");
		return null;
	}

	private String getButtonText(VideoToolbar.VideoButton button){

		switch (button) {
		case FULLSCREEN:
			return "<html> " + VT_FULLSCREEN.format() + " </html>";
		case SNAPSHOT:
			return "<html> " + StringUtils.createMultiLineString(
					VT_SNAPSHOT.format(), 1, 2, 1) + " </html>";
		case RECORD:
			return "<html> " + StringUtils.createMultiLineString(
					VT_RECORD.format(), 1, 0, 0) + " </html>";
		case PLAY:
			return "<html> " + StringUtils.createMultiLineString(
					VT_PLAY.format(), 1, 0, 0) + " </html>";
		case PAUSE:
			return "<html> " + StringUtils.createMultiLineString(
					VT_PAUSE.format(), 1, 0, 0) + " </html>";	
		case STOP:
			return "<html> " + StringUtils.createMultiLineString(
					VT_STOP.format(), 1, 1, 0) + " </html>";
		case FLIP_HORIZONTAL:
			return "<html> " + StringUtils.createMultiLineString(
					VT_FLIPH.format(), 1, 1, 0) + " </html>";
		case FLIP_VERTICAL:
			return "<html> " + StringUtils.createMultiLineString(
					VT_FLIPV.format(), 1, 1, 0) + " </html>";
		case ROTATE_CCW:
			return "<html> " + StringUtils.createMultiLineString(
					VT_ROTATE_LEFT.format(), 1, 1, 0) + " </html>";
		case ROTATE_CW:
			return "<html> " + StringUtils.createMultiLineString(
					VT_ROTATE_RIGHT.format(), 1, 1, 0) + " </html>";	
		case SET_RESOLUTION:
			return "<html> " + StringUtils.createMultiLineString(
					VT_SET_VIDEO_RES.format(), 2, 1, 0) + " </html>";	
		case DOCUMENT_ORIENT:
			return "<html> " + StringUtils.createMultiLineString(
					VT_DOC_ORIENT.format(), 1, 1, 0) + " </html>";	
		}

		logger.warn("No friendly name defined for this button");
		return null;
	}
	
	

}
