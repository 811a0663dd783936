/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;

public class Gst {

	private Gst() {}

	/** Starts GStreamer once; later calls return the arguments as they are. */
	public static synchronized String[] init(String progname, String[] args) {
		if (org.freedesktop.gstreamer.Gst.isInitialized()) {
			return args;
		}
		return org.freedesktop.gstreamer.Gst.init(progname, args);
	}

	public static void init() {
		init("gstreamer", new String[0]);
	}

	public static void deinit() {
		org.freedesktop.gstreamer.Gst.deinit();
	}

	public static void main() {
		org.freedesktop.gstreamer.Gst.main();
	}

	public static void quit() {
		org.freedesktop.gstreamer.Gst.quit();
	}

	public static ScheduledExecutorService getExecutor() {
		return org.freedesktop.gstreamer.Gst.getExecutor();
	}

	public static void invokeAndWait(Runnable task) {
		try {
			getExecutor().submit(task).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new RuntimeException(e.getCause());
		}
	}
}
