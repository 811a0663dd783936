/*
 * Configures the shared encoder bin for AVI output, using the "avimux" muxer, a "jpegenc" video
 * encoder whose quality comes from a configurable property (default 75), YUV video caps and the
 * target file location.
 */
package com.ralvirel.gst.encoder;

import com.ralvirel.av4.resource.IntegerProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.element.MutableElement;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AviEncoder extends BaseEncoder {
    static final Logger logger = LoggerFactory.getLogger(AviEncoder.class);

    static final IntegerProperty VIDEO_QUALITY = new IntegerProperty("video.record.avi.quality", 75);
    static final IntegerProperty AUDIO_QUALITY = new IntegerProperty("audio.record.avi.quality", null);
    static final IntegerProperty AUDIO_RATE = new IntegerProperty("audio.record.avi.rate", 9600);
    static final IntegerProperty AUDIO_CHANNELS = new IntegerProperty("audio.record.avi.channels", 1);

    public AviEncoder(String name) {
        // The cast selects the File constructor, so the sink location stays null until setLocation
        // is called again.
        this(name, (File) null);
    }

    public AviEncoder(String name, String location) {
        this(name, new File(location));
    }

    public AviEncoder(String name, File location) {
        // No encoder names are passed, so BaseEncoder starts with null encoders, and the video
        // encoder is supplied just below.
        super(name, null, null, "avimux");

        MutableElement encoder = new MutableElement("jpegenc", "videoenc");
        encoder.setProperty("quality", VIDEO_QUALITY.getValue());
        setVideoEncoder(encoder);

        VideoCaps caps = new VideoCaps(VideoColorspace.YUV);
        setVideoCaps(caps);

        if (OS.MAC != OS.current()) {
        }
        setLocation(location);
    }

}
