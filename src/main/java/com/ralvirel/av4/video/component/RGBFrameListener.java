/*
 * Receives frames from the sink through either callback and stores each as an RGBFrame in a single
 * atomic slot, releasing the frame it displaces. The renderer reads the slot with peek, which
 * leaves the frame in place, or with consume, which empties the slot and makes the caller
 * responsible for releasing that frame.
 */
package com.ralvirel.av4.video.component;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;

public class RGBFrameListener implements RGBDataSink.Listener {

    /**
     * Holds only the newest frame; one arriving before the last is consumed replaces and releases it.
     */
    private final AtomicReference<RGBFrame> frameRef = new AtomicReference<RGBFrame>(null);

    @Override
    public void rgbFrame( int width, int height, IntBuffer rgb) {
        RGBFrame replaced = frameRef.getAndSet(new RGBFrame(width, height, rgb, null));
        if (replaced != null) replaced.releaseBacking();
    }

    @Override
    public void rgbFrame2( int width, int height, IntBuffer rgb, Buffer buf) {
        RGBFrame replaced = frameRef.getAndSet(new RGBFrame(width, height, rgb, buf));
        if (replaced != null) replaced.releaseBacking();
    }

    public RGBFrame peek() {
        return frameRef.get();
    }

    public RGBFrame consume() {
        return frameRef.getAndSet(null);
    }
}
