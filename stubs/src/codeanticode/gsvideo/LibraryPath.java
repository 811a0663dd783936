/*
 * Stand-in for the GSVideo library locator: names the "lib" folder of the
 * program folder, where a bundled GStreamer would lie. Nothing is bundled
 * here, so the system's GStreamer is used.
 */
package src.codeanticode.gsvideo;

import java.io.File;

public class LibraryPath {

	public String get() {
		try {
			File classes = new File(LibraryPath.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(classes.getParentFile(), "lib").getAbsolutePath();
		} catch (Exception e) {
			return "lib";
		}
	}
}
