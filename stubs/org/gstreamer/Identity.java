/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * identity, which here also takes "ms-per-frame": when it is set, each buffer
 * passing is stamped as the next frame at that rate, so a time-lapse movie
 * plays at the rate it was made for.
 */
class Identity extends Element {

	private long frames;

	Identity(org.freedesktop.gstreamer.Element el) {
		super(el);
		kept.put("ms-per-frame", 0);
		el.getStaticPad("src").addProbe(org.freedesktop.gstreamer.PadProbeType.BUFFER, (pad, info) -> {
			int ms = ((Number) kept.get("ms-per-frame")).intValue();
			if (ms > 0) {
				org.freedesktop.gstreamer.Buffer b = info.getBuffer();
				b.setPresentationTimestamp(frames++ * ms * 1000000L);
				b.setDuration(ms * 1000000L);
			}
			return org.freedesktop.gstreamer.PadProbeReturn.OK;
		});
	}
}
