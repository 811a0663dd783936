package com.ralvirel.gst.listener;

import org.gstreamer.Bus;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets a pipeline to the given state (NULL by default) when it
 * reaches end of stream.
 */
public class SetStateOnEOS implements Bus.EOS{

	static final Logger logger = LoggerFactory.getLogger(SetStateOnEOS.class);
	
	final State state;
	
	public SetStateOnEOS() {
		this(org.gstreamer.State.NULL);
	}
	
	public SetStateOnEOS( State toSet ) {
		state = toSet;
	}
	
	@Override
	public void endOfStream(GstObject source) {
		logger.info("[EOS] source: {}", source);
		if( source instanceof Pipeline ) {
			((Pipeline)source).setState(state);
		}
	}

}
