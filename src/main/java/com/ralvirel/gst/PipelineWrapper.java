package com.ralvirel.gst;

import com.ralvirel.gst.element.ElementWrapper;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.util.SettableFuture;

import java.util.concurrent.Future;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

/**
 * A pipeline wrapper class that adds features to the base Pipeline
 * class in Java-GStreamer, including the ability to start playback via a
 * Future that completes when playback stops or fails, and branching of the
 * pipeline through a tee element.
 */
public class PipelineWrapper extends Pipeline {
	
	private Element tee = null;
	// branch queues made so far: their names stay unique when a branch is removed
	private int queues = 0;
	
	/**
	 * Creates a pipeline without a name. The name of the pipeline will be
	 * chosen for you based on the base type of the pipeline.
	 */
	public PipelineWrapper() {}
	
	/**
	 * Creates a pipeline with a name.
	 * 
	 * @param name The name of pipeline.
	 */
	public PipelineWrapper(String name) {
		super(name);
	}
	
	/**
	 * The future is created before play() so its bus listeners are connected before any state
	 * change, end-of-stream or error message can be posted.
	 */
	public Future<ClockTime> startPlaying() {
		Future<ClockTime> f = new PlaybackFuture();
		play();
		return f;
	}
	
	public PipelineWrapper branch(Element... elements) {
		return branch(true, elements);
	}
	
	public PipelineWrapper branch(boolean addQueue, Element... elements) {
		if (tee == null) {
			tee = ElementFactory.make("tee", getName() + ".tee");
			// The tee is created on the first branch call and linked after the first element of
			// the sorted list; an empty pipeline throws here.
			Element last = getElementsSorted().get(0);
			add(tee);
			last.link(tee);
		}
		if (addQueue) {
			Element[] temp	= new Element[elements.length + 1];
			// The queue name counts the branch queues made, e.g. with two made already the next
			// queue is "queue-2".
			String name		= "queue-" + queues++;
			temp[0]			= ElementFactory.make("queue", name);
			System.arraycopy(elements, 0, temp, 1, elements.length);
			elements = temp;
		}
		addMany(elements);
		// The tee links to the first element of the branch, which is the added queue when addQueue
		// is true.
		tee.link(elements[0]);
		Element.linkMany(elements);
		return this;
	}
	
	public void removeBranch(Element... branchElem) {
		if (tee != null) {
			// Only the first branch element is unlinked from the tee; without a tee the call does
			// nothing.
			tee.unlink(branchElem[0]);
			removeMany(branchElem);
		}
	}
	
	public boolean hasTee() {
		return (tee != null);
	}
	
	public static PipelineWrapper createPipeline(String name, ElementWrapper... elements) {
		return createPipeline(name, LazySource.unwrap(elements));
	}
	
	public static PipelineWrapper createPipeline(String name, Element... elements) {
		PipelineWrapper pipe = new PipelineWrapper(name);
		pipe.addMany(elements);
		Element.linkMany(elements);
		return pipe;
	}

	public class PlaybackFuture extends SettableFuture<ClockTime> implements Future<ClockTime> {

		PlaybackFuture() {
			PipelineWrapper.this.getBus().connect(new Bus.ERROR() {
				@Override
				public void errorMessage(GstObject source, int code, String message) {
					// A bus error completes the future exceptionally with the code, message and
					// source.
					setError(new GstBusException(source, code, message));
				}
			});
			PipelineWrapper.this.getBus().connect(new Bus.STATE_CHANGED() {
				@Override
				public void stateChanged(GstObject source, State old, State current, State pending) {
					// The future completes with the clock time once the pipeline itself (not one of
					// its elements) is neither in nor heading to PLAYING; the isDone check keeps the
					// first result.
					if (source == PipelineWrapper.this && current != State.PLAYING && pending != State.PLAYING && !isDone())
						setResult(PipelineWrapper.this.getClock().getTime());
				}
			});
			PipelineWrapper.this.getBus().connect(new Bus.EOS() {
				@Override
				public void endOfStream(GstObject source) {
					if (!isDone())
						setResult(PipelineWrapper.this.getClock().getTime());
				}
			});
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			// The pipeline is paused before the future is marked cancelled.
			PipelineWrapper.this.pause();
			return super.cancel(mayInterruptIfRunning);
		}

	}

}
