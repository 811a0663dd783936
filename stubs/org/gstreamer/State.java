/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public enum State {
	VOID_PENDING, NULL, READY, PAUSED, PLAYING;

	static State of(org.freedesktop.gstreamer.State s) {
		return valueOf(s.name());
	}

	org.freedesktop.gstreamer.State gst1() {
		return org.freedesktop.gstreamer.State.valueOf(name());
	}
}
