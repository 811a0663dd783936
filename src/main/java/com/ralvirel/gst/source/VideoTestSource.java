/*
 * Wraps the GStreamer videotestsrc element with accessors for three properties: num-buffers, which
 * ends the stream after that many frames; is-live, which paces output to the clock; and
 * do-timestamp, which stamps each buffer with the clock time at which it is produced.
 */
package com.ralvirel.gst.source;

import com.ralvirel.gst.element.LazySource;

public class VideoTestSource extends LazySource {
    public static String FACTORY_NAME = "videotestsrc";
    
    public VideoTestSource() {
        super(FACTORY_NAME);
    }
    
    public VideoTestSource(String name) {
        super(FACTORY_NAME, name);
    }
    
    public VideoTestSource(String name, Integer numBuffers) {
        super(FACTORY_NAME, name);
        setNumBuffers(numBuffers);
    }
    
    public Integer getNumBuffers() { return (Integer) getProperty("num-buffers"); }
    public void setNumBuffers(final Integer numBuffers) { setProperty("num-buffers", numBuffers); }
    
    public Boolean isLiveSrc() { return (Boolean) getProperty("is-live"); }
    public void setLiveSrc(final Boolean isLive) { setProperty("is-live", isLive); }
    
    public Boolean isTimestamp() { return (Boolean) getProperty("do-timestamp"); }
    public void setTimestamp(final Boolean timestampFrames) { setProperty("do-timestamp", timestampFrames); }
}
