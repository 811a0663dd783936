package com.ralvirel.gst.filter;

import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

import org.gstreamer.Caps;
import org.gstreamer.Element;

/**
 * This class wraps an instance of the caps filter element. Using the
 * {@link LazySource lazy} construction model, it likely exists in a
 * disconnected and non-functional state until it is connected into a larger,
 * managed pipeline.
 * 
 */
public class CapsFilter extends LazySource implements FilterWrapper {
	public static String ELEMENT_NAME = "capsfilter";

	private Caps caps;

	/**
	 * Instantiate a {@link CapsFilter} with the given name, filtering for any
	 * caps.
	 */
	public CapsFilter(String name) {
		super(ELEMENT_NAME, name);
		caps = Caps.anyCaps();
	}

	/**
	 * Instantiate a {@link CapsFilter} with the given name and the given caps
	 * string in {@link Caps#fromString(String)} format.
	 */
	public CapsFilter(String name, String caps) {
		super(ELEMENT_NAME, name);
		this.caps = Caps.fromString(caps);
	}

	/**
	 * Instantiate a {@link CapsFilter} with the given name and the given
	 * {@link Caps} object.
	 */
	public CapsFilter(String name, Caps caps) {
		super(ELEMENT_NAME, name);
		this.caps = caps;
	}

	/**
	 * @return the {@link Caps} object currently being filtered for.
	 */
	public Caps getCaps() {
		return caps;
	}

	/**
	 * Updates the {@link Caps} object to filter for as indicated.
	 */
	public void setCaps(Caps caps) {
		this.caps = caps;
		if (isInstantiated()) {
			getElement().setCaps(caps);
		}
	}

	@Override
	protected Element createElement() {
		Element wrapped = super.createElement();
		wrapped.setCaps(caps);
		return wrapped;
	}

}
