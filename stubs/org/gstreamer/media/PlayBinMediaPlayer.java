/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.media;

import java.net.URI;
import java.util.concurrent.Executor;

import org.freedesktop.gstreamer.elements.PlayBin;
import org.gstreamer.Element;
import org.gstreamer.Pipeline;

/** Plays a URI through playbin. */
public class PlayBinMediaPlayer extends PipelineMediaPlayer {

	public PlayBinMediaPlayer(String name, Executor executor) {
		super(Pipeline.wrap(new PlayBin(name)), executor);
	}

	private PlayBin playbin() {
		return (PlayBin) getPipeline().gst1();
	}

	public void setURI(URI uri) {
		playbin().setURI(uri);
	}

	public void setVideoSink(Element sink) {
		playbin().setVideoSink((org.freedesktop.gstreamer.Element) sink.gst1());
	}

	/** null leaves the sound out. */
	public void setAudioSink(Element sink) {
		playbin().setAudioSink(sink == null ? org.freedesktop.gstreamer.ElementFactory.make("fakesink", null)
				: (org.freedesktop.gstreamer.Element) sink.gst1());
	}
}
