/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import com.sun.jna.Pointer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.gstreamer.lowlevel.GValueAPI;

/**
 * A caps structure in the 0.10 form (raw YUV formats read as fourcc), read
 * from its text.
 */
public class Structure {

	private final String name;
	/** Field name to "(type)value". */
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	Structure(String text) {
		String[] parts = split(text.trim().replaceAll(";$", ""));
		name = parts[0].trim();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			fields.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
		}
	}

	/** Splits at the commas outside brackets and quotes. */
	private static String[] split(String s) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && (c == '{' || c == '[' || c == '<')) {
				depth++;
			} else if (!quoted && (c == '}' || c == ']' || c == '>')) {
				depth--;
			} else if (!quoted && depth == 0 && c == ',') {
				out.add(s.substring(start, i));
				start = i + 1;
			}
		}
		out.add(s.substring(start));
		return out.toArray(new String[0]);
	}

	private String value(String field) {
		String v = fields.get(field);
		return v == null ? null : v.replaceFirst("^\\(\\w+\\)", "").replaceAll("^\"|\"$", "");
	}

	public boolean hasField(String field) {
		return fields.containsKey(field);
	}

	public boolean hasIntField(String field) {
		String v = fields.get(field);
		return v != null && (v.startsWith("(int)") || v.matches("-?\\d+"));
	}

	public int getInteger(String field) {
		return Integer.parseInt(value(field));
	}

	public String getString(String field) {
		return value(field);
	}

	/** Only the macOS camera probe reads values this way; no probe exists here. */
	public GValueAPI.GValue getValue(String field) {
		throw new UnsupportedOperationException("GValue fields");
	}

	public static int get_n_fields(Structure structure) {
		return structure.fields.size();
	}

	public static Structure objectFor(Pointer ptr, boolean needRef, boolean ownsHandle) {
		throw new UnsupportedOperationException("raw structures");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		for (Map.Entry<String, String> f : fields.entrySet()) {
			String v = f.getValue();
			if (name.equals("video/x-raw-yuv") && f.getKey().equals("format")) {
				v = v.replace("(string)", "(fourcc)");
			}
			sb.append(", ").append(f.getKey()).append("=").append(v);
		}
		return sb.toString();
	}
}
