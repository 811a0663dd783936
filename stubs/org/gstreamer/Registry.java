/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public class Registry {

	private static final Registry DEFAULT = new Registry();

	public static Registry getDefault() {
		return DEFAULT;
	}

	public boolean scanPath(String path) {
		return new java.io.File(path).isDirectory() && org.freedesktop.gstreamer.Registry.get().scanPath(path);
	}
}
