/*
 * Declares one method exposing a group of elements as an array.
 */
package com.ralvirel.gst.branch;

import org.gstreamer.Element;

public interface ElementArray {
	
	Element[] toArray();

}
