/*
 * Builds a straight source, encoder, sink pipeline from three wrappers set through the accessors.
 * Each getPipeline call creates a new Pipeline, adds the three unwrapped elements and links them
 * in that order, so all three are set first.
 */
package com.ralvirel.gst.pipeline;

import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;

import org.gstreamer.Element;
import org.gstreamer.Pipeline;

public class RecodingPipeline implements PipelineWrapper {
	
	private SourceWrapper source;
	private FilterWrapper encoder;
	private SinkWrapper sink;

	@Override
	public Pipeline getPipeline() {
		Element[] elems = LazyElement.unwrap(source, encoder, sink );
		Pipeline pipe = new Pipeline();
		pipe.addMany(elems);
		// Links each element to the next one in array order: source to encoder, then encoder to
		// sink.
		Element.linkMany(elems);
		
		return pipe;
	}

	public SourceWrapper getSource() {
		return source;
	}

	public void setSource(SourceWrapper source) {
		this.source = source;
	}

	public FilterWrapper getEncoder() {
		return encoder;
	}

	public void setEncoder(FilterWrapper encoder) {
		this.encoder = encoder;
	}

	public SinkWrapper getSink() {
		return sink;
	}

	public void setSink(SinkWrapper sink) {
		this.sink = sink;
	}

}
