/*
 * Holds one video frame's size and pixels, plus an optional GStreamer Buffer backing them;
 * releaseBacking drops the pixels and disposes that buffer once they have been copied.
 */
package com.ralvirel.av4.video.component;

import java.nio.IntBuffer;

import org.gstreamer.Buffer;

class RGBFrame {
    public int width = 0;
    public int height = 0;
    public IntBuffer rgb = null;
    public Buffer buf = null;

    public RGBFrame(int width, int height, IntBuffer rgb, Buffer buf) {
        this.width = width;
        this.height = height;
        this.buf = buf;
        this.rgb = rgb;
    }

    public void releaseBacking() {
        rgb = null;
        if (buf != null) {
            buf.dispose();
        }
    }
}
