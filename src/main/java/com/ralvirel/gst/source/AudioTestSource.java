/*
 * Wraps the GStreamer audiotestsrc element and exposes two properties: num-buffers, which caps how
 * many buffers it emits before end of stream, and is-live, which makes it produce data in step
 * with the clock like a capture device.
 */
package com.ralvirel.gst.source;

import com.ralvirel.gst.element.LazySource;

public class AudioTestSource extends LazySource {
    public static String ELEMENT_NAME = "audiotestsrc";
    
    public AudioTestSource() {
        super(ELEMENT_NAME);
    }
    
    public AudioTestSource(String name) {
        super(ELEMENT_NAME, name);
    }
    
    public AudioTestSource(String name, Integer numBuffers) {
        super(ELEMENT_NAME, name);
        setNumBuffers(numBuffers);
    }
    
    public Integer getNumBuffers() { return (Integer) getProperty("num-buffers"); }
    public void setNumBuffers(final Integer numBuffers) { setProperty("num-buffers", numBuffers); }
    
    public Boolean isLiveSrc() { return (Boolean) getProperty("is-live"); }
    public void setLiveSrc(final Boolean isLive) { setProperty("is-live", isLive); }
}
