/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.media;

import java.net.URI;

import org.gstreamer.Pipeline;
import org.gstreamer.media.event.MediaListener;

public interface MediaPlayer {

	Pipeline getPipeline();

	void setURI(URI uri);

	void play();

	void pause();

	void stop();

	boolean isPlaying();

	void addMediaListener(MediaListener listener);
}
