/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public enum FlowReturn {
	OK, NOT_LINKED, WRONG_STATE, UNEXPECTED, NOT_NEGOTIATED, ERROR, NOT_SUPPORTED;
}
