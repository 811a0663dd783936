/*
 * Saves a serializable object in preferences by splitting its serialized bytes over the keys "0",
 * "1", and so on, in a child node named by the key. getObject joins the pieces in the same order
 * and deserializes the result. Both methods must use the same parent and key.
 */
package ij.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores a serializable object in preferences, in pieces under a child node
 * named by the key.
 */
public class PrefObj {

	/**
	 * putByteArray stores bytes as Base64 text, which turns each 3 bytes into 4 characters. Pieces
	 * of 3/4 of MAX_VALUE_LENGTH therefore stay within the limit. With the limit of 8192, a
	 * 13000-byte object is stored as pieces of 6144, 6144 and 712 bytes under "0", "1" and "2".
	 */
	private static final int PIECE = 3 * Preferences.MAX_VALUE_LENGTH / 4;

	private PrefObj() {}

	public static void putObject(Preferences prefs, String key, Object o)
			throws IOException, BackingStoreException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		byte[] data = bytes.toByteArray();
		Preferences node = prefs.node(key);
		// Removes the pieces of any earlier, longer value, which would otherwise be read back
		// after the new ones.
		node.clear();
		for (int i = 0; i * PIECE < data.length; i++) {
			node.putByteArray(Integer.toString(i),
					Arrays.copyOfRange(data, i * PIECE, Math.min(data.length, (i + 1) * PIECE)));
		}
		node.flush();
	}

	public static Object getObject(Preferences prefs, String key)
			throws IOException, BackingStoreException, ClassNotFoundException {
		Preferences node = prefs.node(key);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The number of keys in the node is the number of pieces. An empty node gives no bytes,
		// and ObjectInputStream then fails while reading the stream header.
		for (int i = 0; i < node.keys().length; i++) {
			bytes.write(node.getByteArray(Integer.toString(i), new byte[0]));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}
}
