/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.library.monitor;

/** Progress of a long task. */
public abstract class Monitor {

	public abstract void start();

	public abstract void setProgress(int value);

	public abstract void stop();
}
