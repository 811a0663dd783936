/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.concurrent.TimeUnit;

/**
 * Holds an immutable nanosecond count; toString splits its whole seconds into hours, minutes and
 * seconds, so 3725 seconds prints 01:02:05.
 */
public final class ClockTime implements Comparable<ClockTime> {

	public static final ClockTime ZERO = new ClockTime(0);
	public static final ClockTime NONE = new ClockTime(-1);

	private final long nanos;

	private ClockTime(long nanos) {
		this.nanos = nanos;
	}

	public static ClockTime fromNanos(long nanos) {
		return new ClockTime(nanos);
	}

	public static ClockTime fromSeconds(long seconds) {
		return new ClockTime(TimeUnit.SECONDS.toNanos(seconds));
	}

	public long toNanos() {
		return nanos;
	}

	public long toSeconds() {
		return TimeUnit.NANOSECONDS.toSeconds(nanos);
	}

	public long getHours() {
		return toSeconds() / 3600;
	}

	public long getMinutes() {
		return toSeconds() / 60 % 60;
	}

	public long getSeconds() {
		return toSeconds() % 60;
	}

	public int compareTo(ClockTime o) {
		return Long.compare(nanos, o.nanos);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ClockTime && ((ClockTime) o).nanos == nanos;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(nanos);
	}

	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d", getHours(), getMinutes(), getSeconds());
	}
}
