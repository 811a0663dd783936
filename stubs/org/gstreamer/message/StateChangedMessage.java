/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.message;

import org.gstreamer.Message;
import org.gstreamer.State;

public class StateChangedMessage extends Message {

	public StateChangedMessage(org.freedesktop.gstreamer.message.Message message) {
		super(message);
	}

	private org.freedesktop.gstreamer.message.StateChangedMessage m() {
		return (org.freedesktop.gstreamer.message.StateChangedMessage) message;
	}

	public State getOldState() {
		return State.valueOf(m().getOldState().name());
	}

	public State getNewState() {
		return State.valueOf(m().getNewState().name());
	}

	public State getPendingState() {
		return State.valueOf(m().getPendingState().name());
	}
}
