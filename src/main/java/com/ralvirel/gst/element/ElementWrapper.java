package com.ralvirel.gst.element;

import org.gstreamer.Element;

/**
 * Wrapper around a gstreamer element.  The main
 * difference between an ElementWrapper and a regular 
 * gstreamer Element, is that ElementWrapper may link itself
 * to other elements and initiate the Element when needed, rather
 * than when constructed.
 * 
 */
public interface ElementWrapper {

    /**
     * Gstreamer element name. Will return the name before 
     * the element is intiatilized.
     * @return
     */
    public String getName();
	
    /**
     * Return the gstreamer element for this wrapper
     * @return
     */
	public Element getElement();
	
}
