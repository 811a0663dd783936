/*
 * Marker for wrappers that LazySource.link and SourceWrapper.link accept as targets.
 */
package com.ralvirel.gst.element;

public interface SinkWrapper extends ElementWrapper {
	
}
