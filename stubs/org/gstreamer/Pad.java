/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

public class Pad extends GstObject {

	/**
	 * Hears the events passing the pad; they always pass on.
	 */
	public interface EVENT_PROBE {
		void eventReceived(Pad pad, Event event);
	}

	final org.freedesktop.gstreamer.Pad pad;

	Pad(org.freedesktop.gstreamer.Pad pad) {
		super(pad);
		this.pad = pad;
	}

	/** The caps agreed on the pad, or null before they are. */
	public Caps getNegotiatedCaps() {
		org.freedesktop.gstreamer.Caps caps = pad.getCurrentCaps();
		return caps == null ? null : new Caps(caps);
	}

	/** Caps are set on the source that feeds the pad. */
	public boolean setCaps(Caps caps) {
		if (caps == null) {
			return false;
		}
		org.freedesktop.gstreamer.Element parent = pad.getParentElement();
		if (parent instanceof org.freedesktop.gstreamer.elements.AppSrc) {
			((org.freedesktop.gstreamer.elements.AppSrc) parent).setCaps(caps.caps);
			return true;
		}
		return pad.queryAcceptCaps(caps.caps);
	}

	public boolean pushEvent(Event event) {
		return pad.pushEvent(event.event);
	}

	public void addEventProbe(final EVENT_PROBE listener) {
		pad.addEventProbe((p, e) -> {
			listener.eventReceived(Pad.this, Event.wrap(e));
			return org.freedesktop.gstreamer.PadProbeReturn.OK;
		});
	}
}
