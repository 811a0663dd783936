/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public class Event {

	final org.freedesktop.gstreamer.event.Event event;

	protected Event(org.freedesktop.gstreamer.event.Event event) {
		this.event = event;
	}

	static Event wrap(org.freedesktop.gstreamer.event.Event e) {
		if (e instanceof org.freedesktop.gstreamer.event.EOSEvent) {
			return new org.gstreamer.event.EOSEvent();
		}
		if (e instanceof org.freedesktop.gstreamer.event.QOSEvent) {
			return new org.gstreamer.event.QOSEvent(e);
		}
		return new Event(e);
	}

	@Override
	public String toString() {
		return event.toString();
	}
}
