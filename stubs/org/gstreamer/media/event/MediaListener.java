/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.media.event;

import java.util.EventListener;

public interface MediaListener extends EventListener {

	void start(StartEvent event);

	void pause(StopEvent event);

	void stop(StopEvent event);

	void endOfMedia(EndOfMediaEvent event);

	void positionChanged(PositionChangedEvent event);

	void durationChanged(DurationChangedEvent event);
}
