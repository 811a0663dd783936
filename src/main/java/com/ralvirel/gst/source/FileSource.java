/*
 * Wraps the GStreamer filesrc element, which reads the single file named by its location property.
 * A File argument is converted to its absolute path before it is stored.
 */
package com.ralvirel.gst.source;

import com.ralvirel.gst.element.LazySource;

import java.io.File;

/**
 * Always single-file
 */
public class FileSource extends LazySource {
    public static String ELEMENT_NAME = "filesrc";
    
    public FileSource() {
        super(ELEMENT_NAME);
    }
    
    public FileSource(String name, String location) {
        super(ELEMENT_NAME, name);
        setLocation(location);
    }
    
    public FileSource(String name, File locationFile) {
        super(ELEMENT_NAME, name);
        setLocation(locationFile.getAbsolutePath());
    }
    
    
    
    public String getLocation() { return (String) getProperty("location"); } 
    public void setLocation(String location) { setProperty("location", location); }
}
