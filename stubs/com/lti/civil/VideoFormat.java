/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

public class VideoFormat {

	private final int width;
	private final int height;
	private final float fps;

	public VideoFormat(int width, int height, float fps) {
		this.width = width;
		this.height = height;
		this.fps = fps;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getFPS() {
		return fps;
	}
}
