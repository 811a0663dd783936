package com.ralvirel.av4.resource;

import com.ralvirel.gst.caps.VideoCaps;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gstreamer.Fraction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A video caps property that bundles three properties in a single object.
 * The actual values are resolved in the context of the application.
 * The params are:
 * <ul>
 * <li>size:       Width x Height</li>
 * <li>framerate:  Numerator / Denominator</li>
 * <li>colorspace: the gstreamer colorspace for the content</li>
 * </ul>
 * These three params are represented as Strings but are stored in
 * the {@link AV4Service} as {@link DefaultableProperty} top level resources
 * and are resolved at any given time to form a single caps object for use
 * in constructing gstreamer pipelines.
 *
 * @see DefaultableProperty
 * @see AV4Service
 */
public class VideoCapsProperty extends DefaultableProperty {

    static final Logger logger = LoggerFactory.getLogger(AV4Service.class);

    private DefaultableProperty size;
    private DefaultableProperty framerate;
    private volatile VideoCaps value = null;

    public VideoCapsProperty(String name, VideoCaps caps) {
        super(name + ".colorspace", caps != null ? caps.getColorspace() : null);
        String size = null;
        if (caps != null && caps.getWidth() != null && caps.getHeight() != null)
            size = "" + caps.getWidth() + "x" + caps.getHeight();
        this.size = new DefaultableProperty(name + ".size", size);
        String framerate = null;
        if (caps != null && caps.getFramerate() != null)
            framerate = caps.getFramerate().numerator + "/" + caps.getFramerate().denominator;
        this.framerate = new DefaultableProperty(name + ".framerate", framerate);
    }

    public VideoCaps getVideoCaps() {
        if (value == null) {
            synchronized (this) {
                if (value == null)
                    value = instantiate();
            }
        }
        return value;
    }

    private VideoCaps instantiate() {
        AV4Service av4 = AV4Service.getInstance();
        VideoCaps caps = new VideoCaps();
        // -- populate colorspace
        String colorspace = av4.get(this);
        if (colorspace != null)
            caps.setColorspace(colorspace);

        // -- populate size
        String size = av4.get(this.size);
        if (size != null) {
            Pattern p = Pattern.compile("^\\s*(\\d+)\\s*[xX]\\s*(\\d+)\\s*$");
            Matcher m = p.matcher(size);
            if (m.matches()) {
                caps.setWidth(Integer.valueOf(m.group(1)));
                caps.setHeight(Integer.valueOf(m.group(2)));
            } else
                logger.warn("Invalid value: {} for property: {}, should be of the form #x#",
                        size, this.size.getPropertyName());
        }

        // -- populate framerate
        String framerate = av4.get(this.framerate);
        if (framerate != null) {
            Pattern p = Pattern.compile("^\\s*(\\d+)\\s*(/\\s*(\\d+))?\\s*$");
            Matcher m = p.matcher(framerate);
            if (m.matches()) {
                int num = Integer.valueOf(m.group(1));
                int den;
                // the denominator is optional and defaults to 1
                if (m.group(3) != null)
                    den = Integer.valueOf(m.group(3));
                else
                    den = 1;
                caps.setFramerate(new Fraction(num, den));
            } else
                logger.warn("Invalid value: {} for property: {}, should be of the form #/#",
                        framerate, this.framerate.getPropertyName());
        }
        return caps;
    }
}
