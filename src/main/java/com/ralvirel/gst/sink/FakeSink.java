/*
 * Wraps the GStreamer fakesink element, which accepts buffers and drops them, with accessors for
 * its element properties. The constructors turn sync on, so buffers are consumed at their clock
 * time rather than as fast as they arrive. The main method is a runnable demo: it links a video
 * capture source into this sink, enables handoffs, prints a line for each buffer and then starts
 * the pipeline.
 */
package com.ralvirel.gst.sink;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.gst.PipelineWrapper;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.Pad;
import org.gstreamer.Pipeline;

/**
 * Discard everything
 */
public class FakeSink extends LazyElement implements SinkWrapper {
    public static final String FACTORY_NAME = "fakesink";
    
    public FakeSink() {
        this(null);
    }
    
    public FakeSink(String name) {
        super(FACTORY_NAME, name);
        setProperty("sync", true);
    }
    
    public Boolean getSignalHandoffs() {
        return (Boolean) getProperty("signal-handoffs");
    }
 
    /** If true, the "handoff" signal will be emitted for every buffer. */ 
    public void setSignalHandoffs(Boolean signalHandoffs) {
        setProperty("signal-handoffs", signalHandoffs); 
    }
    
    public static void main(String[] args) throws Exception {
        AV4Frame.init();
        VideoCaptureSource video = new VideoCaptureSource("a name");
        FakeSink fake = new FakeSink();
        // Handoffs must be enabled before the listener below is connected; without this the
        // handoff signal is never emitted and the listener is never called.
        fake.setSignalHandoffs(true);
        Pipeline pipe = PipelineWrapper.createPipeline("thePipe", video, fake);
        
        Element fakeElement = fake.getElement();
        fakeElement.connect(new Element.HANDOFF() {

            @Override
            public void handoff(Element element, Buffer buffer, Pad pad) {
                System.out.println("whatev");
            }
            
        });
        
        pipe.play();
        // Gst.main blocks this thread running the event loop, which keeps the playing pipeline
        // alive.
        Gst.main();
    }
}
