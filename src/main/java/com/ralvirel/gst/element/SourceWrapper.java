package com.ralvirel.gst.element;

/**
 * Wrapper around a gstreamer source element.  The main
 * difference between an SourceWrapper and a regular 
 * gstreamer Element, is that SourceWrapper may link itself
 * to other elements and initiate the Element when needed, rather
 * than when constructed.
 * 
 */
public interface SourceWrapper extends ElementWrapper {
	
	/**
	 * Create the source element and link this source to a filter
	 * @param filter
	 * @return
	 */
	public SourceWrapper filter(FilterWrapper filter);
	
	/**
	 * Initialize the source element and link it to the the given output.
	 * @param output
	 * @return
	 */
	public <T extends SinkWrapper> T link(T output);
	
	/**
	 * Like {@link #link(SinkWrapper)} but with source and destination pad names.
	 * @param padName
	 * @param output
	 * @param destPadName
	 * @return
	 */
	public <T extends SinkWrapper> T link(String padName, T output, String destPadName);
	
	
}
