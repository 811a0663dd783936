/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.elements;

import java.nio.IntBuffer;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GhostPad;

/**
 * Converts video to 32-bit RGB and hands each frame's pixels to a listener.
 */
public class RGBDataSink extends Bin {

	public interface Listener {
		void rgbFrame(int width, int height, IntBuffer rgb);
	}

	public RGBDataSink(String name, final Listener listener) {
		super(name);
		Element convert = ElementFactory.make("ffmpegcolorspace", "ColorConverter");
		Element filter = ElementFactory.make("capsfilter", "ColorFilter");
		filter.setCaps(new Caps("video/x-raw-rgb, bpp=32, depth=24"));
		Element sink = ElementFactory.make("fakesink", "VideoSink");
		sink.connect((Element.HANDOFF) (element, buffer, pad) -> {
			org.gstreamer.Structure s = buffer.getCaps().getStructure(0);
			listener.rgbFrame(s.getInteger("width"), s.getInteger("height"), buffer.getByteBuffer().asIntBuffer());
			buffer.dispose();
		});
		addMany(convert, filter, sink);
		Element.linkMany(convert, filter, sink);
		addPad(new GhostPad("sink", convert.getStaticPad("sink")));
	}
}
