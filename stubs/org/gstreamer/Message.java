/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;
import org.gstreamer.message.InfoMessage;
import org.gstreamer.message.StateChangedMessage;
import org.gstreamer.message.WarningMessage;

public class Message {

	/** The GStreamer 1.x message behind this one. */
	public final org.freedesktop.gstreamer.message.Message message;

	protected Message(org.freedesktop.gstreamer.message.Message message) {
		this.message = message;
	}

	static Message wrap(org.freedesktop.gstreamer.message.Message m) {
		switch (m.getType()) {
		case EOS:
			return new EOSMessage(m);
		case ERROR:
			return new ErrorMessage(m);
		case WARNING:
			return new WarningMessage(m);
		case INFO:
			return new InfoMessage(m);
		case STATE_CHANGED:
			return new StateChangedMessage(m);
		default:
			return new Message(m);
		}
	}

	public GstObject getSource() {
		return GstObject.wrap(message.getSource());
	}

	public MessageType getType() {
		return MessageType.valueOf(message.getType().name());
	}
}
