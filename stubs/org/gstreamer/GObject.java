/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import com.sun.jna.Callback;

import org.gstreamer.lowlevel.NativeObject;

public abstract class GObject extends NativeObject {

	/** The GStreamer 1.x object behind this one. */
	public abstract org.freedesktop.gstreamer.glib.GObject gst1();

	public void set(String property, Object value) {
		gst1().set(property, value);
	}

	public Object get(String property) {
		return gst1().get(property);
	}

	/** Raw signal connection: not handed on (only unused code calls it). */
	public <T> void connect(String signal, Class<T> listenerClass, T listener, Callback callback) {
	}

	public <T> void disconnect(Class<T> listenerClass, T listener) {
	}
}
