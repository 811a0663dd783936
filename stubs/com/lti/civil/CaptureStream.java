/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

import java.util.List;

public class CaptureStream {

	private final List<VideoFormat> formats;

	CaptureStream(List<VideoFormat> formats) {
		this.formats = formats;
	}

	public List<VideoFormat> enumVideoFormats() throws CaptureException {
		return formats;
	}

	public void dispose() throws CaptureException {
	}
}
