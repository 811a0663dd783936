/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

/**
 * Caps in the 0.10 form the program writes and reads (video/x-raw-yuv,
 * video/x-raw-rgb with bpp, audio/x-raw-int, ...), held in the 1.x form.
 */
public class Caps {

	final org.freedesktop.gstreamer.Caps caps;

	public Caps(String caps) {
		this(new org.freedesktop.gstreamer.Caps(to1x(caps)));
	}

	Caps(org.freedesktop.gstreamer.Caps caps) {
		this.caps = caps;
	}

	public static Caps fromString(String caps) {
		return new Caps(caps);
	}

	public static Caps anyCaps() {
		return new Caps(org.freedesktop.gstreamer.Caps.anyCaps());
	}

	public boolean isEqual(Caps other) {
		return caps.isEqual(other.caps);
	}

	public Structure getStructure(int index) {
		return new Structure(to010(caps.getStructure(index).toString()));
	}

	@Override
	public String toString() {
		return to010(caps.toString());
	}

	/** 0.10 caps text to 1.x. */
	static String to1x(String caps) {
		StringBuilder out = new StringBuilder();
		for (String s : caps.split(";")) {
			out.append(out.length() > 0 ? ";" : "").append(structureTo1x(s.trim()));
		}
		return out.toString();
	}

	/**
	 * Unlike gstreamer-java 0.10, which hands caps text to GStreamer as written, names are
	 * rewritten to 1.x and bpp, depth, masks and endianness are dropped, so 32-bit RGB always
	 * becomes BGRx; a bpp or width given as a range or list makes parseInt throw.
	 */
	private static String structureTo1x(String s) {
		String[] parts = s.split(",");
		String name = parts[0].trim();
		String format = null;
		int bpp = field(parts, "bpp", field(parts, "width", 0));
		StringBuilder rest = new StringBuilder();
		for (int i = 1; i < parts.length; i++) {
			String key = parts[i].split("=")[0].trim();
			String value = parts[i].substring(parts[i].indexOf('=') + 1).replaceAll("\\(\\w+\\)", "").trim();
			if (key.equals("format")) {
				format = value;
			} else if (name.startsWith("audio/x-raw") && key.equals("width") || key.matches("bpp|depth|signed|endianness|red_mask|green_mask|blue_mask|alpha_mask")) {
				continue;
			} else {
				rest.append(",").append(parts[i].trim());
			}
		}
		if (name.equals("video/x-raw-yuv")) {
			return "video/x-raw" + (format != null ? ",format=" + format : "") + rest;
		}
		if (name.equals("video/x-raw-rgb")) {
			return "video/x-raw,format=" + (bpp == 24 ? "RGB" : "BGRx") + rest;
		}
		if (name.equals("audio/x-raw-int")) {
			return "audio/x-raw,format=" + (bpp == 8 ? "S8" : bpp == 32 ? "S32LE" : "S16LE") + rest;
		}
		if (name.equals("audio/x-raw-float")) {
			return "audio/x-raw,format=" + (bpp == 64 ? "F64LE" : "F32LE") + rest;
		}
		if (name.equals("video/x-jpeg")) {
			return "image/jpeg" + rest;
		}
		return s;
	}

	private static int field(String[] parts, String key, int fallback) {
		for (String p : parts) {
			if (p.split("=")[0].trim().equals(key)) {
				return Integer.parseInt(p.substring(p.indexOf('=') + 1).replaceAll("\\(\\w+\\)", "").trim());
			}
		}
		return fallback;
	}

	/** 1.x caps text to the 0.10 form. */
	static String to010(String caps) {
		StringBuilder out = new StringBuilder();
		for (String s : caps.split(";")) {
			String t = s.trim();
			if (t.startsWith("video/x-raw,") || t.startsWith("video/x-raw(")) {
				if (t.matches(".*format=\\(string\\)(BGRx|xRGB|RGBx|xBGR|BGRA|ARGB|RGBA|ABGR)\\b.*")) {
					t = t.replaceFirst("^video/x-raw[^,]*", "video/x-raw-rgb, bpp=(int)32, depth=(int)24").replaceFirst(", format=\\(string\\)\\w+", "");
				} else if (t.matches(".*format=\\(string\\)(RGB|BGR)\\b.*")) {
					t = t.replaceFirst("^video/x-raw[^,]*", "video/x-raw-rgb, bpp=(int)24, depth=(int)24").replaceFirst(", format=\\(string\\)\\w+", "");
				} else {
					t = t.replaceFirst("^video/x-raw[^,]*", "video/x-raw-yuv");
				}
			}
			out.append(out.length() > 0 ? "; " : "").append(t);
		}
		return out.toString();
	}
}
