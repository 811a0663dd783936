/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips;

import java.nio.charset.StandardCharsets;

public class URIEncoderDecoder {

	private URIEncoderDecoder() {}

	/** Percent-encodes a path, keeping letters, digits, "/", ":" and "-._~". */
	public static String encode(String path) {
		StringBuilder sb = new StringBuilder();
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (Character.isLetterOrDigit(c) && c < 128 || "/:-._~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
