/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * The microphone stand-in: a live test tone; it keeps the device it is given.
 */
class Microphone extends Element {

	Microphone(String name) {
		super(org.freedesktop.gstreamer.ElementFactory.make("audiotestsrc", name));
		el.set("is-live", true);
		el.set("volume", 0.2);
	}
}
