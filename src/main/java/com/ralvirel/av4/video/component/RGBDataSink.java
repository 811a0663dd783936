package com.ralvirel.av4.video.component;

import java.nio.IntBuffer;

import org.gstreamer.Bin;
import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GhostPad;
import org.gstreamer.Pad;
import org.gstreamer.Structure;

/**
 * Converts video to 32-bit RGB and hands each frame to a listener, on the
 * sink's streaming thread. Pixels are ints 0x00RRGGBB.
 */
public class RGBDataSink extends Bin {

	public interface Listener {

		/**
		 * A copy of the frame's pixels.
		 */
		void rgbFrame(int width, int height, IntBuffer rgb);

		/**
		 * The frame's own pixels; the listener disposes the buffer when done.
		 */
		void rgbFrame2(int width, int height, IntBuffer rgb, Buffer buffer);
	}

	private final Element sink;

	private volatile boolean passDirectBuffer;

	public RGBDataSink(String name, final Listener listener) {
		super(name);
		Element convert = ElementFactory.make("ffmpegcolorspace", "ColorConverter");
		Element filter = ElementFactory.make("capsfilter", "ColorFilter");
		filter.setCaps(new Caps("video/x-raw-rgb, bpp=32, depth=24"));
		sink = ElementFactory.make("fakesink", "VideoSink");
		sink.set("signal-handoffs", true);
		sink.set("sync", true);
		sink.connect(new Element.HANDOFF() {
			public void handoff(Element element, Buffer buffer, Pad pad) {
				Structure s = buffer.getCaps().getStructure(0);
				int width = s.getInteger("width");
				int height = s.getInteger("height");
				IntBuffer rgb = buffer.getByteBuffer().asIntBuffer();
				if (passDirectBuffer) {
					listener.rgbFrame2(width, height, rgb, buffer);
				} else {
					IntBuffer copy = IntBuffer.allocate(rgb.remaining());
					copy.put(rgb).flip();
					buffer.dispose();
					listener.rgbFrame(width, height, copy);
				}
			}
		});
		addMany(convert, filter, sink);
		Element.linkMany(convert, filter, sink);
		addPad(new GhostPad("sink", convert.getStaticPad("sink")));
	}

	/**
	 * Whether listeners get the frame's own pixels rather than a copy.
	 */
	public void setPassDirectBuffer(boolean passDirectBuffer) {
		this.passDirectBuffer = passDirectBuffer;
	}

	/**
	 * The sink whose handoffs carry the RGB frames.
	 */
	public Element getSinkElement() {
		return sink;
	}
}
