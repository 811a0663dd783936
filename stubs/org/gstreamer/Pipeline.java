/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.EnumSet;

import org.freedesktop.gstreamer.Format;
import org.freedesktop.gstreamer.event.SeekFlags;

public class Pipeline extends Bin {

	Pipeline(org.freedesktop.gstreamer.Pipeline pipeline) {
		super(pipeline);
	}

	/** The wrapper of a GStreamer 1.x pipeline. */
	public static Pipeline wrap(org.freedesktop.gstreamer.Pipeline pipeline) {
		return (Pipeline) GstObject.wrap(pipeline);
	}

	public Pipeline() {
		this(new org.freedesktop.gstreamer.Pipeline());
	}

	public Pipeline(String name) {
		this(new org.freedesktop.gstreamer.Pipeline(name));
	}

	public void play() {
		setState(State.PLAYING);
	}

	public void pause() {
		setState(State.PAUSED);
	}

	public void stop() {
		setState(State.NULL);
	}

	public ClockTime queryPosition() {
		return ClockTime.fromNanos(el.queryPosition(Format.TIME));
	}

	public ClockTime queryDuration() {
		return ClockTime.fromNanos(el.queryDuration(Format.TIME));
	}

	public boolean seek(ClockTime time) {
		return el.seekSimple(Format.TIME, EnumSet.of(SeekFlags.FLUSH, SeekFlags.ACCURATE), time.toNanos());
	}
}
