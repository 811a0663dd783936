/*
 * Describes one video format: its size, an optional colorspace where null means unknown, and an
 * optional frame rate where NaN means unknown. Formats order by width, then height, then fps,
 * which is how VideoDevice sorts its list and finds the largest one. toVideoCaps sets only the
 * known, positive fields on a VideoCaps, and toCaps converts that to GStreamer Caps.
 */
package com.ralvirel.video;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.Serializable;

import org.gstreamer.Caps;

public class VideoFormat implements Comparable<VideoFormat>, Serializable {
    
    private final String colorspace;
    private final int width;
    private final int height;
    /**
     * Not final, but no method here changes it after construction.
     */
    private double fps;
    
    /**
     * The library's format carries no colorspace, so it stays null here;
     * VideoDevice.getDefaultVideoFormat fills one in later.
     */
    VideoFormat(com.lti.civil.VideoFormat format) {
        this.colorspace = null;
        this.width = format.getWidth();
        this.height = format.getHeight();
        this.fps = format.getFPS();
    }
    
    public VideoFormat(int width, int height) {
        this(null, width, height, Double.NaN);
    }
    
    public VideoFormat(String colorspace, int width, int height) {
        this(colorspace, width, height, Double.NaN);
    }
    
    public VideoFormat(String colorspace, int width, int height,double fps) {
        this.colorspace = colorspace;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
    
    public String getColorspace() {
        return colorspace;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public double getFps() {
        return fps;
    }
    
    public boolean isColorspaceKnown() {
        return colorspace != null;
    }
    
    public boolean isFpsKnown() {
        return !Double.isNaN(fps);
    }

    /**
     * Colorspace is ignored, so formats that differ only in colorspace compare as 0 even though
     * equals is false. A NaN fps fails both fps tests, so 640x480 with NaN fps against 640x480@30
     * also returns 0.
     */
    @Override
    public int compareTo(VideoFormat o) {
        if(this.width < o.getWidth()) {
            return -1;
        }
        else if(this.width > o.getWidth()) {
            return 1;
        }
        else if(this.height < o.getHeight()) {
            return -1;
        }
        else if(this.height > o.getHeight()) {
            return 1;
        }
        else if(this.fps < o.getFps()) {
            return -1;
        }
        else if(this.fps > o.getFps()) {
            return 1;
        }
        else { 
            return 0;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((colorspace == null) ? 0 : colorspace.hashCode());
        // The cast keeps only the low 32 bits of the fps bit pattern.
        result = prime * result + (int) Double.doubleToLongBits(fps);
        result = prime * result + height;
        result = prime * result + width;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VideoFormat other = (VideoFormat) obj;
        if (colorspace == null) {
            if (other.colorspace != null)
                return false;
        } else if (!colorspace.equals(other.colorspace))
            return false;
        // Comparing bit patterns makes NaN equal to NaN, which == would not.
        if (Double.doubleToLongBits(fps) != Double.doubleToLongBits(other.fps))
            return false;
        if (height != other.height)
            return false;
        if (width != other.width)
            return false;
        return true;
    }

    public VideoCaps toVideoCaps() {
        VideoCaps caps = new VideoCaps();
        if(this.isColorspaceKnown()) {
            caps.setColorspace(this.colorspace);
        }
        // A zero or negative size is left unset on the caps.
        if(width > 0) {
            caps.setWidth(width);
        }
        if(height > 0) {
            caps.setHeight(height);
        }
        // If the fps is greater than a whole frame per second then
        // just leave the caps' fps unknown (this format keeps its own). They're more likely
        // using it for a numerator and specifying no fraction is basically specifying infinity.
        if(fps > 1.0) {
            // A NaN fps fails the test above, so an unknown rate also leaves setFramerate
            // uncalled.
            caps.setFramerate(null);
        }
        return caps;
    }
    
    public Caps toCaps() {
        return toVideoCaps().toCaps();
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
            .append("VideoFormat@").append(Integer.toHexString(System.identityHashCode(this))).append(": ")
            .append(isColorspaceKnown() ? colorspace + " " : "")
            .append(width).append("x").append(height)
            .append(isFpsKnown() ? "@" + fps : "").toString();
    }

    
}
