/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.message;

import org.gstreamer.GstObject;
import org.gstreamer.Message;

public class EOSMessage extends Message {

	public EOSMessage(org.freedesktop.gstreamer.message.Message message) {
		super(message);
	}

	public EOSMessage(GstObject source) {
		super(new org.freedesktop.gstreamer.message.EOSMessage(source.gst1()));
	}
}
