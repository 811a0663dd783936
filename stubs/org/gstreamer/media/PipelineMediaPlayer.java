/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.gstreamer.media.event.DurationChangedEvent;
import org.gstreamer.media.event.EndOfMediaEvent;
import org.gstreamer.media.event.MediaListener;
import org.gstreamer.media.event.PositionChangedEvent;
import org.gstreamer.media.event.StartEvent;
import org.gstreamer.media.event.StopEvent;

/**
 * Plays a pipeline and tells its listeners, through the executor, of start,
 * pause, stop, the end of the media, the duration and, each half second while
 * playing, the position.
 */
public abstract class PipelineMediaPlayer implements MediaPlayer {

	private final Pipeline pipeline;
	private final Executor executor;
	private final List<MediaListener> listeners = new CopyOnWriteArrayList<MediaListener>();
	private ScheduledFuture<?> ticker;
	private long duration = -1;

	protected PipelineMediaPlayer(final Pipeline pipeline, Executor executor) {
		this.pipeline = pipeline;
		this.executor = executor;
		pipeline.getBus().connect((Bus.STATE_CHANGED) (source, old, current, pending) -> {
			if (source == pipeline) {
				if (current == State.PLAYING) {
					fire(l -> l.start(new StartEvent(this)));
				} else if (current == State.PAUSED && old == State.PLAYING) {
					fire(l -> l.pause(new StopEvent(this)));
				}
			}
		});
		pipeline.getBus().connect((Bus.EOS) source -> fire(l -> l.endOfMedia(new EndOfMediaEvent(this))));
	}

	private void fire(Consumer<MediaListener> event) {
		for (final MediaListener l : listeners) {
			executor.execute(() -> event.accept(l));
		}
	}

	public Pipeline getPipeline() {
		return pipeline;
	}

	public void addMediaListener(MediaListener listener) {
		listeners.add(listener);
	}

	public boolean isPlaying() {
		return pipeline.getState(0) == State.PLAYING;
	}

	public synchronized void play() {
		pipeline.setState(State.PLAYING);
		if (ticker == null) {
			ticker = Gst.getExecutor().scheduleAtFixedRate(this::tick, 0, 500, TimeUnit.MILLISECONDS);
		}
	}

	private void tick() {
		long d = pipeline.queryDuration().toNanos();
		if (d > 0 && d != duration) {
			duration = d;
			fire(l -> l.durationChanged(new DurationChangedEvent(this, ClockTime.fromNanos(d))));
		}
		final ClockTime position = pipeline.queryPosition();
		fire(l -> l.positionChanged(new PositionChangedEvent(this, position)));
	}

	public synchronized void pause() {
		pipeline.setState(State.PAUSED);
	}

	public synchronized void stop() {
		if (ticker != null) {
			ticker.cancel(false);
			ticker = null;
		}
		duration = -1;
		pipeline.setState(State.NULL);
		fire(l -> l.stop(new StopEvent(this)));
	}
}
