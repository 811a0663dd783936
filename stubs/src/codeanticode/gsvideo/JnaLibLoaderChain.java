/*
 * Stand-in for the GSVideo loader of bundled GStreamer libraries (Windows and
 * macOS): nothing is bundled, JNA loads the system's libraries itself.
 */
package src.codeanticode.gsvideo;

public class JnaLibLoaderChain {

	private static final JnaLibLoaderChain INSTANCE = new JnaLibLoaderChain();

	private JnaLibLoaderChain() {}

	public static JnaLibLoaderChain getInstance() {
		return INSTANCE;
	}
}
