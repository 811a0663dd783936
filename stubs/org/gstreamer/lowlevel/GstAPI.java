/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface GstAPI {

	/** A GError: domain, code, message. */
	public static class GErrorStruct {
		private final Pointer p;

		public GErrorStruct(Pointer p) {
			this.p = p;
		}

		public int getCode() {
			return p.getInt(4);
		}

		public String getMessage() {
			return p.getPointer(8).getString(0);
		}
	}

	public interface GstCallback extends Callback {
	}

	public static class GstSegmentStruct {
	}
}
