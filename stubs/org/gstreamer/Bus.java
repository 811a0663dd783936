/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * A pipeline's bus; listeners hear the wrapper objects the program made.
 */
public class Bus extends GstObject {

	public interface EOS {
		void endOfStream(GstObject source);
	}

	public interface ERROR {
		void errorMessage(GstObject source, int code, String message);
	}

	public interface STATE_CHANGED {
		void stateChanged(GstObject source, State old, State current, State pending);
	}

	public interface MESSAGE {
		void busMessage(Bus bus, Message message);
	}

	private final org.freedesktop.gstreamer.Bus bus;

	Bus(org.freedesktop.gstreamer.Bus bus) {
		super(bus);
		this.bus = bus;
	}

	public void connect(final EOS listener) {
		bus.connect((org.freedesktop.gstreamer.Bus.EOS) source -> listener.endOfStream(wrap(source)));
	}

	public void connect(final ERROR listener) {
		bus.connect((org.freedesktop.gstreamer.Bus.ERROR) (source, code, message) -> listener.errorMessage(wrap(source), code, message));
	}

	public void connect(final STATE_CHANGED listener) {
		bus.connect((org.freedesktop.gstreamer.Bus.STATE_CHANGED) (source, old, current, pending) -> listener
				.stateChanged(wrap(source), State.of(old), State.of(current), State.of(pending)));
	}

	public void connect(final MESSAGE listener) {
		bus.connect((org.freedesktop.gstreamer.Bus.MESSAGE) (b, message) -> listener.busMessage(Bus.this, Message.wrap(message)));
	}

	public boolean post(Message message) {
		return bus.post(message.message);
	}
}
