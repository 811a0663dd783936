/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Pointer;

/** GValues are read only by the macOS camera probe, which GStreamer 1.x lacks. */
public interface GValueAPI {

	public static class GValue {
		public static class GValueData {
			public Pointer v_pointer;
		}

		public GValueData[] data = new GValueData[0];
	}

	public static class GValueArray {
		public GValue[] values = new GValue[0];

		public GValueArray(Pointer p) {
		}
	}
}
