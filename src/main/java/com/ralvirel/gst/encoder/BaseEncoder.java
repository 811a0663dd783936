/*
 * Builds a GStreamer Bin on demand that takes raw video through a ghost pad, converts and
 * rate-adjusts it, optionally stretches it for time-lapse playback, encodes and muxes it, and
 * writes it to a file sink. An optional audio branch is linked into the same muxer. Subclasses
 * supply the encoders and the mux. Setters such as setTimeLapse, setAudioSource, setRateLimit,
 * setAudioCaps and setVideoCaps only shape the result if they are called before createElement
 * runs, because that method reads the fields when it assembles the bin.
 */
package com.ralvirel.gst.encoder;

import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.AudioCaps;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.audio.AudioCaptureSource;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.MutableElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.listener.EchoListener;
import com.ralvirel.gst.sink.FileSink;
import com.ralvirel.gst.source.VideoTestSource;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.gstreamer.Bin;
import org.gstreamer.Element;
import org.gstreamer.Fraction;
import org.gstreamer.GhostPad;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;
import org.gstreamer.elements.RGBDataSink;

public abstract class BaseEncoder extends LazyElement implements SinkWrapper {
    protected FileSink sink = new FileSink("file_sink");
    private GstQueue videoQueue = null;
    private GstQueue audioQueue = new GstQueue("audioQueue");
    private FilterWrapper videoRate = new MutableElement("videorate", "videoRateFilter");
    private FilterWrapper colorspaceFilter = new MutableElement("ffmpegcolorspace", "colorspaceFilter");
    private VideoCaps videoCaps;

    // identity element in the video chain; configured with ms-per-frame in time lapse recording mode
    private FilterWrapper identityFilter = new MutableElement("identity", "identity");

    private FilterWrapper audioIdentityFilter = null;

    // framerate caps for playback in time lapse mode
    private VideoCaps playbackCaps = new VideoCaps();

    private FilterWrapper playbackRateFilter = new MutableElement("videorate", "playbackRateFilter");

    /**
     * Seconds between captured frames in time-lapse mode; 0 or less selects normal recording,
     * where createElement picks a default framerate instead.
     */
    private Integer timeRate = 0;
    /**
     * Playback frames per second for time-lapse output, kept at 1 or more by setTimeLapse.
     */
    private Integer playbackFPS = 1;

    private SourceWrapper audioSrc;
    private AudioCaps rateLimit;
    private FilterWrapper audioRate = new MutableElement("audiorate", "audioRateFilter");
    private FilterWrapper audioConvert = new MutableElement("audioconvert", "audiofilter");
    private FilterWrapper audioResample = new MutableElement("audioresample", "audioresample");
    private AudioCaps audioCaps;
    private FilterWrapper videoEncoder;
    private FilterWrapper audioEncoder;
    private FilterWrapper mux;


    protected BaseEncoder(String name, String videoEncoder, String audioEncoder, String mux) {
        this(name, videoEncoder == null ? null : new MutableElement(videoEncoder, "videoEncoder"),
                audioEncoder == null ? null : new MutableElement(audioEncoder, "audioEncoder"),
                new MutableElement(mux, "mux"));
    }

    protected BaseEncoder(String name, FilterWrapper videoEncoder, FilterWrapper audioEncoder, FilterWrapper mux) {
        super(null, name);

        this.videoEncoder = videoEncoder;
        this.audioEncoder = audioEncoder;
        this.mux = mux;
    }

    public SinkWrapper getSink() {
        return sink;
    }

    public GstQueue getVideoQueue() {
        return videoQueue;
    }

    public GstQueue getAudioQueue() {
        return audioQueue;
    }

    public FilterWrapper getVideoRate() {
        return videoRate;
    }

    public FilterWrapper getColorspaceFilter() {
        return colorspaceFilter;
    }

    public VideoCaps getVideoCaps() {
        return videoCaps;
    }

    public void setVideoCaps(VideoCaps videoCaps) {
        this.videoCaps = videoCaps;
    }

    public SourceWrapper getAudioSource() {
        return audioSrc;
    }

    public void setAudioSource(SourceWrapper audioSrc) {
        this.audioSrc = audioSrc;
    }

    public FilterWrapper getAudioRate() {
        return audioRate;
    }

    public AudioCaps getRateLimit() {
        return rateLimit;
    }

    /**
     * Set the rate limit caps applied directly after the audio source.
     *
     * @param _rateLimit The rate limit caps, or null for none.
     */
    public void setRateLimit(AudioCaps _rateLimit) {
        rateLimit = _rateLimit;
    }

    public FilterWrapper getAudioConvert() {
        return audioConvert;
    }

    public AudioCaps getAudioCaps() {
        return audioCaps;
    }

    public void setAudioCaps(AudioCaps audioCaps) {
        this.audioCaps = audioCaps;
    }

    public FilterWrapper getVideoEncoder() {
        return videoEncoder;
    }

    protected void setVideoEncoder(FilterWrapper videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    public FilterWrapper getAudioEncoder() {
        return audioEncoder;
    }

    protected void setAudioEncoder(FilterWrapper audioEncoder) {
        this.audioEncoder = audioEncoder;
    }

    public FilterWrapper getMux() {
        return mux;
    }

    /**
     * The limit is applied to each queue that exists at call time; the video queue may be null, so
     * only the audio queue is sure to get it.
     */
    public void setBufferSize(long time, TimeUnit unit) {
        audioQueue.setMaxDuration(time, unit);
        if (videoQueue != null) {
            videoQueue.setMaxDuration(time, unit);
        }
    }

    public File getLocation() {
        String loc = sink.getLocation();
        return loc == null ? null : new File(loc);
    }

    /**
     * A null location is passed through as a null sink location rather than being converted to a
     * path.
     */
    public void setLocation(File location) {
        if (location == null) {
            sink.setLocation(null);
        } else {
            sink.setLocation(location.getAbsolutePath());
            System.out.println("Sink location set to " + location.getAbsolutePath());
        }
    }

    /**
     * Each call builds a fresh Bin from the current settings, replacing the identity and playback
     * filter fields as it goes.
     */
    @Override
    protected Element createElement() {
        Bin bin;
        if (getName() != null) {
            bin = new Bin(getName());
        } else {
            bin = new Bin();
        }

        // Normal recording mode uses a plain identity element, and it nulls the playback caps and
        // rate filter so the bin and the chain leave them out.
        if (timeRate <= 0) {
            System.out.println("identity filter");
            identityFilter = new MutableElement("identity", "identity");


            playbackCaps = null;
            playbackRateFilter = null;

            if (videoCaps != null) {

                System.out.println(videoCaps.toCapsString());
                // The default framerate drops with frame width, overwriting any rate already on
                // the caps. A width of 640 or less gives 30 fps, 641 to 1280 gives 10 fps, and
                // anything wider gives 5 fps; for example, 1920 gives 5.
                int fr = 30;
                if (videoCaps.getWidth() > 640)
                    fr = 10;
                if (videoCaps.getWidth() > 1280)
                    fr = 5;

                videoCaps.setFramerate(new Fraction(fr, 1));
                System.out.println("set default framerate of " + videoCaps.getFramerate().numerator + "/" + videoCaps.getFramerate().denominator);
            }
        } else {

            // Time lapse needs caps to carry the capture rate, so plain YUV caps are created when
            // none were set.
            if (videoCaps == null) {
                videoCaps = new VideoCaps(VideoColorspace.YUV);
            }

            // The capture framerate is 1/timeRate, so a timeRate of 5 records one frame every 5
            // seconds.
            videoCaps.setFramerate(new Fraction(1, timeRate));

            // create the identity filter with the playback frame interval
            identityFilter = new MutableElement("identity", "identity");
            // Integer division gives the interval, so 30 fps gives 1000 / 30 = 33 ms per frame.
            identityFilter.getElement().set("ms-per-frame", 1000 / playbackFPS);

            // set playback caps
            playbackCaps = new VideoCaps();
            // The playback videorate and these caps retime the sparse captured frames to
            // playbackFPS frames per second.
            playbackCaps.setFramerate(new Fraction(playbackFPS, 1));
            playbackCaps.setColorspace(VideoColorspace.YUV.getColorspace());

            playbackRateFilter = new MutableElement("videorate", "playbackRateFilter");

        }

        CapsFilter audioCapsFilter = null;
        CapsFilter videoCapsFilter = null, playbackCapsFilter = null;
        // Audio caps only become a filter when an audio source is present, since otherwise no
        // audio branch is built.
        if (getAudioSource() != null) {
            System.out.println("using audio source: " + getAudioSource().toString());
            if (audioCaps != null) {
                System.out.println("caps we set: " + audioCaps.toCapsString());
                audioCapsFilter = new CapsFilter("audioCaps", audioCaps.toCaps());
            }
        }

        // Add rate limit caps filter if set
        CapsFilter rateLimitCapsFilter = null;
        // The rate-limit filter also needs an audio source, because it sits directly after it.
        if (rateLimit != null && getAudioSource() != null) {
            System.out.println("rate limit caps we set: " + rateLimit.toCapsString());
            rateLimitCapsFilter = new CapsFilter("rateCaps", rateLimit.toCaps());
        }

        if (videoCaps != null) {
            videoCapsFilter = new CapsFilter("videoCaps", videoCaps.toCaps());
            System.out.println("videocaps for recording: " + videoCaps.toCapsString());
        }

        if (playbackCaps != null) {
            playbackCapsFilter = new CapsFilter("playbackCaps", playbackCaps.toCaps());
        }

        // Every element is added to the bin before any linking, because GStreamer only links
        // elements that share a parent.
        Element[] elements = LazyElement.unwrap(colorspaceFilter, videoRate, videoCapsFilter,
                videoQueue,
                videoEncoder, mux, sink, identityFilter, playbackCapsFilter, playbackRateFilter);
        bin.addMany(elements);

        System.out.println("mux: " + mux.getName());
        System.out.flush();
        // The video chain runs colorspace → videorate → video caps → queue → identity → playback
        // videorate → playback caps → encoder → mux → sink. Each filter call returns the element
        // that the next link starts from.
        SourceWrapper link = colorspaceFilter.filter(videoRate);
        link = link.filter(videoCapsFilter);
        link = link.filter(videoQueue);
        link = link.filter(identityFilter);
        link = link.filter(playbackRateFilter);
        link = link.filter(playbackCapsFilter);

        link = link.filter(videoEncoder);
        link = link.filter(mux);
        link.link(sink);

        // Exposes the colorspace converter's first sink pad as "video_enc", which gives upstream
        // elements their entry point into the bin.
        bin.addPad(new GhostPad("video_enc", colorspaceFilter.getElement().getSinkPads().get(0)));

        // Audio
        if (audioSrc != null) {
            // The audio queue is given a 10-second default only when setBufferSize has not already
            // set a duration.
            if (audioQueue.getMaxDurationInNanos() == null)
                audioQueue.setMaxDuration(10L, TimeUnit.SECONDS);

            bin.addMany(LazyElement.unwrap(audioSrc, rateLimitCapsFilter, audioConvert, audioRate,
                    audioResample, audioCapsFilter, audioQueue, audioEncoder));
            // On macOS the queue and audiorate come before the caps filter. Elsewhere the caps
            // filter comes first, followed directly by the queue.
            if (OS.current() == OS.MAC) {
                link = audioSrc.filter(rateLimitCapsFilter).filter(audioConvert).filter(audioQueue).filter(audioRate).filter(audioCapsFilter).filter(audioEncoder);
            } else {
                link = audioSrc.filter(rateLimitCapsFilter).filter(audioConvert).filter(audioCapsFilter).filter(audioQueue).filter(audioEncoder);
            }
            // The audio chain ends at the mux, which already holds the video link, so both streams
            // are muxed into the one file.
            link.link(mux);
        }
        return bin;
    }

    /**
     * Both values are stored before they are checked, so a call that throws still leaves them in
     * the fields. They take effect at the next createElement.
     */
    public void setTimeLapse(AtomicInteger _timeRate, AtomicInteger _playbackFPS) throws TimeLapseException {
        timeRate = _timeRate.get();
        playbackFPS = _playbackFPS.get();
        if (playbackFPS < 1)
            throw new TimeLapseException("Illegal playback rate");
        if (timeRate < 0)
            throw new TimeLapseException("Illegal timer interval");
    }

    /**
     * Calling intValue on a null argument throws a NullPointerException before any check runs.
     */
    public void setTimeLapse(Integer _timeRate, Integer _playbackFPS) throws TimeLapseException {
        timeRate = _timeRate.intValue();
        playbackFPS = _playbackFPS.intValue();
        if (playbackFPS < 1)
            throw new TimeLapseException("Illegal playback rate");
        if (timeRate < 0)
            throw new TimeLapseException("Illegal timer interval");
    }

    /**
     * Copies the current settings into the caller's holders, which serve as out-parameters.
     */
    public void getTimeLapse(AtomicInteger _timeRate, AtomicInteger _playbackFPS) {
        _timeRate.set(timeRate);
        _playbackFPS.set(playbackFPS);

    }

    /**
     * A non-static inner class, so each instance is bound to the BaseEncoder that throws it.
     */
    public class TimeLapseException extends Exception {
        private static final long serialVersionUID = 1L;

        public TimeLapseException(String message) {
            super(message);
        }

    }

    /**
     * Demo pipeline that feeds a live 640x480, 30 fps YUV test source into an AVI encoder writing
     * test.avi, with audio capture and a 30-second buffer. The bin's output goes to an RGB data
     * sink, and Gst.main blocks until the main loop ends.
     */
    public static void main(String[] args) {
        AV4FrameOSX.init();
        Gst.init();

        VideoTestSource videoSrc = new VideoTestSource();
        videoSrc.setLiveSrc(true);
        AudioCaptureSource audioSrc = new AudioCaptureSource("audio");

        CapsFilter videoFilter = new CapsFilter("videofilter",
                new VideoCaps(VideoColorspace.YUV, 640, 480, new Fraction(30, 1)).toCaps());

        final BaseEncoder enc = new AviEncoder("enc", "test.avi");

        RGBDataSink sink = new RGBDataSink("devnull", new RGBDataSink.Listener() {
            int[] buf = new int[1024];
            final ReentrantLock lock = new ReentrantLock();

            public void rgbFrame(int width, int height, IntBuffer rgb) {
                // tryLock drops a frame when the previous copy still holds the lock instead of
                // blocking the streaming thread. The buffer only grows, for example to 640 × 480 =
                // 307200 ints.
                if (lock.tryLock()) {
                    try {
                        int size = width * height;
                        if (buf.length < size) {
                            buf = new int[size];
                        }
                        rgb.get(buf, 0, size);
                    } finally {
                        lock.unlock();
                    }

                }


            }
        });

        enc.setAudioSource(audioSrc);
        // Called before the bin exists, so the 30-second limit lands on the audio queue that
        // createElement later uses.
        enc.setBufferSize(30, TimeUnit.SECONDS);

        Pipeline pipe = new Pipeline();
        EchoListener.echoMessages(pipe.getBus());
        pipe.addMany(LazySource.unwrap(videoSrc, videoFilter, enc));
        pipe.add(sink);
        videoSrc.filter(videoFilter).link("src", enc, "video");
        enc.getElement().link(sink);

        pipe.play();

        Gst.main();
    }

}
