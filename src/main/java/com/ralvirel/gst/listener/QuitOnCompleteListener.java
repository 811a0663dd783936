/*
 * Ends the GStreamer main loop when a pipeline finishes: on an error or end of stream the listener
 * prints the event, stops the pipeline and calls Gst.quit.
 */
package com.ralvirel.gst.listener;

import org.gstreamer.Bus;
import org.gstreamer.Gst;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;

public class QuitOnCompleteListener implements Bus.ERROR, Bus.EOS {
    private Pipeline pipe;

    public QuitOnCompleteListener(Pipeline pipe) {
        this.pipe = pipe;
    }

    public void errorMessage(GstObject source, int code, String message) {
        System.err.println("[GST ERROR] code: " + code + " message: '" + message + "' source: " + source);
        pipe.stop();
        Gst.quit();
    }

    public void endOfStream(GstObject source) {
        System.out.println("[GST EOS] source: " + source);
        pipe.stop();
        Gst.quit();
    }

    /**
     * Returns this typed as a single interface, so each connect call picks one overload even
     * though the class implements both.
     */
    public Bus.ERROR asError() {
        return this;
    }

    public Bus.EOS asEos() {
        return this;
    }

    public static void quitOnComplete(Pipeline pipe) {
        QuitOnCompleteListener l = new QuitOnCompleteListener(pipe);
        pipe.getBus().connect(l.asError());
        pipe.getBus().connect(l.asEos());
    }
}
