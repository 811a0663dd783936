/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.elements;

import java.io.IOException;

import org.freedesktop.gstreamer.elements.AppSrc;
import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.State;
import org.gstreamer.lowlevel.GstAPI;

/**
 * A source written in Java, over an appsrc: each time data is wanted it fills
 * a buffer of "blocksize" bytes; anything but OK ends the stream.
 */
public abstract class CustomSrc extends Element {

	private boolean started;
	private long offset;

	protected CustomSrc(Class<? extends CustomSrc> type, String name) {
		super(new AppSrc(name));
		AppSrc src = (AppSrc) gst1();
		src.set("format", org.freedesktop.gstreamer.Format.TIME);
		src.set("is-live", true);
		src.connect((AppSrc.NEED_DATA) (s, length) -> fill());
	}

	private synchronized void fill() {
		AppSrc src = (AppSrc) gst1();
		if (!started) {
			started = srcStart();
			srcNegotiate();
		}
		int size = ((Number) get("blocksize")).intValue();
		Buffer buffer = new Buffer(size);
		FlowReturn r;
		try {
			r = srcFillBuffer(offset, size, buffer);
		} catch (IOException e) {
			r = FlowReturn.ERROR;
		}
		if (r == FlowReturn.OK) {
			offset += size;
			if (src.getCaps() == null && buffer.getCaps() != null) {
				getSrcPads().get(0).setCaps(buffer.getCaps());
			}
			src.pushBuffer(gst1Buffer(buffer));
		} else {
			buffer.dispose();
			src.endOfStream();
		}
	}

	@Override
	protected synchronized void stateSet(State state) {
		if (started && (state == State.NULL || state == State.READY)) {
			started = false;
			srcStop();
		}
	}

	protected boolean srcStart() {
		return true;
	}

	protected boolean srcStop() {
		return true;
	}

	protected abstract FlowReturn srcFillBuffer(long offset, int size, Buffer buffer) throws IOException;

	protected boolean srcSeek(GstAPI.GstSegmentStruct segment) throws IOException {
		return false;
	}

	protected Caps srcGetCaps() {
		return null;
	}

	protected boolean srcNegotiate() {
		return true;
	}
}
