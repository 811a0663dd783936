/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.components.picture;

public interface ViewLoadedListener {

	void viewLoaded(String xmlViewPath);
}
