/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public class GstException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GstException() {
	}

	public GstException(String message) {
		super(message);
	}
}
