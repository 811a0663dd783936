/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer.lowlevel;

import com.sun.jna.ptr.PointerByReference;

import org.gstreamer.Message;

public interface GstMessageAPI {

	void gst_message_parse_error(Message message, PointerByReference error, PointerByReference debug);

	void gst_message_parse_warning(Message message, PointerByReference warning, PointerByReference debug);
}
