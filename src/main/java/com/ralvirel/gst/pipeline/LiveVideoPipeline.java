/*
 * Runs a live preview pipeline and, on request, a second record pipeline fed from it, and tracks
 * both with a four-state machine. play builds the live pipeline (source, tee, leaky playback queue
 * and live sink, plus a queue into a repeater sink) and moves from STOPPED to PLAYING. record
 * builds the record pipeline from the repeater source and the encoder and moves to ENCODER_BUSY.
 * That pipeline's bus listener then moves to RECORDING when the encoder element reaches PLAYING,
 * and back to PLAYING when it reaches NULL. Listeners are told of each change through an executor.
 */
package com.ralvirel.gst.pipeline;

import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;
import com.ralvirel.gst.element.Tee;
import com.ralvirel.gst.encoder.AviEncoder;
import com.ralvirel.gst.encoder.BaseEncoder;
import com.ralvirel.gst.listener.EchoListener;
import com.ralvirel.gst.listener.SetStateOnEOS;
import com.ralvirel.gst.repeater.Repeater;
import com.ralvirel.gst.repeater.RepeaterSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.gstreamer.Bus;
import org.gstreamer.Element;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.event.EOSEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveVideoPipeline {

	final Logger logger = LoggerFactory.getLogger(LinkablePipeline.class);
	
	SourceWrapper source;
	SinkWrapper liveSink;
	SinkWrapper encoder;

	Repeater repeaterRGB;
	Repeater repeaterYUV;
	/**
	 * The repeater feeding the current record pipeline; the only assignment sets it to
	 * repeaterRGB.
	 */
	Repeater activeRepeater;
	
	
	public static enum State {STOPPED, PLAYING, ENCODER_BUSY, RECORDING };
	public static interface StateChangeListener {public void stateChanged(State oldState, State newState); }
	/**
	 * A synchronized set, whose iteration must also hold its monitor; ListenerNotifier does this.
	 */
	final Set<StateChangeListener> listeners = Collections.synchronizedSet(new HashSet<StateChangeListener>());
	final ExecutorService listenerNotificationExecutor;
	
	/**
	 * Guards state, the wrappers and the pipeline fields, and every caller of setState holds it.
	 */
	final Object lock = new Object();
	
	State state = State.STOPPED;

	Pipeline livePipe = null;
	Pipeline recordPipe = null;
	
	public LiveVideoPipeline() {
		this(Executors.newSingleThreadExecutor());
	}
	
	public LiveVideoPipeline(ExecutorService listenerNotificationExecutor) {
		this.listenerNotificationExecutor = listenerNotificationExecutor;
	}
	
	public void addStateChangeListener(StateChangeListener listener) {
		listeners.add(listener);
	}
	public void removeStateChangeListener(StateChangeListener listener) {
		listeners.remove(listener);
	}
	
	public SourceWrapper getSource() {
		synchronized (lock) {
			return source;
		}
	}
	
	public void setSource(SourceWrapper source) {
		synchronized(lock) {
			this.source = source;
		}
	}
	
	public SinkWrapper getSink() {
		synchronized (lock) {
			return this.liveSink;
		}
	}
	
	public void setSink(SinkWrapper sink) {
		synchronized (lock) {
			this.liveSink = sink;
		}
	}
	
	public SinkWrapper getEncoder() {
		synchronized (lock) {
			return this.encoder;
		}
	}
	
	public State getState() {
		synchronized (lock) {
			return state;
		}
	}
	
	public void play() {
		synchronized (lock) {
			switch( state ) {
			case STOPPED:
				startLivePipeline();
				break;
			case RECORDING:
				shutdownRecordingPipeline();
			// From RECORDING this only begins the shutdown; the state returns to PLAYING later,
			// when the encoder reports NULL.
			default:
				break;
			}
		}
	}
	
	public void stop() {
		synchronized (lock) {
			switch( state ) {
			case PLAYING:
				shutdownLivePipeline();
				break;
			// Only PLAYING is stopped; while the encoder is busy or recording, stop does nothing.
			default:
				break;
			}
		}
	}
	
	/**
	 * Add the encoder and start recording.
	 */
	public void record( SinkWrapper encoder ) {
		synchronized (lock) {
			switch( state ) {
			case STOPPED:
				System.out.println("was stopped");
				// The lock is reentrant, so play can run here. Afterwards the state is PLAYING,
				// and the case falls through to store the encoder.
				play();
				logger.warn("Transitioning from STOPPED to RECORDING, this is only lightly tested...");
			case PLAYING:
				System.out.println("was playing");
				this.encoder = encoder;
				System.out.println("added encoder " + this.encoder.toString());
				// builds a separate record pipeline fed by the repeater
				boolean rgb = encoder instanceof AviEncoder;
				startRecordingPipeline( rgb );
				break;
			case ENCODER_BUSY:
				System.out.println("was encoder_busy");
			// ENCODER_BUSY falls through to here, so calling record while the encoder starts up or
			// drains also throws.
			case RECORDING:
				System.out.println("was recording");
				throw new IllegalStateException("Recording already in progress");
			default:
				break;
			}
		}
	}
	
	public void stopRecord() {
		synchronized (lock) {
			switch(state) {
			case RECORDING:
				shutdownRecordingPipeline();
				break;
			default:
				break;
			}
		}
	}
	
	private Pipeline createLivePipeline() {
		/*
		  source >- tee-rgb >- playback queue >- live sink
		                    |
		                    |- record queue RGB >- repeater RGB sink
		 */
		repeaterRGB = new Repeater();
		repeaterRGB.setSinkName("repeater-sink-rgb");
		
		
		Tee teeRGB = new Tee("tee-rgb");
		
		
		GstQueue playbackQueue = new GstQueue();
		// Leaky downstream drops the oldest queued buffers when the live sink lags, so the tee
		// keeps feeding the record branch.
		playbackQueue.setLeaky(GstQueue.Leaky.DOWNSTREAM_LEAKY);
		// Set max size to 5 buffers.
		playbackQueue.setMaxSizeInBuffers(5L);
		
		GstQueue recordQueueRGB = new GstQueue();
		
		playbackQueue.getElement().setName("pbq");
		recordQueueRGB.getElement().setName("queue-rgb");
		
		Element[] elements = LazyElement.unwrap(source, teeRGB, playbackQueue, liveSink, recordQueueRGB, repeaterRGB.getSink());
		Pipeline pipe = new Pipeline("live");
		pipe.addMany(elements);
		
		source
			.filter(teeRGB)
		 	.filter(playbackQueue)
		 	.link(liveSink);
		
		teeRGB
			.filter(recordQueueRGB)
			.link(repeaterRGB.getSink());
		
		return pipe;
	}
	
	private void startLivePipeline() {
		livePipe = createLivePipeline();
		livePipe.setState(org.gstreamer.State.PLAYING);
		setState(State.PLAYING);
	}
	
	private void shutdownLivePipeline() {
		livePipe.setState(org.gstreamer.State.NULL);
		setState(State.STOPPED);
	}
	
	private Pipeline createRecordingPipeline(boolean bRGB) {
		Pipeline pipe = new Pipeline("record");
		
		activeRepeater = repeaterRGB;
		RepeaterSource rs = (RepeaterSource) activeRepeater.getSource();
		
		if( encoder instanceof BaseEncoder ) {
			BaseEncoder be = (BaseEncoder) encoder;
			// Example: an encoder with no caps gets YUV caps, and if the repeater source reports
			// 640 by 480, those become the caps' width and height.
			VideoCaps vc = be.getVideoCaps();
			if( vc == null ) {
				vc = new VideoCaps( VideoColorspace.YUV );
			}
			// size the encoder caps to the repeater's frame size
			vc.setWidth( rs.getWidth() );
			vc.setHeight( rs.getHeight() );
			be.setVideoCaps(vc);
		}


		Element[] elements = LazyElement.unwrap(activeRepeater.getSource(), encoder);
		
		// On EOS from the record pipeline, this sets it to NULL, which RecordPipelineStateListener
		// turns into the return to PLAYING.
		pipe.getBus().connect(new SetStateOnEOS());
		pipe.getBus().connect(new RecordPipelineStateListener(encoder.getElement()));
		
		EchoListener.echoMessages(pipe.getBus());
		
		pipe.addMany(elements);
		Pipeline.linkMany( elements );
		
		activeRepeater.setActive(true);
		
		return pipe;
	}
	
	private void startRecordingPipeline(boolean bRGB) {
		recordPipe = createRecordingPipeline(bRGB);
		// ENCODER_BUSY is set before PLAYING is requested. The bus callback only promotes from
		// ENCODER_BUSY, and it waits on lock until record returns.
		setState(State.ENCODER_BUSY);
		recordPipe.setState(org.gstreamer.State.PLAYING);
	}
	
	private void shutdownRecordingPipeline() {
		activeRepeater.stopTransfer();
		activeRepeater.setActive(false);
		
		if( encoder instanceof BaseEncoder ) {
			SourceWrapper audioSrc = ((com.ralvirel.gst.encoder.BaseEncoder)encoder).getAudioSource();
			if( audioSrc != null ) {
				audioSrc.getElement().getSrcPads().get(0).pushEvent(new EOSEvent());
			}
		}
		
		// The state stays ENCODER_BUSY until the record pipeline reaches NULL through the EOS
		// handling set up in createRecordingPipeline.
		setState(State.ENCODER_BUSY);
	}

	/**
	 * Carries one transition to the listeners; it is created while lock is held and runs later on
	 * the executor.
	 */
	class ListenerNotifier implements Runnable {
		final State old;
		final State current;
		
		ListenerNotifier( State old, State current) {
			this.old = old;
			this.current = current;
		}

		@Override
		public void run() {
			// Holding the set's monitor keeps add and remove from changing it during the loop.
			synchronized (listeners) {
				for( StateChangeListener listener : listeners ) {
					listener.stateChanged(old, current);
				}
			}
		}
		
	}
	
	/**
	 * Callers hold lock. Notification is asynchronous, so a listener may run after later
	 * transitions have already happened; with the default single-thread executor, notifications
	 * still arrive in order.
	 */
	private void setState(State newState) {
		State oldState = state;
		state = newState;
		System.out.println("setState: " + newState.toString());
		if( listeners.size() > 0 ) {
			listenerNotificationExecutor.execute(new ListenerNotifier(oldState, newState));
		}
		System.out.println("setState: listeners notified");
	}
	
	/**
	 * Watches the record pipeline's bus and reacts only to state changes of the encoder element it
	 * was given.
	 */
	class RecordPipelineStateListener implements Bus.STATE_CHANGED {
		
		Element sink;
		
		RecordPipelineStateListener( Element sink ) {
			this.sink = sink;
		}
		
		public void stateChanged(GstObject source, org.gstreamer.State old, org.gstreamer.State current,
				org.gstreamer.State pending) {
			// An identity check: messages from other elements are ignored, and once sink is
			// cleared at NULL no later message matches.
			if(source == sink ) {
				System.out.println("recording state: " + source.toString() + " " + old.toString() + " " + current.toString() + " " + pending.toString() );
				if( current == org.gstreamer.State.PLAYING ) {
					synchronized(lock) {
						if( state == State.ENCODER_BUSY ) {
							setState(State.RECORDING);
						}
					}
				} else if( current == org.gstreamer.State.NULL ) {
					// Detaches the repeater source from the finished record pipeline before the
					// reference to that pipeline is dropped.
					recordPipe.remove(activeRepeater.getSource().getElement());
					synchronized(lock) {
						
						sink = null;
						recordPipe = null;
						setState(State.PLAYING);
					}
				}
			}
		}
	}
}
