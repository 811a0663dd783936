/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.interfaces;

import org.gstreamer.Element;
import org.gstreamer.lowlevel.GstNative;
import org.gstreamer.lowlevel.GstPropertyProbeAPI;

/**
 * GStreamer 1.x has no property probe interface: no element offers one.
 */
public class PropertyProbe {

	private PropertyProbe() {}

	public static PropertyProbe wrap(Element element) {
		return null;
	}

	public Property getProperty(String name) {
		return null;
	}

	public GstPropertyProbeAPI getInstance() {
		return GstNative.load(GstPropertyProbeAPI.class);
	}
}
