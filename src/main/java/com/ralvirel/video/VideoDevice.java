/*
 * Models one video input device: an id, a name, its capture formats, a default format chosen on
 * demand, a flag set through setKAV, and a USB key string. Every constructor passes its formats to
 * init, which sorts them ascending by width, then height, then fps, and stores them as an
 * unmodifiable list. getDefaultVideoFormat picks the last, largest entry on first use and caches
 * it, and setDefaultVideoFormat accepts only a format already in the list. Equality and hashing
 * use only the id and the name.
 */
package com.ralvirel.video;

import com.lti.civil.CaptureDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VideoDevice models the capabilities of a video input device. Clients should 
 * generally use {@link #getDefaultVideoFormat()} as the video format and 
 * fail over to using {@link #getAvailableVideoFormats()}  
 */
public class VideoDevice {

    // Formats whose width or height doesn't exceed this are ignored as invalid.
    public static final int MINIMUM_DIMENSION = 100;
    
    static final Logger logger = LoggerFactory.getLogger(VideoDevice.class);

    /**
     * Changeable through setDeviceID; because equals and hashCode read it, changing it while the
     * device sits in a hash-based collection leaves the device under its old hash.
     */
    private String deviceId;
    private String deviceName;
    private List<VideoFormat> availableVideoFormats;
    private VideoFormat defaultVideoFormat;
    /**
     * False unless the four-argument constructor or setKAV sets it.
     */
    private boolean _isKAV=false;
    /**
     * Empty until setMACUSBKEY stores a key.
     */
    private String macUSBID="";

    /**
     * Keeps only formats wider and taller than MINIMUM_DIMENSION and drops duplicates by
     * VideoFormat.equals, which compares fps too: two 640x480@30 entries collapse to one, but
     * 640x480@15 and 640x480@30 are both kept. The colorspace of every kept format is null.
     */
    VideoDevice(CaptureDeviceInfo info, List<com.lti.civil.VideoFormat> possibleFormats) {
        this.deviceId = info.getDeviceID();
        this.deviceName = info.getDescription();
        
        logger.info("Inspecting device id: {} description: {}", info.getDeviceID(), info.getDescription());
        
        List<VideoFormat> formats = new LinkedList<VideoFormat>();
        
        for (com.lti.civil.VideoFormat ltiFormat : possibleFormats) {
            if(ltiFormat.getWidth() > MINIMUM_DIMENSION && ltiFormat.getHeight() > MINIMUM_DIMENSION) {
                VideoFormat format = new VideoFormat(ltiFormat);
                if(!formats.contains(format)) {
                    logger.info("Adding format {}x{}@{}", new Object[] { ltiFormat.getWidth(), ltiFormat.getHeight(), ltiFormat.getFPS() });
                    formats.add(format);
                }
            }
            else {
                logger.info("Ignoring invalid format {}x{}@{}", new Object[] { ltiFormat.getWidth(), ltiFormat.getHeight(), ltiFormat.getFPS() });
            }
        }

        init(formats);
    }

    /**
     * The formats are copied into a new ArrayList, so init sorts and wraps the copy and the
     * caller's list is left unchanged.
     */
    public VideoDevice(String deviceId, String deviceName, List<VideoFormat> formats) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        init(new ArrayList<VideoFormat>(formats));
    }

        /**
         * for custom KAV cameras
         * @param deviceId
         * @param deviceName
         * @param formats
         * @param kavcam whether the device is a KAV camera
         */
    public VideoDevice(String deviceId, String deviceName, List<VideoFormat> formats, boolean kavcam) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        init(new ArrayList<VideoFormat>(formats));
        // Runs after init, so the flag plays no part in sorting.
        setKAV(kavcam);
    }
    
    /**
     * The list is sorted in place; for example 1280x720, 640x480 and 1280x960 become 640x480,
     * 1280x720, 1280x960. An empty list is accepted here, but getDefaultVideoFormat then fails on
     * index -1.
     */
    private void init(List<VideoFormat> formats) {
        // Sort the video formats in increasing order
        Collections.sort(formats);
        // Make the list unmodifiable so that it can be handed out directly.
        this.availableVideoFormats = Collections.unmodifiableList(formats);
    }

    public List<VideoFormat> getAvailableVideoFormats() {
        return availableVideoFormats;
    }

    /**
     * Computed once: later calls return the cached value until setDefaultVideoFormat replaces it.
     */
    public VideoFormat getDefaultVideoFormat() {
        if (defaultVideoFormat == null) {
            // We assume the default video format is the largest one by default
            defaultVideoFormat = availableVideoFormats.get(availableVideoFormats.size()-1);
            // The replacement keeps width, height and fps but has a colorspace, so it no longer
            // equals the list entry it came from.
            if( defaultVideoFormat.getColorspace()== null )
            {
                // Without a known colorspace, use raw YUV, except for these devices,
                // which are hardcoded to MJPEG.
                String sDefaultColorspace = "video/x-raw-yuv";
                // Each test lowercases the id and looks for the substring anywhere in it; all
                // three matches give the same value.
                if(this.getDeviceID().toLowerCase().contains("vid_249d&pid_c103"))
                {
                    sDefaultColorspace = "image/jpeg";
                }
                
                if(this.getDeviceID().toLowerCase().contains("vid_249d&pid_c301"))
                {
                    sDefaultColorspace = "image/jpeg";
                }

                if(this.getDeviceID().toLowerCase().contains("vid_249d&pid_c201"))
                {
                    sDefaultColorspace = "image/jpeg";
                }

                defaultVideoFormat = new VideoFormat(sDefaultColorspace, defaultVideoFormat.getWidth(),defaultVideoFormat.getHeight(),defaultVideoFormat.getFps());

            }
            // Runs only when the default is computed here, not when it was set through
            // setDefaultVideoFormat.
            System.out.println("Default video Format: " +defaultVideoFormat.toString());
        }
        return defaultVideoFormat;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceID() {
        return deviceId;
    }

    public void setDeviceID(String di) {
        this.deviceId = di;
    }

    /**
     * Membership uses VideoFormat.equals, so colorspace, fps and size must all match:
     * VideoFormat(640, 480), with NaN fps and a null colorspace, matches only an entry that also
     * has both unknown.
     */
    public void setDefaultVideoFormat(VideoFormat def) {
        if(!availableVideoFormats.contains(def)) {
            throw new IllegalStateException(def+" is not a known format for "+this);
        }
        this.defaultVideoFormat = def;
    }
    
    @Override
    public String toString() {
        // Reads the field without triggering the computation, so "not set" appears until
        // getDefaultVideoFormat or setDefaultVideoFormat has run.
        return new StringBuilder()
        .append("VideoDevice@").append(Integer.toHexString(System.identityHashCode(this))).append(": ")
        .append("deviceId=").append(deviceId).append("deviceName=").append(deviceName)
        .append("defaultFormat=").append(defaultVideoFormat == null ? "not set" : defaultVideoFormat)
        .append("availableFormats=").append(availableVideoFormats).toString();
    }

    /**
     * Only id and name count, so two devices with the same id and name but different formats are
     * equal; enumerateMacVideoDevices depends on this when it replaces a listed device with a
     * newer copy.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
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
        VideoDevice other = (VideoDevice) obj;
        if (deviceId == null) {
            if (other.deviceId != null)
                return false;
        } else if (!deviceId.equals(other.deviceId))
            return false;
        if (deviceName == null) {
            if (other.deviceName != null)
                return false;
        } else if (!deviceName.equals(other.deviceName))
            return false;
        return true;
    }

    public boolean isKAV() {
        return _isKAV;
    }

    public void setKAV(boolean value) {
        this._isKAV = value;
    }

    public void setMACUSBKEY(String s)
    {
        macUSBID=s;
    }

    /**
     *
     * @return mac usb string vid_pid.
     */
    public String getMACUSBKEY()
    {
        return macUSBID;
    }
}
