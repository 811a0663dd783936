/*
 * Builds a raw-audio caps string from a format name plus optional signedness, sample width, depth,
 * rate and channel count, and turns it into a GStreamer Caps. A field left null is omitted from
 * the string. The constructors of up to four arguments and setBits give width and depth one shared
 * value; the five-argument constructor sets them separately. toString puts the class name and
 * identity hash in front of the same string.
 */
package com.ralvirel.gst.caps;

import org.gstreamer.Caps;

public class AudioCaps {
	
	private String format;
	/**
	 * Boxed types let null mean "not given", which keeps the field out of the caps string.
	 */
	private Boolean signed;
	private Integer bitWidth;
	private Integer bitDepth;
	private Integer rateHz;
	private Integer channels;
	
	public AudioCaps() {}
	
	public AudioCaps(AudioFormat format) {
		this(format, null, null, null);
	}
	
	public AudioCaps(AudioFormat format, Integer bits) {
		this(format, bits, null, null);
	}
	
	public AudioCaps(AudioFormat format, Integer bits, Integer rateHz) {
		this(format, bits, rateHz, null);
	}

	public AudioCaps(AudioFormat format, Integer bits, Integer rateHz, Integer channels) {
		// A null format argument throws NullPointerException here.
		this.format		= format.getFormat();
		this.bitDepth	= bits;
		this.bitWidth	= bits;
		this.rateHz		= rateHz;
		this.channels	= channels;
	}
	
	public AudioCaps(AudioFormat format, Integer width, Integer depth, Integer rateHz, Integer channels) {
		this.format		= format.getFormat();
		this.bitDepth	= depth;
		this.bitWidth	= width;
		this.rateHz		= rateHz;
		this.channels	= channels;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	public void setFormat(AudioFormat format) {
		this.format = format.getFormat();
	}

	public Boolean getSigned() {
		return signed;
	}

	public void setSigned(Boolean signed) {
		this.signed = signed;
	}
	
	public void setBits(int bits) {
		this.bitWidth	= bits;
		this.bitDepth	= bits;
	}

	public Integer getBitWidth() {
		return bitWidth;
	}

	public void setBitWidth(Integer bitWidth) {
		this.bitWidth = bitWidth;
	}

	public Integer getBitDepth() {
		return bitDepth;
	}

	public void setBitDepth(Integer bitDepth) {
		this.bitDepth = bitDepth;
	}

	public Integer getRateHz() {
		return rateHz;
	}

	public void setRateHz(Integer rateHz) {
		this.rateHz = rateHz;
	}

	public Integer getChannels() {
		return channels;
	}

	public void setChannels(Integer channels) {
		this.channels = channels;
	}

	public Caps toCaps() {
		return new Caps(toCapsString());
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
	
	/**
	 * Fields follow a fixed order. Example: format "audio/x-raw-int", signed true, bits 16 and
	 * rate 44100 give "audio/x-raw-int,signed=true,width=16,depth=16,rate=44100". A null format is
	 * written as the text null.
	 */
	StringBuilder appendCapsString(StringBuilder sb) {
		sb.append(format);
		if (signed != null)
			sb.append(",signed=").append(signed);
		if (bitWidth != null)
			sb.append(",width=").append(bitWidth);
		if (bitDepth != null)
			sb.append(",depth=").append(bitDepth);
		if (rateHz != null)
			sb.append(",rate=").append(rateHz);
		if (channels != null)
			sb.append(",channels=").append(channels);
		return sb;
	}

}
