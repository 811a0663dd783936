/*
 * Configures the shared encoder bin for Ogg output. Video is encoded with theoraenc in quick mode,
 * with bitrate, quality, keyframe frequency and sharpness taken from configuration properties.
 * Audio uses flacenc when that plugin is installed and falls back to vorbisenc otherwise. Each
 * audio encoder gets its quality setting mapped from a percentage, and the fallback also gets the
 * input caps it requires.
 */
package com.ralvirel.gst.encoder;

import com.ralvirel.av4.resource.IntegerProperty;
import com.ralvirel.gst.caps.AudioCaps;
import com.ralvirel.gst.caps.AudioFormat;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.MutableElement;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* plugins to use:
 * theoraenc
 * flacenc or vorbisenc
 * oggmux
 */

public class OggEncoder extends BaseEncoder {
    static final Logger logger = LoggerFactory.getLogger(OggEncoder.class);

    static final IntegerProperty BITRATE = new IntegerProperty("video.record.ogg.bitrate", null);
    static final IntegerProperty VIDEO_QUALITY = new IntegerProperty("video.record.ogg.quality", null);
    static final IntegerProperty KEYFRAME_RATE = new IntegerProperty("video.record.ogg.keyframeRate", null);
    static final IntegerProperty SHARPNESS = new IntegerProperty("video.record.ogg.sharpness", null);

    static final IntegerProperty AUDIO_QUALITY = new IntegerProperty("audio.record.ogg.quality", null);
    static final IntegerProperty AUDIO_RATE = new IntegerProperty("audio.record.ogg.rate", 44100);

    public OggEncoder(String name) {
        this(name, (File) null);
    }

    public OggEncoder(String name, String location) {
        this(name, new File(location));
    }

    public OggEncoder(String name, File location) {
        // The null encoder names leave both encoders empty until the constructor builds and sets
        // them below.
        super(name, null, null, "oggmux");

        MutableElement videoEncoder = new MutableElement("theoraenc", "videoenc");
        videoEncoder.setProperty("quick", true);       // Produces faster results
        videoEncoder.setProperty("bitrate", BITRATE.getValue());
        videoEncoder.setProperty("quality", VIDEO_QUALITY.getValue());
        videoEncoder.setProperty("keyframe-freq", KEYFRAME_RATE.getValue());
        videoEncoder.setProperty("sharpness", SHARPNESS.getValue());

        setVideoEncoder(videoEncoder);

        MutableElement audioEncoder;
        Integer quality = AUDIO_QUALITY.getValue();

        // The audio encoder is chosen by checking plugin availability at construction time, not
        // when the bin is built.
        if (LazySource.isPluginAvailable("flacenc")) {
            logger.info("Using flac audio encoder");
            audioEncoder = new MutableElement("flacenc", "audioenc");
            if (quality != null) {
                // percent to flac's 0 to 9
                int qual = quality * 9 / 100;
                qual = Math.max(0, qual);
                qual = Math.min(9, qual);
                audioEncoder.setProperty("quality", qual);
            }

            // The flac path clears any rate limit and output audio caps, so the audio branch has
            // no caps filters.
            setRateLimit(null);
            setAudioCaps(null);
        } else {
            logger.warn("Using vorbis audio encoder because flac is not installed, please install flac for better performance");
            audioEncoder = new MutableElement("vorbisenc", "audioenc");
            if (quality != null) {
                // Vorbis takes quality as a fraction, so 75 becomes 0.75.
                float qual = quality / 100f;
                audioEncoder.setProperty("quality", qual);
            }
            // Requests raw 32-bit float audio ahead of the vorbis encoder through the audio caps
            // filter.
            setAudioCaps(new AudioCaps(AudioFormat.RAW_FLOAT, Integer.valueOf(32)));
        }
        setAudioEncoder(audioEncoder);

        setLocation(location);
    }
}
