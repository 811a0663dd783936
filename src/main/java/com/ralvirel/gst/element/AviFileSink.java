/*
 * Builds a GStreamer bin that holds an avimux element linked to a file sink, and exposes ghost
 * pads named video_sink_0 and audio as the bin's inputs. The bin is created on the first call to
 * any element getter. The video and audio inputs are each attached at most once, either directly
 * to a mux request pad or through a codec set beforehand. A codec must be set before its input is
 * attached, because attaching reads the codec field once and then marks itself done.
 */
package com.ralvirel.gst.element;

import com.ralvirel.gst.sink.FileSink;

import org.gstreamer.Bin;
import org.gstreamer.Element;
import org.gstreamer.GhostPad;

/**
 * Convenience class which muxes audio and video using an {@link AviMux} and saves to a file using a {@link FileSink}.
 * An optional video codec and audio codec may be attached prior to the muxer.
 */
public class AviFileSink implements ElementWrapper {

    private Bin bin;
    private Element videoCodec;
    private Element audioCodec;
    private AviMux avi;
    private FileSink sink;
    
    private String name;
    private boolean videoAttached = false;
    private boolean audioAttached = false;
	
	/**
	 * Constructor.
	 * @param name of this class.
	 * @param location of saved file.
	 */
	public AviFileSink(String name, String location) {
	    this.name = name;
	    
	    // The mux's GStreamer element is only made when createBin calls getElement on it.
	    avi = new AviMux(name + ".mux");
	    sink = new FileSink(name + ".sink", location);
	}
	
	public String getName() {
	    return name;
	}
	
	public Element getVideoCodec() {
        return videoCodec;
    }
    
    public void setVideoCodec(Element videoCodec) {
        this.videoCodec = videoCodec;
    }
    
    public Element getAudioCodec() {
        return audioCodec;
    }
    
    public void setAudioCodec(Element audioCodec) {
        this.audioCodec = audioCodec;
    }
	
    /**
     * Returns the whole bin, which has only the video ghost pad unless audio was attached by an
     * earlier call.
     */
    public Element getVideoElement() {
        createBin();
        attachVideo();
        return bin;
    }
    
    public Element getAudioElement() {
        createBin();
        attachAudio();
        return bin;
    }
    
    /**
     * Creating the bin first means the returned sink element is already inside it and linked after
     * the mux.
     */
    public Element getFileSink() {
        createBin();
        return sink.getElement();
    }
    
    public Element getElement() {
        createBin();
        attachVideo();
        attachAudio();
        return bin;
    }
    
    /**
     * Later calls return early, so the mux and sink are added and linked only once.
     */
    private void createBin() {
        if(bin != null) {
            return;
        }
        
        bin = new Bin(name);
        bin.addMany(avi.getElement(), sink.getElement());
        avi.link(sink);
    }
    
    private void attachVideo() {
        if(videoAttached) {
            return;
        }
        
        // The flag is set before any linking, so a codec set after this point is ignored by later
        // calls.
        videoAttached = true;
        if(videoCodec != null) {
            bin.add(videoCodec);
            
            // With a codec, the codec feeds the mux and the bin's video input becomes the codec's
            // static sink pad.
            videoCodec.link(this.avi.getElement());
            bin.addPad(new GhostPad("video_sink_0", videoCodec.getStaticPad("sink")));
        } else {
            
            // Without a codec, the ghost pad targets a request pad named video_0 on the mux.
            bin.addPad(new GhostPad("video_sink_0", this.avi.getElement().getRequestPad("video_0")));
        }
    }
    
    private void attachAudio() {
        if(audioAttached) {
            return;
        }
        
        audioAttached = true;
        if(audioCodec != null) {
            bin.add(audioCodec);
            
            audioCodec.link(this.avi.getElement());
            // The audio ghost pad is named audio, unlike the video one, which is named
            // video_sink_0.
            bin.addPad(new GhostPad("audio", audioCodec.getStaticPad("sink")));
        } else {
            
            bin.addPad(new GhostPad("audio", this.avi.getElement().getRequestPad("audio_0")));
        }
    }
    
}
