package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

/**
 * This class wraps an instance of the ffmpegcolorspace element. Using the
 * {@link LazySource delayed} construction model, it likely exists in a
 * disconnected and non-functional state until it is connected into a larger,
 * managed pipeline.
 * 
 */
public class ColorspaceConverter extends LazySource implements FilterWrapper {

	/**
	 * Instantiate a ColorspaceConverter with a GStreamer-assigned name.
	 */
	public ColorspaceConverter() {
		this(null);
	}

	/**
	 * Instantiate a ColorspaceConverter with the given name.
	 */
	public ColorspaceConverter(String name) {
		super("ffmpegcolorspace", name);
	}

}
