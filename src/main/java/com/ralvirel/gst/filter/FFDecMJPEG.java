package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

/**
 * This class wraps an instance of the jpegdec element for MJPEG decoding.
 * 
 */
public class FFDecMJPEG extends LazySource implements FilterWrapper {

	/**
	 * Instantiate a {@link FFDecMJPEG} with a GStreamer-assigned name.
	 */
	public FFDecMJPEG() {
		super("jpegdec");
		getElement().set("max-errors", 100);
	}
}
