/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class GlibAPI {

	public static final GlibAPI glib = new GlibAPI();

	/** Frees an error that GstMessageAPI made. */
	public void g_error_free(Pointer error) {
		if (error != null) {
			Native.free(Pointer.nativeValue(error.getPointer(8)));
			Native.free(Pointer.nativeValue(error));
		}
	}
}
