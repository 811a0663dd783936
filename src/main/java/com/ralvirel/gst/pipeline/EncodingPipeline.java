/*
 * Builds a pipeline in which the video source feeds a tee. One branch of the tee goes straight to
 * the live video sink, and the other goes through a queue into the repeater's sink. The wrappers
 * are set through the accessors before getPipeline is called, and each call creates a new
 * Pipeline, tee and queue around the same wrappers and repeater.
 */
package com.ralvirel.gst.pipeline;

import com.ralvirel.gst.element.ElementWrapper;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;
import com.ralvirel.gst.element.Tee;
import com.ralvirel.gst.repeater.Repeater;

import org.gstreamer.Element;
import org.gstreamer.Pipeline;

public class EncodingPipeline implements PipelineWrapper {
	
	private SourceWrapper videoSource;
	private SourceWrapper audioSource;
	private SinkWrapper liveVideoSink;
	private SinkWrapper encodingSink;
	
	private Repeater repeater = new Repeater();
	
	@Override
	public Pipeline getPipeline() {
		
		Tee tee = new Tee();
		GstQueue queue = new GstQueue();
		
		Pipeline pipe = new Pipeline();
		Element[] elements = LazyElement.unwrap(tee, queue, videoSource, audioSource, liveVideoSink, repeater.getSink());
		pipe.addMany(elements);
		
		videoSource.filter(tee).link(liveVideoSink);
		// The queue gives the repeater branch its own streaming thread, so it does not run in step
		// with the live branch.
		tee.filter(queue).link(repeater.getSink());
		
		return pipe;
	}

	public ElementWrapper getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(SourceWrapper videoSource) {
		this.videoSource = videoSource;
	}

	public SourceWrapper getAudioSource() {
		return audioSource;
	}

	public void setAudioSource(SourceWrapper audioSource) {
		this.audioSource = audioSource;
	}

	public SinkWrapper getLiveVideoSink() {
		return liveVideoSink;
	}

	public void setLiveVideoSink(SinkWrapper liveVideoSink) {
		this.liveVideoSink = liveVideoSink;
	}

	public SinkWrapper getEncodingSink() {
		return encodingSink;
	}

	public void setEncodingSink(SinkWrapper encodingSink) {
		this.encodingSink = encodingSink;
	}
}
