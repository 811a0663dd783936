/*
 * Keeps listeners, each registered for an ImageEvent class, and delivers events to them on the
 * Swing event dispatch thread. Calls to fireEvent from other threads are re-posted with
 * invokeLater. The backing queue is concurrent, so adding or removing during delivery does not
 * throw.
 */
package com.ralvirel.av4.image;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.SwingUtilities;

/**
 * Image Listener list.
 * 
 *
 */
public class ImageListenerList {

	/** A simplistic list-entry holder with generics support for type checking */
	private static class ListEntry<T extends ImageEvent> {

		Class<? extends T> type;
		ImageListener<T> listener;

		public ListEntry(Class<? extends T> type, ImageListener<T> listener) {
			this.type = type;
			this.listener = listener;
		}
	}

	/** Thread safe list */
	private final ConcurrentLinkedQueue<ListEntry<? extends ImageEvent>> listeners = new ConcurrentLinkedQueue<>();

	/**
	 * Fire ImageEvent
	 * 
	 * @param event
	 */
	public void fireEvent(final ImageEvent event) {
		assert event != null;
		if (SwingUtilities.isEventDispatchThread()) {

			// Listeners are only notified on the event dispatch thread.
			for (ListEntry<? extends ImageEvent> entry : listeners) {
				// isAssignableFrom also matches subclasses, so a listener added for
				// ImageEvent.class receives every event.
				if (entry.type.isAssignableFrom(event.getClass())) {
					((ImageListener<ImageEvent>) entry.listener).
							onImageEvent(event);
				}
			}
		} else {
			// Off the event dispatch thread, the same call is queued and then takes the branch
			// above.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					fireEvent(event);
				}
			});
		}
	}

	public <T extends ImageEvent> void addListener(Class<? extends T> type,
			ImageListener<T> listener) {
		// Duplicates are kept, so a listener added twice is called twice for each event.
		listeners.add(new ListEntry<T>(type, listener));
	}

	public <T extends ImageEvent> void removeListener(Class<? extends T> type,
			ImageListener<T> listener) {
		Iterator<ListEntry<?>> it = (Iterator) listeners.iterator();
		while (it.hasNext()) {
			ListEntry<? extends ImageEvent> entry = it.next();
			// A match needs the exact registered class (equals, not assignable) and the same
			// listener instance; every matching entry is removed.
			if (entry.type.equals(type) && entry.listener == listener) {
				it.remove();
			}
		}
	}

	public <T extends ImageEvent> void removeListener(ImageListener<T> listener) {
		Iterator<ListEntry<?>> it = (Iterator) listeners.iterator();
		while (it.hasNext()) {
			ListEntry<? extends ImageEvent> entry = it.next();
			if (entry.listener == listener) {
				it.remove();
			}
		}
	}
}
