/*
 * Keeps video event listeners, each registered for an event class, and delivers events to them on
 * the Swing event dispatch thread. A call from another thread re-posts itself with invokeLater, so
 * listeners only run on that thread. Entries sit in a concurrent queue, so adding or removing from
 * any thread while an event is being delivered does not throw.
 */
package com.ralvirel.av4.video;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

public class VideoListenerList {

	private static class ListEntry<T extends VideoEvent> {
		Class<? extends T> type;
		VideoListener<T> listener;
		
		public ListEntry(Class<? extends T> type, VideoListener<T> listener) {
			this.type = type; this.listener = listener;
		}
		
		
	}
	final private ConcurrentLinkedQueue<ListEntry<? extends VideoEvent>> listeners = new ConcurrentLinkedQueue<ListEntry<? extends VideoEvent>>();

	@SuppressWarnings("unchecked")
	public void fireEvent(final VideoEvent event) {
		assert event != null;
		if (SwingUtilities.isEventDispatchThread()) {
			for (final ListEntry<? extends VideoEvent> entry : listeners) {
				// isAssignableFrom also matches subclasses, so an entry registered for VideoEvent
				// itself receives every event.
				if (entry.type.isAssignableFrom(event.getClass()))
					((VideoListener<VideoEvent>)entry.listener).onVideoEvent(event);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireEvent(event);
				}
			});
		}
	}
	
	public <T extends VideoEvent> void addListener(Class<? extends T> type, VideoListener<T> listener) {
		listeners.add(new ListEntry<T>(type, listener));
	}
	
	public <T extends VideoEvent> void removeListener(Class<? extends T> type, VideoListener<T> listener) {
		Iterator<ListEntry<?>> it = (Iterator)listeners.iterator();
		while (it.hasNext()) {
			ListEntry<? extends VideoEvent> entry = it.next();
			// The type must be equal and the listener identical, and all such entries go, so
			// registering the same pair twice and removing it once leaves none.
			if (entry.type.equals(type) && entry.listener == listener)
				it.remove();
		}
	}
	
	public <T extends VideoEvent> void removeListener(VideoListener<T> listener) {
		Iterator<ListEntry<?>> it = (Iterator)listeners.iterator();
		while (it.hasNext()) {
			ListEntry<? extends VideoEvent> entry = it.next();
			// Drops the listener from every event type it was registered for.
			if (entry.listener == listener)
				it.remove();
		}
	}
}
