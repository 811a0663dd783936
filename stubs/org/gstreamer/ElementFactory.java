/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * Makes elements under their 0.10 names: the capture sources become the
 * camera and microphone stand-ins, ffmpegcolorspace is videoconvert, a
 * fakesink is an appsink handing its buffers on, and identity keeps the
 * ms-per-frame rate it is given.
 */
public class ElementFactory {

	private static final String CAMERAS = "v4l2src|ksvideosrc|dshowvideosrc|qtkitvideosrc|osxvideosrc";
	private static final String MICROPHONES = "alsasrc|pulsesrc|osssrc|directsoundsrc|dshowaudiosrc|osxaudiosrc";

	private ElementFactory() {}

	private static String gst1Name(String factory) {
		if (factory.matches(CAMERAS)) {
			return "videotestsrc";
		}
		if (factory.matches(MICROPHONES)) {
			return "audiotestsrc";
		}
		switch (factory) {
		case "ffmpegcolorspace":
			return "videoconvert";
		case "fakesink":
			return "appsink";
		case "filesource":
			return "filesrc";
		default:
			return factory;
		}
	}

	/** Throws IllegalArgumentException when no such factory is installed. */
	public static ElementFactory find(String factory) {
		if (org.freedesktop.gstreamer.ElementFactory.find(gst1Name(factory)) == null) {
			throw new IllegalArgumentException("No such Gstreamer factory: " + factory);
		}
		return new ElementFactory();
	}

	public static Element make(String factory, String name) {
		if (factory.matches(CAMERAS)) {
			return new CameraSource(name);
		}
		if (factory.matches(MICROPHONES)) {
			return new Microphone(name);
		}
		org.freedesktop.gstreamer.Element el = org.freedesktop.gstreamer.ElementFactory.make(gst1Name(factory), name);
		if (el == null) {
			throw new IllegalArgumentException("Cannot create GstElement " + factory);
		}
		if (factory.equals("fakesink")) {
			el.set("emit-signals", true);
			el.set("max-buffers", 1);
			el.set("drop", true);
			Element sink = new Element(el);
			sink.kept.put("signal-handoffs", Boolean.FALSE);
			return sink;
		}
		if (factory.equals("identity")) {
			return new Identity(el);
		}
		return (Element) GstObject.wrap(el);
	}
}
