/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.gstreamer.message.GErrorMessage;

/**
 * Gives the low-level interfaces the program loads. Parsing an error or
 * warning message makes a GError the caller frees with GlibAPI.g_error_free;
 * the other interfaces have no member the program calls.
 */
public class GstNative {

	private GstNative() {}

	public static <T> T load(Class<T> api) {
		return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, method, args) -> {
			if (method.getName().startsWith("gst_message_parse_")) {
				GErrorMessage m = (GErrorMessage) args[0];
				((PointerByReference) args[1]).setValue(error(m.getCode(), String.valueOf(m.getMessage())));
				return null;
			}
			if (method.getDeclaringClass() == Object.class) {
				return method.invoke(api, args);
			}
			throw new UnsupportedOperationException(method.getName());
		}));
	}

	private static Pointer error(int code, String message) {
		byte[] text = message.getBytes(StandardCharsets.UTF_8);
		Pointer s = new Pointer(Native.malloc(text.length + 1));
		s.write(0, text, 0, text.length);
		s.setByte(text.length, (byte) 0);
		Pointer e = new Pointer(Native.malloc(16));
		e.setInt(0, 0);
		e.setInt(4, code);
		e.setPointer(8, s);
		return e;
	}
}
