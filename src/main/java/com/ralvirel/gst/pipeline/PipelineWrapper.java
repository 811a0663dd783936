/*
 * A common interface for classes that build or hold a GStreamer Pipeline.
 */
package com.ralvirel.gst.pipeline;

import org.gstreamer.Pipeline;

public interface PipelineWrapper {
	public Pipeline getPipeline();
}
