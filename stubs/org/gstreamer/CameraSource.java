/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * The camera stand-in: a live test picture in YUY2, or JPEG when the next
 * element asks for it, with a pattern of its own
 * for each device. It keeps the camera properties the program sets and reads
 * (device, focus, iris, light, ...).
 */
class CameraSource extends Element {

	private static final String[] PATTERNS = { "smpte", "ball", "pinwheel", "spokes", "circular" };

	private final org.freedesktop.gstreamer.Element test;
	private final org.freedesktop.gstreamer.Element format;
	private final org.freedesktop.gstreamer.Element out;

	CameraSource(String name) {
		this(new org.freedesktop.gstreamer.Bin(name));
	}

	private CameraSource(org.freedesktop.gstreamer.Bin bin) {
		super(bin);
		test = org.freedesktop.gstreamer.ElementFactory.make("videotestsrc", null);
		test.set("is-live", true);
		format = org.freedesktop.gstreamer.ElementFactory.make("capsfilter", null);
		format.setCaps(new org.freedesktop.gstreamer.Caps("video/x-raw,format=YUY2"));
		out = org.freedesktop.gstreamer.ElementFactory.make("identity", null);
		bin.addMany(test, format, out);
		org.freedesktop.gstreamer.Element.linkMany(test, format, out);
		bin.addPad(new org.freedesktop.gstreamer.GhostPad("src", out.getStaticPad("src")));
		kept.put("has-focus", Boolean.TRUE);
		kept.put("has-iris", Boolean.TRUE);
		kept.put("focus", 50);
		kept.put("iris", 50);
		kept.put("min-focus", 0);
		kept.put("max-focus", 100);
		kept.put("min-iris", 0);
		kept.put("max-iris", 100);
		kept.put("auto-focus", Boolean.FALSE);
		kept.put("auto-iris", Boolean.FALSE);
		kept.put("has-light", 0);
		kept.put("light", 0);
		kept.put("filter-handle", -1);
	}

	/** A camera asked for JPEG by the next element sends JPEG. */
	@Override
	public boolean link(Element next) {
		Object caps = next.el.listPropertyNames().contains("caps") ? next.el.get("caps") : null;
		if (caps != null && caps.toString().startsWith("image/jpeg")) {
			org.freedesktop.gstreamer.Element jpeg = org.freedesktop.gstreamer.ElementFactory.make("jpegenc", null);
			((org.freedesktop.gstreamer.Bin) el).add(jpeg);
			format.unlink(out);
			org.freedesktop.gstreamer.Element.linkMany(format, jpeg, out);
		}
		return super.link(next);
	}

	@Override
	public void set(String property, Object value) {
		super.set(property, value);
		if (property.matches("device|device-name|device-path")) {
			test.setAsString("pattern", PATTERNS[Math.abs(String.valueOf(value).hashCode()) % PATTERNS.length]);
		}
	}
}
