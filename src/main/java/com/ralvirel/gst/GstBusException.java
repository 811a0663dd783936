/*
 * Wraps a GStreamer bus error's source, code and message as an exception, and toString joins them
 * with the labels produced by the GBE_ constants' format().
 */
package com.ralvirel.gst;

import com.ralvirel.av4.LocalizableStrings;

import org.gstreamer.GstException;
import org.gstreamer.GstObject;

public class GstBusException extends GstException implements LocalizableStrings {

	private String source;
	private int code;
	private String message;

	public GstBusException(GstObject source, int code, String message) {
		// Only the source's string form is kept, so a null source throws NullPointerException
		// here.
		this.source = source.toString();
		this.code = code;
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return GBE_CODE.format() + " " + code + " " +
				GBE_MESSAGE.format() + " '" + message + "' " +
				GBE_SOURCE.format() + " " + source;
	}

}
