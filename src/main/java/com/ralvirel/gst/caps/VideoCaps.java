/*
 * Describes video caps as a media type (the colorspace field) plus optional fourcc format, size,
 * bpp, depth and framerate. It renders them as a caps string and parses that into a GStreamer
 * Caps. The constructors that take a VideoColorspace pass its string to the matching String
 * constructors. hashCode and equals both work on the Caps built by toCaps rather than on the
 * fields directly.
 */
package com.ralvirel.gst.caps;

import org.gstreamer.Caps;
import org.gstreamer.Fraction;

public class VideoCaps {
	
	/**
	 * The media type that starts the caps string, such as "video/x-raw-yuv" from
	 * VideoColorspace.YUV.
	 */
	private String colorspace;
	private String format;
	private Integer width;
	private Integer height;
	private Integer bpp;
	private Integer depth;
	private Fraction framerate;
	
	public VideoCaps() {}
	
	/**
	 * Only the media type is set; all other fields stay null and are left out of the string.
	 */
	public VideoCaps(VideoColorspace codec) {
		this.setColorspace(codec.getColorspace());
	}
	
	public VideoCaps(VideoColorspace codec, int width, int height) {
		this(codec.getColorspace(), width, height);
	}
	
	public VideoCaps(VideoColorspace codec, int width, int height, Fraction framerate) {
		this(codec.getColorspace(), width, height, framerate);
	}
	
	public VideoCaps(VideoColorspace codec, int width, int height, int bpp, int depth) {
		this(codec.getColorspace(), width, height, bpp, depth);
	}

	public VideoCaps(String codec, int width, int height) {
		setColorspace(codec);
		setHeight(height);
		setWidth(width);
	}
	
	public VideoCaps(String codec, int width, int height, Fraction framerate) {
		setColorspace(codec);
		setHeight(height);
		setWidth(width);
		setFramerate(framerate);
	}

	public VideoCaps(String codec, int width, int height, int bpp, int depth) {
		setBpp(bpp);
		setColorspace(codec);
		setDepth(depth);
		setHeight(height);
		setWidth(width);
	}
	
	public VideoCaps(String codec, int width, int height, Fraction framerate, int bpp, int depth) {
		setBpp(bpp);
		setColorspace(codec);
		setDepth(depth);
		setFramerate(framerate);
		setHeight(height);
		setWidth(width);
	}
	
	public String getColorspace() {
		return colorspace;
	}

	public void setColorspace(String codec) {
		colorspace = codec;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Integer getWidth() {
		return width;
	}

	/**
	 * Passing null removes the field from the caps string again.
	 */
	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getBpp() {
		return bpp;
	}

	public void setBpp(Integer bpp) {
		this.bpp = bpp;
	}

	public Integer getDepth() {
		return depth;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
	}

	public Fraction getFramerate() {
		return framerate;
	}

	public void setFramerate(Fraction framerate) {
		System.out.println("Videocaps - set framerate = " + framerate);
		this.framerate = framerate;
	}

	public Caps toCaps() {
		return Caps.fromString(toCapsString());
	}
	
	public String toCapsString() {
		return appendCapsString(new StringBuilder()).toString();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append("@").append(Integer.toHexString(System.identityHashCode(this))).append("=");
		return appendCapsString(sb).toString();
	}
	
	StringBuilder appendCapsString(StringBuilder sb) {
		sb.append(colorspace);
		// An empty format is skipped the same way as null. The value is written with a fourcc type
		// tag.
		if (format != null && format.length() != 0)
			sb.append(",format=(fourcc)").append(format);
		if (width != null)
			sb.append(",width=").append(width);
		if (height != null)
			sb.append(",height=").append(height);
		if (bpp != null)
			sb.append(",bpp=").append(bpp);
		if (depth != null)
			sb.append(",depth=").append(depth);
		// Example: colorspace "video/x-raw-rgb", width 640, height 480, bpp 24, depth 24 and
		// framerate 30/1 give
		// "video/x-raw-rgb,width=640,height=480,bpp=24,depth=24,framerate=(fraction)30/1".
		if (framerate != null) {
			sb.append(",framerate=(fraction)").append(framerate.getNumerator())
			  .append("/").append(framerate.getDenominator());
		}
		return sb;
	}

	@Override
	public int hashCode() {
		// Each call builds a new Caps from the caps string to hash.
		final int prime = 31;
		int result = 1;
		final Caps caps = toCaps();
		result = prime * result + ((caps == null) ? 0 : caps.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Both sides are rebuilt as Caps and compared with isEqual. The earlier getClass check
		// makes a subclass instance unequal to a plain VideoCaps.
		final Caps myCaps = toCaps();
		final Caps otherCaps = ((VideoCaps) obj).toCaps();
		if (myCaps == otherCaps)
			return true;
		else if (myCaps == null || otherCaps == null)
			return true;
		else
			return myCaps.isEqual(otherCaps);
	}
	
}
