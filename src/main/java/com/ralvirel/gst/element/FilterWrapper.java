package com.ralvirel.gst.element;

/**
 * Marker interface for wrapped gstreamer elements that could both
 * act as a source as well as a sink.
 * 
 */
public interface FilterWrapper extends SourceWrapper, SinkWrapper {
	
}
