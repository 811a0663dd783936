/*
 * Builds a video capture source as a bin that chains the platform capture element, a caps filter,
 * an optional MJPEG decoder, a colorspace converter, and crop, rotation and color-balance stages.
 * The last stage's output is exposed as a ghost pad named src. The crop, flip and balance stages
 * are created once in the constructor, so their settings can be made before or after the bin
 * exists. The device and caps are applied when the bin is built and are forwarded to the live
 * elements once it exists.
 */
package com.ralvirel.gst.capture.video;

import com.ralvirel.av4.settings.ColorBalancer;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorBalanceFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;
import com.ralvirel.gst.filter.FFDecMJPEG;
import com.ralvirel.gst.filter.VideoCrop;
import com.ralvirel.gst.filter.VideoFlip;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoRotation;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.GhostPad;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCaptureSource extends LazySource {

	final static Logger logger = LoggerFactory.getLogger(VideoCaptureSource.class);
	
	private VideoDevice device;
	private VideoCaps videoCaps;
	private VideoCaptureSrcImpl impl;
	private CapsFilter filter;
	private VideoFlip flipFilter;
	private ColorBalanceFilter balanceFilter;
	private VideoCrop cropFilter;
	private LazySource gamma;
	private LazySource scaleFilter;
	private FFDecMJPEG mjpegFilter = null;

	public VideoCaptureSource(String name) {
		this(name, null, null);
	}

	public VideoCaptureSource(String name, VideoDevice device) {
		this(name, device, null);
	}

	public VideoCaptureSource(String name, VideoDevice device, VideoCaps caps) {
		super(null, name);
		if (device != null) {
			setVideoDevice(device);
		}
		if (caps != null) {
			setVideoCaps(caps);
		}
		
		// These filters are reused by createElement rather than rebuilt there.
		flipFilter = new VideoFlip("rotator");
		
		balanceFilter = new ColorBalanceFilter("balance");
		cropFilter = new VideoCrop("crop");
	}

	public VideoDevice getVideoDevice() {
		return device;
	}

	public void setVideoDevice(VideoDevice device) {
		this.device = device;
		if (isInstantiated()) {
			impl.setVideoDevice(device);
		}
	}
	
	public VideoCaps getVideoCaps() {
		return videoCaps;
	}
	
	public void setVideoCaps(VideoCaps caps) {
		videoCaps = caps;
		// The caps filter exists only after createElement; before that the caps are kept and
		// applied when the bin is built.
		if (filter != null) {
			filter.setCaps(caps.toCaps());
		}
	}
	
	public VideoRotation getRotation() {
		return flipFilter.getRotation();
	}
	
	public void setRotation(VideoRotation rotation) {
		flipFilter.setRotation(rotation);
	}
	
	public void addRotation(VideoRotation rotation) {
		flipFilter.add(rotation);
	}
	
	public void subtractRotation(VideoRotation rotation) {
		flipFilter.subtract(rotation);
	}
	
	public ColorBalancer getBalancer() {
		return balanceFilter;
	}
	
	public LazySource getScale() {
		return scaleFilter;
	}
	
	public VideoCrop getVideoCrop() {
		return cropFilter;
	}
	
	public boolean getEnabled() {
		// Reports false until the element has been built.
		return impl != null && impl.getEnabled();
	}
	
	public void setEnabled(boolean enabled) {
		if (impl != null) {
			impl.setEnabled(enabled);
		}
	}
	
	public VideoCaptureSrcImpl getImpl() {
		return impl;
	}	
	
	@Override
	protected Element createElement() {
		Bin elem;
		if (getName() != null) {
			elem = new Bin(getName());
		} else {
			elem = new Bin();
		}

		// Child names derive from the bin's name, so a bin named cam gives cam_filter and cam_src.
		filter = new CapsFilter(elem.getName() + "_filter");
		mjpegFilter = null;
		// Only JPEG caps insert a decoder between the caps filter and the colorspace converter;
		// otherwise mjpegFilter stays null.
		if (videoCaps != null && videoCaps.getColorspace().equalsIgnoreCase("image/jpeg")) {
			mjpegFilter = new FFDecMJPEG();
		}
		
		impl = VideoCaptureSrcImpl.newInstance(elem.getName() + "_src");
		System.out.println("impl filter = " + impl.getName());
		System.out.println("caps filter = " + filter.getName());
		
		if (device != null) {
			impl.setVideoDevice(device);
		}
		if (videoCaps != null) {
			filter.setCaps(videoCaps.toCaps());
			System.out.println("videocaps = " + videoCaps.toCapsString());

			if (mjpegFilter != null) {
				// The MJPEG compression level is 15 only at exactly 1024x768, and 8 for any other
				// size.
				if (videoCaps.getWidth().intValue() == 1024 && videoCaps.getHeight().intValue() == 768) {
					KenaSnap.setMJPGCompression(15);
				} else {					
					KenaSnap.setMJPGCompression(8);
				}
			}
		} else {
			// Without requested caps the filter accepts any format, leaving negotiation to the
			// source.
			filter.setCaps(Caps.anyCaps());
		}

		Element elems[] = LazySource.unwrap(impl, filter, mjpegFilter, 
											new ColorspaceConverter("csc_source"),
											cropFilter,
											flipFilter,
											balanceFilter);
		
		elem.addMany(elems);
		Element.linkMany(elems);
		// The bin's output is the first src pad of the last listed element, the balance filter.
		elem.addPad(new GhostPad("src", elems[elems.length-1].getSrcPads().get(0)));
		return elem;
	}
}
