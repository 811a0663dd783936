package com.ralvirel.av4.video;

import java.util.EventListener;

public interface VideoListener<T extends VideoEvent> extends EventListener {
	/**
	 * Takes action when a video event occurs.
	 * @param event 
	 */
	public void onVideoEvent(T event);
}
