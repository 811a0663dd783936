/*
 * Holds one toolbar click: the toolbar that fired it, the video component it controls and the
 * chosen action. VideoToolbar creates one per click and gives the same instance to every listener;
 * action names must match VideoButton names for the lookup to succeed.
 */
package com.ralvirel.av4.video;

public class VideoToolbarEvent  {
	public enum VideoAction { 
		OPEN_FILE,
		FULLSCREEN, 
		SNAPSHOT, 
		FLIP_HORIZONTAL, 
		FLIP_VERTICAL, 
		ROTATE_CW,
		ROTATE_CCW, 
		RECORD, 
		RECORD_TIMELAPSE, 
		STOP, 
		SET_RESOLUTION, 
		DOCUMENT_ORIENT,
		AUTO_FOCUS,
		LIGHT,
		SAM_ANIMATION,
		MICROSCOPE_MODE,
		SET_TITLE
	}
	
	private final Object source;
	private final AV4VideoComponent video;
	private final VideoAction action;
	public VideoToolbarEvent(Object source, AV4VideoComponent video, VideoAction action) {
		this.source = source;
		this.video = video;
		this.action = action;
	}
	
	public Object getSource() { return source; }
	public AV4VideoComponent getVideo() { return video; }
	public VideoAction getAction() { return action; }
	

}
