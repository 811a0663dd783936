/*
 * Builds a Bin on demand that turns incoming video into one JPEG file per frame. Frames pass
 * through colorspace conversion, a videorate plus caps filter that pins YUV I420 at the configured
 * framerate, a queue and jpegenc. The frames then reach either a zipping multi-file sink or a
 * plain directory multi-file sink, as zipDirectory selects. The name, directory, prefix, framerate
 * and zip choice are all read when createElement builds the bin, so they must be set before then.
 */
package com.ralvirel.gst.encoder;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.MutableElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;
import com.ralvirel.gst.sink.MultiFileSink;
import com.ralvirel.gst.sink.ZipMultiFileSink;

import java.io.File;

import org.gstreamer.Bin;
import org.gstreamer.Element;
import org.gstreamer.Fraction;
import org.gstreamer.GhostPad;

public class JpegFileEncoder extends LazyElement implements SinkWrapper {
    private VideoCaps caps;
    private ColorspaceConverter colorspace = new ColorspaceConverter("colorspace");
    private MutableElement videorate = new MutableElement("videorate");
    private CapsFilter videorateFilter = new CapsFilter("videorate-filter");
    private GstQueue queue = new GstQueue("encode-queue");
    private MutableElement encoder = new MutableElement("jpegenc", "encoder");

    /**
     * Created in createElement according to zipDirectory; it is null until the bin is built.
     */
    private SinkWrapper sink = null;
    private File directory;
    private String prefix = "";
    /**
     * Defaults to writing into a zip sink.
     */
    private boolean zipDirectory = true;

    public JpegFileEncoder() {
        this(null, null, null);
    }

    public JpegFileEncoder(String name) {
        this(name, null, null);
    }

    public JpegFileEncoder(String name, File dir) {
        this(name, dir, null);
    }

    /**
     * A null prefix is allowed here and is replaced with a timestamp when the bin is built.
     */
    public JpegFileEncoder(String name, File dir, String prefix) {
        super();

        caps = new VideoCaps(VideoColorspace.YUV);

        setName(name);
        setDirectory(dir);
        setFileNamePrefix(prefix);

        caps.setColorspace(VideoColorspace.YUV.toString());
        caps.setFormat("I420");
    }

    public Fraction getFramerate() {
        return caps.getFramerate();
    }

    public void setFramerate(Fraction framerate) {
        caps.setFramerate(framerate);
    }

    public boolean isZipDirectory() {
        return zipDirectory;
    }

    public void setZipDirectory(boolean zipDirectory) {
        this.zipDirectory = zipDirectory;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public String getFileNamePrefix() {
        return prefix;
    }

    public void setFileNamePrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    protected Element createElement() {
        Bin bin;
        if (getName() != null) {
            bin = new Bin(getName());
        } else {
            bin = new Bin();
        }

        // The generated timestamp is stored back into the field, so later builds and
        // getFileNamePrefix return the same prefix.
        if (prefix == null) {
            prefix = String.valueOf(System.currentTimeMillis());
        }

        if (zipDirectory) {
            ZipMultiFileSink zipSink = new ZipMultiFileSink("sink");
            zipSink.setDirectory(directory);
            // The template numbers each file with six zero-padded digits after the prefix, so
            // frame 42 becomes "<prefix>_000042.jpg".
            zipSink.setFilenameTemplate(prefix + "_%06d.jpg");
            sink = zipSink;
        } else {
            MultiFileSink dirSink = new MultiFileSink("sink");
            dirSink.setDirectory(directory);
            dirSink.setFilenameTemplate(prefix + "_%06d.jpg");
            sink = dirSink;
        }

        // The caps are read here, so the framerate must be set before the bin is built for the
        // videorate to enforce it.
        videorateFilter.setCaps(caps.toCaps());

        Element[] elements = LazySource.unwrap(colorspace, videorate, videorateFilter, queue, encoder, sink);
        bin.addMany(elements);
        // Links the elements in array order, one after another, from the colorspace converter to
        // the sink.
        Bin.linkMany(elements);

        // Exposes the converter's first sink pad as "sink", which is the bin's only input.
        bin.addPad(new GhostPad("sink", colorspace.getElement().getSinkPads().get(0)));

        return bin;
    }
}
