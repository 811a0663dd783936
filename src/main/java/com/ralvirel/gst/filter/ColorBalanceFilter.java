package com.ralvirel.gst.filter;

import com.ralvirel.av4.settings.ColorBalancer;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

/**
 * This class wraps an instance of the videobalance element and provides an
 * implementation of {@link ColorBalancer}. The methods {@link #getContrast()},
 * {@link #setContrast(Double)}, {@link #getSaturation()} and
 * {@link #setSaturation(Double)} work with values offset by 1.0 from the
 * element's own properties.
 * 
 */
public class ColorBalanceFilter extends LazySource implements ColorBalancer, FilterWrapper {

	/**
	 * Instantiate a {@link ColorBalanceFilter} with a GStreamer-assigned name.
	 */
	public ColorBalanceFilter() {
		super("videobalance");
	}

	/**
	 * Instantiate a {@link ColorBalanceFilter} with the given name.
	 */
	public ColorBalanceFilter(String name) {
		super("videobalance", name);
	}

	/**
	 * @return the element's contrast minus 1.0, so that 0.0 is the
	 *         non-adjusted value, or <code>null</code> if it isn't set.
	 */
	@Override
	public Double getContrast() {
		Double contrast = (Double) getProperty("contrast");
		if (contrast != null) {
			return contrast - 1.0d;
		}
		return null;
	}

	/**
	 * Sets the element's contrast to the given value plus 1.0, so that 0.0 is
	 * the non-adjusted value. <code>null</code> resets the contrast.
	 */
	@Override
	public void setContrast(Double contrast) {
		if (contrast != null) {
			setProperty("contrast", contrast + 1.0d);
		} else {
			setProperty("contrast", 1.0d);
		}
	}

	@Override
	public Double getBrightness() {
		return (Double) getProperty("brightness");
	}

	@Override
	public void setBrightness(Double brightness) {
		setProperty("brightness", brightness);
	}

	public Double getHue() {
		return (Double) getProperty("hue");
	}

	public void setHue(Double hue) {
		setProperty("hue", hue);
	}

	/**
	 * @return the element's saturation minus 1.0, so that 0.0 is the
	 *         non-adjusted value, or <code>null</code> if it isn't set.
	 */
	@Override
	public Double getSaturation() {
		Double saturation = (Double) getProperty("saturation");
		if (saturation != null) {
			return saturation - 1.0d;
		}
		return saturation;
	}

	/**
	 * Sets the element's saturation to the given value plus 1.0, so that 0.0
	 * is the non-adjusted value. <code>null</code> resets the saturation.
	 */
	@Override
	public void setSaturation(Double saturation) {
		if (saturation != null) {
			setProperty("saturation", saturation + 1.0d);
		} else {
			setProperty("saturation", 1.0d);
		}
	}
}
