/*
 * Turns the playback of a pipeline into a future. play connects error, state-change and
 * end-of-stream listeners to the pipeline's bus and then sets the pipeline PLAYING, both inside
 * Gst.invokeAndWait, so the listeners are in place before playback starts. The future completes
 * with the pipeline clock time at EOS or at a change to NULL, whichever comes first, and fails
 * with a GstBusException on a bus error.
 */
package com.ralvirel.gst.listener;

import com.ralvirel.gst.GstBusException;
import com.ralvirel.util.SettableFuture;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.Gst;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

public class PlaybackFuture extends SettableFuture<ClockTime>{

	private final Pipeline pipe;
	
	PlaybackFuture( Pipeline pipe ) {
		this.pipe = pipe;
	}
	
	void init() {
		pipe.getBus().connect(new Bus.ERROR(){
			public void errorMessage(GstObject source, int code, String message) {
				setError(new GstBusException(source, code, message));
			}});
		
		pipe.getBus().connect(new Bus.STATE_CHANGED(){

			public void stateChanged(GstObject source, State old,
					State current, State pending) {
				// Fires for any element on this bus that reaches NULL, not only for the pipeline
				// itself.
				if( current == State.NULL ) {
					if( !isDone() ) {
						setResult(pipe.getClock().getTime());
					}
				}
			}});
		
		pipe.getBus().connect(new Bus.EOS(){

			public void endOfStream(GstObject source) {
				// The isDone check means a later EOS or NULL change leaves the first result in
				// place.
				if( !isDone() ) {
					setResult(pipe.getClock().getTime());
				}
			}});
	}

	public Pipeline getPipeline() {
		return pipe;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		pipe.setState(State.NULL);
		return super.cancel(mayInterruptIfRunning);
	}

	public static PlaybackFuture play(Pipeline pipe) {
		final PlaybackFuture future = new PlaybackFuture(pipe);
		Gst.invokeAndWait(new Runnable(){

			public void run() {
				future.init();
				future.getPipeline().setState(State.PLAYING);
			}});
		return future;
	}
}
