/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda;

public class AnimationsToolkit {

	/** Tag types, as the host's configuration gives them. */
	public static final int INTEGER = 1;
	public static final int DOUBLE = 2;

	private AnimationsToolkit() {}

	/** The label as a number of the tag's type, or null when it is none. */
	public static Object getNumber(String label, int tagType) {
		try {
			return tagType == INTEGER ? (Object) Integer.valueOf(label.trim()) : (Object) Double.valueOf(label.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
