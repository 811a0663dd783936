/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.message;

import org.gstreamer.Message;

public class GErrorMessage extends Message {

	public GErrorMessage(org.freedesktop.gstreamer.message.Message message) {
		super(message);
	}

	public int getCode() {
		if (message instanceof org.freedesktop.gstreamer.message.ErrorMessage) {
			return ((org.freedesktop.gstreamer.message.ErrorMessage) message).getCode();
		}
		if (message instanceof org.freedesktop.gstreamer.message.WarningMessage) {
			return ((org.freedesktop.gstreamer.message.WarningMessage) message).getCode();
		}
		return ((org.freedesktop.gstreamer.message.InfoMessage) message).getCode();
	}

	public String getMessage() {
		if (message instanceof org.freedesktop.gstreamer.message.ErrorMessage) {
			return ((org.freedesktop.gstreamer.message.ErrorMessage) message).getMessage();
		}
		if (message instanceof org.freedesktop.gstreamer.message.WarningMessage) {
			return ((org.freedesktop.gstreamer.message.WarningMessage) message).getMessage();
		}
		return ((org.freedesktop.gstreamer.message.InfoMessage) message).getMessage();
	}
}
