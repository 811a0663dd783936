/*
 * Wraps the GStreamer filesink element, which writes everything it receives to one file named by
 * its location property. The sync flag decides whether writes wait for buffer timestamps.
 */
package com.ralvirel.gst.sink;

import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;

import java.io.File;

/**
 * Always single-file
 */
public class FileSink extends LazyElement implements SinkWrapper {
    public static String ELEMENT_NAME = "filesink";
    
    public FileSink() {
        super(ELEMENT_NAME);
    }
    
    public FileSink(String name) {
        super(ELEMENT_NAME, name);
    }
    
    public FileSink(String name, String location) {
        super(ELEMENT_NAME, name);
        setLocation(location);
    }
    
    public FileSink(String name, File locationFile) {
        super(ELEMENT_NAME, name);
        // A relative File is resolved against the working directory here, so the element always
        // receives an absolute path.
        setLocation(locationFile.getAbsolutePath());
    }
    
    
    
    public String getLocation() { return (String) getProperty("location"); } 
    public void setLocation(String location) { setProperty("location", location); }
    
    public boolean isSyncEnabled() { return (Boolean) getProperty("sync"); }
    public void setSyncEnabled(final Boolean sync) { setProperty("sync", sync); }
}
