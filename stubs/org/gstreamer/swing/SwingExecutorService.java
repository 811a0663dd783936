/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.swing;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Runs tasks on the Swing thread. */
public class SwingExecutorService extends AbstractExecutorService {

	private volatile boolean shutdown;

	public void execute(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	public void shutdown() {
		shutdown = true;
	}

	public List<Runnable> shutdownNow() {
		shutdown = true;
		return Collections.emptyList();
	}

	public boolean isShutdown() {
		return shutdown;
	}

	public boolean isTerminated() {
		return shutdown;
	}

	public boolean awaitTermination(long timeout, TimeUnit unit) {
		return shutdown;
	}
}
