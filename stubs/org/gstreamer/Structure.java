/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import com.sun.jna.Pointer;

import org.gstreamer.lowlevel.GValueAPI;

/**
 * A caps structure in the 0.10 form: raw YUV formats read as fourcc.
 */
public class Structure {

	private final org.freedesktop.gstreamer.Structure structure;

	Structure(org.freedesktop.gstreamer.Structure structure) {
		this.structure = structure;
	}

	public boolean hasField(String name) {
		return structure.hasField(name);
	}

	public boolean hasIntField(String name) {
		return structure.hasIntField(name);
	}

	public int getInteger(String name) {
		return structure.getInteger(name);
	}

	public String getString(String name) {
		return structure.getString(name);
	}

	/** Only the macOS camera probe reads values this way; no probe exists here. */
	public GValueAPI.GValue getValue(String name) {
		throw new UnsupportedOperationException("GValue fields");
	}

	public static int get_n_fields(Structure structure) {
		return structure.structure.getFields();
	}

	public static Structure objectFor(Pointer ptr, boolean needRef, boolean ownsHandle) {
		throw new UnsupportedOperationException("raw structures");
	}

	@Override
	public String toString() {
		String s = structure.toString();
		return s.startsWith("video/x-raw-yuv") ? s.replace("format=(string)", "format=(fourcc)") : s;
	}
}
