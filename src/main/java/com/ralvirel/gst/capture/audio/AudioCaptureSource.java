/*
 * Wraps a platform audio capture element as a lazily built source: the device and caps kept by the
 * constructors and setters are read only in createElement, which asks AudioCaptureSrcImpl for the
 * concrete element and then pins the caps on its output pad. The main method assembles a sample
 * pipeline that records from this source through conversion, rate fixing, queues, FLAC encoding
 * and Ogg muxing into test.flac.
 */
package com.ralvirel.gst.capture.audio;

import com.ralvirel.audio.AudioDevice;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.gst.caps.AudioCaps;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.listener.EchoListener;
import com.ralvirel.gst.sink.FileSink;

import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;

public class AudioCaptureSource extends LazySource {
	
	private AudioCaptureSrcImpl impl;
	private AudioDevice device;
	private Caps caps;
	
	public AudioCaptureSource(String name) {
		this(name, null, null);
	}

	public AudioCaptureSource(String name, AudioDevice device) {
		this(name, device, null);
	}

	public AudioCaptureSource(String name, AudioDevice device, Caps caps) {
		// No factory name goes to the superclass because createElement is overridden to build the
		// element itself.
		super(null, name);
		if (device != null) {
			setDevice(device);
		}
		this.caps = caps;
	}

	public AudioDevice getDevice() {
		return device;
	}
	
	public void setDevice(AudioDevice device) {
		this.device = device;
	}

	public Caps getCaps() {
		return caps;
	}
	
	public void setCaps(Caps caps) {
		this.caps = caps;
	}

	public void setCaps(String caps) {
		this.caps = new Caps(caps);
	}

	public void setCaps(AudioCaps caps) {
		this.caps = caps.toCaps();
	}

	@Override
	protected Element createElement() {
		// The element name and device go to the factory, which picks the plugin from the device id
		// or the platform.
		impl = AudioCaptureSrcImpl.newInstance(getName(), device);
		if (caps != null) {
			// Force the requested caps onto the source's first src pad
			impl.getElement().getSrcPads().get(0).setCaps(caps);
		}
		return impl.getElement();
	}
	
	
	public static void main(String[] args) {
		AV4FrameOSX.init();								
		Gst.init();
		Pipeline test = new Pipeline("test");
		EchoListener.echoMessages(test.getBus());
		
		AudioCaptureSource src = new AudioCaptureSource("osxaudiosrc");
		LazySource convert = new LazySource("audioconvert");
		LazySource rate = new LazySource("audiorate");
		GstQueue queue1 = new GstQueue("queue1");
		GstQueue queue2 = new GstQueue("queue2");
		LazySource enc = new LazySource("flacenc");
		LazySource mux = new LazySource("oggmux");		
		FileSink sink = new FileSink("filesink", "test.flac"); 
		
		// The order of this array is the link order, from the capture source to the file sink.
		Element elems[] = LazySource.unwrap(src, convert, rate, queue1, enc, queue2, mux, sink);
		test.addMany(elems);
		Element.linkMany(elems);

		test.play();
		Gst.main();
	}
}
