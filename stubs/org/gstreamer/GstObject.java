/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.Map;
import java.util.WeakHashMap;

public class GstObject extends GObject {

	private static final Map<org.freedesktop.gstreamer.GstObject, GstObject> WRAPPERS = new WeakHashMap<org.freedesktop.gstreamer.GstObject, GstObject>();

	private final org.freedesktop.gstreamer.GstObject object;

	protected GstObject(org.freedesktop.gstreamer.GstObject object) {
		this.object = object;
		synchronized (WRAPPERS) {
			WRAPPERS.put(object, this);
		}
	}

	/** The wrapper the program made for a GStreamer 1.x object, or a new one. */
	static GstObject wrap(org.freedesktop.gstreamer.GstObject object) {
		if (object == null) {
			return null;
		}
		synchronized (WRAPPERS) {
			GstObject w = WRAPPERS.get(object);
			if (w != null) {
				return w;
			}
		}
		if (object instanceof org.freedesktop.gstreamer.Pipeline) {
			return new Pipeline((org.freedesktop.gstreamer.Pipeline) object);
		}
		if (object instanceof org.freedesktop.gstreamer.Bin) {
			return new Bin((org.freedesktop.gstreamer.Bin) object);
		}
		if (object instanceof org.freedesktop.gstreamer.Element) {
			return new Element((org.freedesktop.gstreamer.Element) object);
		}
		if (object instanceof org.freedesktop.gstreamer.Pad) {
			return new Pad((org.freedesktop.gstreamer.Pad) object);
		}
		return new GstObject(object);
	}

	@Override
	public org.freedesktop.gstreamer.GstObject gst1() {
		return object;
	}

	public String getName() {
		return object.getName();
	}

	public boolean setName(String name) {
		return object.setName(name);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": [" + getName() + "]";
	}
}
