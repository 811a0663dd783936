/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.elements;

import java.io.IOException;

import org.freedesktop.gstreamer.elements.AppSink;
import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.State;

/**
 * A sink written in Java, over an appsink: it starts at the first buffer and
 * stops when its pipeline stops.
 */
public abstract class CustomSink extends Element {

	private boolean started;

	protected CustomSink(Class<? extends CustomSink> type, String name) {
		super(new AppSink(name));
		AppSink sink = (AppSink) gst1();
		sink.set("emit-signals", true);
		sink.connect((AppSink.NEW_SAMPLE) s -> render(s.pullSample()));
	}

	private synchronized org.freedesktop.gstreamer.FlowReturn render(org.freedesktop.gstreamer.Sample sample) {
		if (!started) {
			started = sinkStart();
		}
		try {
			return org.freedesktop.gstreamer.FlowReturn.valueOf(sinkRender(wrap(sample)) == FlowReturn.OK ? "OK" : "EOS");
		} catch (IOException e) {
			return org.freedesktop.gstreamer.FlowReturn.ERROR;
		}
	}

	@Override
	protected synchronized void stateSet(State state) {
		if (started && (state == State.NULL || state == State.READY)) {
			started = false;
			sinkStop();
		}
	}

	protected boolean sinkStart() {
		return true;
	}

	protected boolean sinkStop() {
		return true;
	}

	protected abstract FlowReturn sinkRender(Buffer buffer) throws IOException;
}
