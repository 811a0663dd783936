/*
 * Wraps an avimux element that is only created when first requested. mux links optional video and
 * audio wrappers into it and returns itself for chaining. main is a demo: it sends a test video
 * source both to an on-screen component and to an AviFileSink's video input. A one-shot Swing
 * timer then removes the file branch after one second. The pipeline is built on the Swing event
 * thread, while Gst.main keeps the main thread running the GStreamer loop.
 */
package com.ralvirel.gst.element;

import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.gst.PipelineWrapper;
import com.ralvirel.gst.listener.QuitOnCompleteListener;
import com.ralvirel.gst.source.VideoTestSource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.State;

/**
 * Convenience class for muxing video and audio in AVI format.  Can optionally
 * specify the source to link the muxer input to.
 * 
 * @code
 *   AviMux muxer = new AviMux().mux(this.videoSrc(), this.audioSrc());
 *   muxer.link(myfilesink);
 * @endcode
 * 
 * @see AviFileSink
 */
public class AviMux extends LazySource {

    public static String ELEMENT_NAME = "avimux";
    
    
    public AviMux() {
        super(ELEMENT_NAME);
    }
    
    public AviMux(String name) {
        super(ELEMENT_NAME, name);
    }
    
    /**
     * Each non-null source is linked at element level, so GStreamer picks the pads; a null source
     * skips that input.
     */
    public AviMux mux(ElementWrapper videoSrc, ElementWrapper audioSrc) {
        Element me = getElement();
        
        if(videoSrc != null) videoSrc.getElement().link(me);
        if(audioSrc != null) audioSrc.getElement().link(me);
        return this;
    }
    
    public static void main(String[] args) throws Exception {
        Gst.init("AviMux", args);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AV4VideoComponent video = new AV4VideoComponent();
                final Element src = new VideoTestSource("VideoTestSource").getElement();
                final Element screenOut = video.getElement();
                // getVideoElement returns the bin with only its video ghost pad, so the mux
                // receives video alone.
                final Element fileOut = new AviFileSink("FileSink", "/tmp/video.avi").getVideoElement();

                final PipelineWrapper pipe = PipelineWrapper.createPipeline("pipe", src)
                    .branch(screenOut)
                    .branch(fileOut)
                    ;
                QuitOnCompleteListener.quitOnComplete(pipe);
                
                JFrame frame = new JFrame("Test AVI Mux");
                frame.add(video, BorderLayout.CENTER);
                frame.pack();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setVisible(true);
                
                /*
                 * Halt recording after 1 second.
                 */
                Timer timer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        System.out.println("Stop recording");
                        // The branch is paused before it is removed from the pipe, and is only set
                        // to NULL and disposed after removal.
                        fileOut.setState(State.PAUSED);
                        pipe.removeBranch(fileOut);
                        fileOut.setState(State.NULL);
                        fileOut.dispose();
                    }
                });
                // The timer fires once, 1000 ms after start.
                timer.setRepeats(false);
                timer.start();
                pipe.play();
            } 
         });

        // Blocks the main thread while GStreamer's main loop runs.
        Gst.main();
    }
    
}
