/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.event;

import org.gstreamer.Event;

public class QOSEvent extends Event {

	public QOSEvent(org.freedesktop.gstreamer.event.Event event) {
		super(event);
	}
}
