/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.media.event;

import java.util.EventObject;

import org.gstreamer.ClockTime;
import org.gstreamer.media.MediaPlayer;

public class PositionChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ClockTime time;

	public PositionChangedEvent(MediaPlayer source, ClockTime time) {
		super(source);
		this.time = time;
	}

	public ClockTime getPosition() {
		return time;
	}
}
