/*
 * Maps device key strings to prebuilt VideoDevice descriptions and answers lookups against that
 * table. Each description holds a display name, passed twice to the constructor, a list of YUV
 * formats given by width and height, and a boolean last argument. isKAV looks a key up and returns
 * what the stored device's isKAV() reports, or false when the key is not in the table. The table
 * is one static HashMap filled once, when the class loads, by the instance initializer of an
 * anonymous subclass, and every caller shares it.
 */
package com.ralvirel.util;

import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraUtils {
    static final Logger logger = LoggerFactory.getLogger(CameraUtils.class);

    /**
     * Display name shared by the five keys below. All five map to devices with the same three
     * formats: 320x240, 640x480 and 1280x1024.
     */
    public static final String USB_2760_CAMERA = "USB 2760 Camera";
    public static final String USB_2760_CAMERA_KEY_1 = "0XEB1A0X2760";
    public static final String USB_2760_CAMERA_KEY_2 = "0XEB1A0X2761";
    public static final String USB_2760_CAMERA_KEY_3 = "0XEB1A0X7890";
    public static final String USB_2760_CAMERA_KEY_4 = "0XEB1A0X2776";
    public static final String USB_2760_CAMERA_KEY_5 = "0XEB1A0X2777";

    /**
     * Display name for the single key below, whose device lists only one format, 640x480.
     */
    public static final String USB_2772_CAMERA = "USB Kena Camera";
    public static final String USB_2772_CAMERA_KEY_1 = "0XEB1A0X2772";

    /**
     * Display name for two keys whose devices each list 320x240 and 640x480.
     */
    public static final String KEN_A_VISION_28XX = "Ken-A-Vision 28xx";
    public static final String KEN_A_VISION_28XX_KEY_1 = "0XEB1A0X2860";
    public static final String KEN_A_VISION_28XX_KEY_2 = "0XEB1A0X2861";

    public static final String PUPILCAM = "PupilCam";
    public static final String PUPILCAM_KEY_1 = "0X05530X0140";

    /**
     * Unlike the other keys, this key is the same text as its display name, so a lookup has to
     * pass that plain word rather than a hex-style string.
     */
    public static final String VIDEOFLEX = "VideoFlex";
    public static final String VIDEOFLEX_KEY = "VideoFlex";

    /**
     * Display name for the only entry built with false as the last constructor argument.
     */
    public static final String ISIGHT = "Built-in iSight";
    public static final String ISIGHT_KEY = "0X05AC0X8501";
    
    /**
     * Display name for four keys sharing the largest format list, seven sizes from 320x240 up to
     * 2048x1536.
     */
    public static final String KEN_A_VISION_32MP = "Ken-A-Vision 3.2MP";
    public static final String KEN_A_VISION_32MP_KEY_1 = "0X05A90X364F";
    public static final String KEN_A_VISION_32MP_KEY_2 = "0X249D0XC103";
    public static final String KEN_A_VISION_32MP_KEY_3 = "0X249D0XC301";
    public static final String KEN_A_VISION_32MP_KEY_4 = "0X249D0XC201";

    /**
     * Lookup table keyed by exact String equality, so case and spacing must match. For example,
     * "0xeb1a0x2760" in lower case finds nothing, while "0XEB1A0X2760" finds the first entry. The
     * field is public and not final, so any code can add, replace or remove entries, and isKAV
     * sees those changes.
     */
    public static HashMap<String, VideoDevice> getKAVOSXCameras = new HashMap<String, VideoDevice>() {
        // HashMap is Serializable, so this anonymous subclass is a new serializable class and
        // declares its own version id.
        private static final long serialVersionUID = 660145948432567403L;
        {
            // Each put builds its own VideoDevice and its own fixed-size list from Arrays.asList,
            // so the five entries with equal content are still separate objects.
            put(USB_2760_CAMERA_KEY_1, new VideoDevice(USB_2760_CAMERA, USB_2760_CAMERA, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024)), true));
            put(USB_2760_CAMERA_KEY_2, new VideoDevice(USB_2760_CAMERA, USB_2760_CAMERA, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024)), true));
            put(USB_2760_CAMERA_KEY_3, new VideoDevice(USB_2760_CAMERA, USB_2760_CAMERA, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024)), true));
            put(USB_2760_CAMERA_KEY_4, new VideoDevice(USB_2760_CAMERA, USB_2760_CAMERA, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024)), true));
            put(USB_2760_CAMERA_KEY_5, new VideoDevice(USB_2760_CAMERA, USB_2760_CAMERA, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024)), true));

            // One format only, so a caller choosing among sizes for this key has a single choice.
            put(USB_2772_CAMERA_KEY_1, new VideoDevice(USB_2772_CAMERA, USB_2772_CAMERA, Arrays.asList(new VideoFormat(
                    VideoColorspace.YUV.toString(), 640, 480)), true));

            put(KEN_A_VISION_28XX_KEY_1, new VideoDevice(KEN_A_VISION_28XX, KEN_A_VISION_28XX, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480)), true));
            put(KEN_A_VISION_28XX_KEY_2, new VideoDevice(KEN_A_VISION_28XX, KEN_A_VISION_28XX, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480)), true));

            put(PUPILCAM_KEY_1, new VideoDevice(PUPILCAM, PUPILCAM, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480)), true));

            // The second size here is 352x288, not the 640x480 that the other two-format entries
            // use.
            put(VIDEOFLEX_KEY, new VideoDevice(VIDEOFLEX, VIDEOFLEX, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 352, 288)), true));

            // false is passed here, where every other entry passes true.
            put(ISIGHT_KEY, new VideoDevice(ISIGHT, ISIGHT, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480)), false));

            // The same seven-size list is built again for each of the four keys that follow.
            put(KEN_A_VISION_32MP_KEY_1, new VideoDevice(KEN_A_VISION_32MP, KEN_A_VISION_32MP, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 800, 600),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1024, 768),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1600, 1200),
                    new VideoFormat(VideoColorspace.YUV.toString(), 2048, 1536)), true));
            put(KEN_A_VISION_32MP_KEY_2, new VideoDevice(KEN_A_VISION_32MP, KEN_A_VISION_32MP, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 800, 600),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1024, 768),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1600, 1200),
                    new VideoFormat(VideoColorspace.YUV.toString(), 2048, 1536)), true));
            put(KEN_A_VISION_32MP_KEY_3, new VideoDevice(KEN_A_VISION_32MP, KEN_A_VISION_32MP, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 800, 600),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1024, 768),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1600, 1200),
                    new VideoFormat(VideoColorspace.YUV.toString(), 2048, 1536)), true));
            put(KEN_A_VISION_32MP_KEY_4, new VideoDevice(KEN_A_VISION_32MP, KEN_A_VISION_32MP, Arrays.asList(
                    new VideoFormat(VideoColorspace.YUV.toString(), 320, 240),
                    new VideoFormat(VideoColorspace.YUV.toString(), 640, 480),
                    new VideoFormat(VideoColorspace.YUV.toString(), 800, 600),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1024, 768),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024),
                    new VideoFormat(VideoColorspace.YUV.toString(), 1600, 1200),
                    new VideoFormat(VideoColorspace.YUV.toString(), 2048, 1536)), true));
        }

    };

    /**
     * Returns false for any key absent from the table, including null, since containsKey(null) on
     * a HashMap is false unless a null key was put. For a present key the answer comes from the
     * stored device's isKAV().
     */
    public static boolean isKAV(String key) {
        boolean retval = false;
        // The containsKey check keeps get's null result for an unknown key from being
        // dereferenced.
        if (getKAVOSXCameras.containsKey(key)) {
            // key exists
            VideoDevice vd = getKAVOSXCameras.get(key);
            retval = vd.isKAV();
        } else {
            // key does not exist
            retval = false;
        }
        return retval;
    }
}
