/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.io.managers.monitor;

import fr.zallavel.glips.library.monitor.Monitor;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/** Shows the progress of a save when it takes a while. */
public class SaveMonitor extends Monitor {

	private final ProgressMonitor monitor;

	public SaveMonitor(JFrame parent, JComponent component, int min, int max) {
		monitor = new ProgressMonitor(component, "Saving", null, min, max);
	}

	public void start() {
		monitor.setProgress(monitor.getMinimum());
	}

	public void setProgress(int value) {
		monitor.setProgress(value);
	}

	public void stop() {
		monitor.close();
	}
}
