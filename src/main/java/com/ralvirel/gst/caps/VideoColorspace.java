/*
 * Maps each supported video kind to the media type string that starts a caps string; toString
 * returns that same string.
 */
package com.ralvirel.gst.caps;

public enum VideoColorspace {
	
	YUV("video/x-raw-yuv"),
	RGB("video/x-raw-rgb"),
	JPEG("image/jpeg"),
	MJPEG("video/x-jpeg");
	
	String colorspace;
	
	private VideoColorspace(String colorspace) {
		this.colorspace = colorspace;
	}
	
	public String getColorspace() {
		return colorspace;
	}
	
	@Override
	public String toString() {
		return colorspace;
	}
	
}
