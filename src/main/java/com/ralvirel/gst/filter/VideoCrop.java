package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

/**
 * This class wraps an instance of the videocrop element. Using the
 * {@link LazySource lazy} construction model, it likely exists in a
 * disconnected and non-functional state until it is connected into a larger,
 * managed pipeline.
 * 
 */
public class VideoCrop extends LazySource implements FilterWrapper {

	/**
	 * Instantiate a {@link VideoCrop} with a GStreamer-assigned name.
	 */
	public VideoCrop() {
		super("videocrop");
	}

	/**
	 * Instantiate a {@link VideoCrop} with the given name.
	 */
	public VideoCrop(String name) {
		super("videocrop", name);
	}

	/**
	 * @return the number of pixels cropped off the left side.
	 */
	public Integer getLeft() {
		return getPositiveInteger("left");
	}

	/**
	 * Adds (or subtracts, if negative) the given number of pixels to the crop
	 * boundaries.
	 */
	public void addCropRegion(int left, int top, int right, int bottom) {
		setLeft(getLeft() + left);
		setTop(getTop() + top);
		setRight(getRight() + right);
		setBottom(getBottom() + bottom);
	}

	/**
	 * Set the number of pixels to cut off each side of the video, in order to
	 * reach the crop region indicated.
	 */
	public void setCropRegion(int left, int top, int right, int bottom) {
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
	}

	/**
	 * Sets the number of pixels to be cut off the left side.
	 */
	public void setLeft(Integer left) {
		setPositiveInteger("left", left);
	}

	/**
	 * @return the number of pixels cropped off the right side.
	 */
	public Integer getRight() {
		return getPositiveInteger("right");
	}

	/**
	 * Sets the number of pixels to be cut off the right side.
	 */
	public void setRight(Integer right) {
		setPositiveInteger("right", right);
	}

	/**
	 * @return the number of pixels cropped off the top.
	 */
	public Integer getTop() {
		return getPositiveInteger("top");
	}

	/**
	 * Sets the number of pixels to be cut off the top.
	 */
	public void setTop(Integer top) {
		setPositiveInteger("top", top);
	}

	/**
	 * @return the number of pixels cropped off the bottom.
	 */
	public Integer getBottom() {
		return getPositiveInteger("bottom");
	}

	/**
	 * Sets the number of pixels to be cut off the bottom.
	 */
	public void setBottom(Integer bottom) {
		setPositiveInteger("bottom", bottom);
	}

	private Integer getPositiveInteger(String property) {
		Integer value = (Integer) getProperty(property);
		if (value == null) {
			return 0;
		} else {
			return value;
		}
	}

	private void setPositiveInteger(String property, Integer value) {
		if (value != null && value < 0) {
			value = 0;
		}
		setProperty(property, value);
	}

}
