/*
 * Builds, once per instance, a pipeline where a source feeds a tee that splits into a leaky
 * playback branch ending at the sink and a record branch ending at the repeater's sink.
 * getPipeline creates it lazily on the first call and returns the same object afterwards, so
 * source and sink must be set before then. The repeater's source side is exposed so that another
 * pipeline can consume the recorded frames.
 */
package com.ralvirel.gst.pipeline;

import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;
import com.ralvirel.gst.element.Tee;
import com.ralvirel.gst.repeater.Repeater;

import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Element;
import org.gstreamer.Pipeline;

public class LinkablePipeline implements PipelineWrapper {
	
	SourceWrapper source;
	SinkWrapper sink;
	
	Repeater repeater = new Repeater();
	
	final AtomicReference<Pipeline> pipeRef = new AtomicReference<>();
	
	public SourceWrapper getSource() {
		return source;
	}
	public void setSource(SourceWrapper source) {
		this.source = source;
	}
	public SinkWrapper getSink() {
		return sink;
	}
	public void setSink(SinkWrapper sink) {
		this.sink = sink;
	}
	
	public SourceWrapper getRepeaterSource() {
		return repeater.getSource();
	}
	public boolean stopTransfer() {
		return repeater.stopTransfer();
	}
	
	public boolean isInstantiated() {
		return pipeRef.get() != null;
	}
	
	@Override
	public synchronized Pipeline getPipeline() {
		if( pipeRef.get() == null ) {
			// The check and the creation both run under the method's lock, so createPipeline is
			// entered only while no pipeline is stored.
			pipeRef.compareAndSet(null, createPipeline());
		}
		return pipeRef.get();
	}
	
	protected Pipeline createPipeline() {
		Tee tee = new Tee();
		GstQueue playbackQueue = new GstQueue();
		// A downstream-leaky queue limited to five buffers drops the oldest ones when the sink
		// lags, so the tee and the record branch are not held up.
		playbackQueue.setLeaky(GstQueue.Leaky.DOWNSTREAM_LEAKY);
		// Set max size to 5 buffers.
		playbackQueue.setMaxSizeInBuffers(5L);
		GstQueue recordQueue = new GstQueue();
		
		Pipeline pipe = new Pipeline();
		Element[] elements = LazyElement.unwrap(source, tee, playbackQueue, sink, recordQueue, repeater.getSink());
		pipe.addMany(elements);
		
		source.filter(tee).filter(playbackQueue).link(sink);
		tee.filter(recordQueue).link(repeater.getSink());

		return pipe;
	}

}
