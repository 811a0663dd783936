/*
 * Gives the caps media type strings for integer and floating-point raw audio.
 */
package com.ralvirel.gst.caps;

/**
 * Raw audio media types.
 */
public enum AudioFormat {
	RAW_INT("audio/x-raw-int"),
	RAW_FLOAT("audio/x-raw-float");

	private final String format;

	private AudioFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}
}
