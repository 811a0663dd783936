/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public class Clock {

	private final org.freedesktop.gstreamer.Clock clock;

	Clock(org.freedesktop.gstreamer.Clock clock) {
		this.clock = clock;
	}

	public ClockTime getTime() {
		return ClockTime.fromNanos(clock.getTime());
	}
}
