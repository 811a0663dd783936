/*
 * Picks and builds the platform video capture element and controls it. newInstance takes the
 * video.source.plugin property if it names an available plugin, otherwise the OS default,
 * preferring ksvideosrc over dshowvideosrc on Windows. It throws if the choice is still
 * unavailable. The enum then creates a subclass that knows how its plugin takes a device and which
 * properties it needs. Enabling moves the built element between PLAYING and READY.
 */
package com.ralvirel.gst.capture.video;

import com.ralvirel.av4.resource.StringProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.video.VideoDevice;

import java.util.concurrent.atomic.AtomicBoolean;

import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.Pad;
import org.gstreamer.State;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.event.QOSEvent;
import org.gstreamer.lowlevel.GstBinAPI;
import org.gstreamer.lowlevel.GstNative;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCaptureSrcImpl extends LazySource {

	final static Logger logger = LoggerFactory.getLogger(VideoCaptureSrcImpl.class);
	
	final static StringProperty VIDEO_PLUGIN = new StringProperty("video.source.plugin", null);
	
	private static final GstBinAPI gst = GstNative.load(GstBinAPI.class);
	
	private enum VideoSourcePlugin {
		ksvideosrc, dshowvideosrc, v4l2src, osxvideosrc;
		
		public VideoCaptureSrcImpl instantiate(String name) {
			switch (this) {
			case dshowvideosrc:
				return new DShowVideoImpl(name);
			case ksvideosrc:
				return new KSVideoImpl(name);
			case osxvideosrc:
				return new OSXVideoImpl(name);
			default:
				// v4l2src uses this base class, whose setVideoDevice sets the device property.
				return new VideoCaptureSrcImpl(name(), name);
			}
		}
		
		public boolean isAvailable() {
			// the macOS source is made from qtkitvideosrc (OSXVideoImpl), the factory its devices are probed with
			return LazyElement.isPluginAvailable(this == osxvideosrc ? "qtkitvideosrc" : name());
		}
	}
	
	VideoCaptureSrcImpl(String factoryName, String name) {
		super(factoryName, name);
	}
	
	/**
	 * Default device handling (v4l2src) sets "device", the device's id; "device-name" is read-only
	 * there. The device must not be null.
	 */
	public void setVideoDevice(VideoDevice device) {
		setProperty("device", device.getDeviceID());
	}
	
	public boolean getEnabled() {
		// True only when the element is built and getState, called with a 10L timeout, returns
		// PLAYING; READY or any other state reads as disabled.
		return isInstantiated() && getElement().getState(10L) == State.PLAYING;
	}
	
	public void setEnabled(boolean enabled) {
		if (isInstantiated()) {
			if (enabled) {
				getElement().setState(State.PLAYING);
			} else {
				// Disabling drops to READY rather than NULL, so data flow stops while the element
				// keeps its READY-state resources.
				getElement().setState(State.READY);
			}
		}
	}
	
	@Override
	protected Element createElement() {
		Element elem = super.createElement();
		logger.info("Video using {}", getFactoryName());
		return elem;
	}
	
	/**
	 * Hook for plugin-specific properties; it is called only by the subclasses that override
	 * createElement here, after the element is built.
	 */
	protected void setProperties(Element elem) {
		// no default properties
	}
	
	private static class KSVideoImpl extends VideoCaptureSrcImpl {
		private final AtomicBoolean enabled = new AtomicBoolean(true);

		KSVideoImpl(String name) {
			super("ksvideosrc", name);
		}

		@Override
		protected void setProperties(Element elem) {
			// num-buffers -1 lets the source run without a buffer limit, and do-timestamp stamps
			// buffers as they are captured.
			elem.set("num-buffers", -1);
			elem.set("do-timestamp", true);
		}
		
		@Override
		public void setVideoDevice(VideoDevice device) {
			String path = device.getDeviceID();
			// Device paths listed under the capture category are rewritten to the video category
			// before being set as device-path.
			path = path.replace(
					"{65e8773d-8f56-11d0-a3b9-00a0c9223196}",	// KSCATEGORY_CAPTURE
					"{6994ad05-93ef-11d0-a3cc-00a0c9223196}");	// KSCATEGORY_VIDEO
			setProperty("device-path", path );
			// The same two properties are set again in setProperties once the element is built.
			setProperty("num-buffers", -1);
			setProperty("do-timestamp", true);
		}

		@Override
		protected Element createElement() {
			Element elem = super.createElement();
			// The probe logs every event leaving the src pad except QOS events, and gives EOS its
			// own message.
			elem.getStaticPad("src").addEventProbe(new Pad.EVENT_PROBE() {
				public void eventReceived(Pad pad, Event event) {
					if (event instanceof EOSEvent) {
						logger.info("[KSVideoSrc] Sent EOS");
					} else if (!(event instanceof QOSEvent)) {
						logger.info("[KSVideoSrc] Sent {}", event.toString());
					}
				}
			});
			setProperties(elem);
			
			return elem;
		}
	}
	
	private static class OSXVideoImpl extends VideoCaptureSrcImpl {
		private final AtomicBoolean enabled = new AtomicBoolean(true);
		OSXVideoImpl(String name) {
			super("qtkitvideosrc", name);
		}
		@Override
		protected void setProperties(Element elem) {
			elem.set("do-timestamp", true);
		}

		@Override
		protected Element createElement() {
			Element elem = super.createElement();
			// Properties are applied right after the element is built, each time it is built.
			setProperties(elem);
			return elem;
		}
		
		@Override
		public void setVideoDevice(VideoDevice device) {
			System.out.println("****** Setting osxvideosrc property with: " +device.getDeviceID());
			setProperty("device", device.getDeviceID());
		}
	}

	private static class DShowVideoImpl extends VideoCaptureSrcImpl {
		DShowVideoImpl(String name) {
			super("dshowvideosrc", name);
		}

		@Override
		protected void setProperties(Element elem) {
			System.out.println("device: " + elem.get("device"));
			System.out.println("device-name: " + elem.get("device-name"));
		}
		
		@Override
		public void setVideoDevice(VideoDevice device) {
			Class<? extends Element> bs = getElement().getClass();
			
			System.out.println(bs.getClass().getName());
			System.out.println("Set device: " + device);
			System.out.println("Device ID: " + device.getDeviceID());
						
			// DirectShow gets the device id with the @device:pnp: prefix, so an id X becomes
			// @device:pnp:X.
			this.setProperty("device", "@device:pnp:" + device.getDeviceID());
			this.setProperty("do-timestamp", true);
		}
	}

	public static VideoCaptureSrcImpl newInstance() {
		return newInstance(null);
	}
	
	public static VideoCaptureSrcImpl newInstance(String name) {
		String pluginName = VIDEO_PLUGIN.getValue();
		VideoSourcePlugin plugin = null;
		
		try {
			if (pluginName != null) {
				plugin = VideoSourcePlugin.valueOf(pluginName);
			}
		} catch (IllegalArgumentException e) {
			logger.warn("Invalid property " + pluginName + " for property " + VIDEO_PLUGIN.getPropertyName());
		}
		
		// Default video plugin by platform
		if (plugin == null || !plugin.isAvailable()) {
			switch (OS.current()) {
			case LINUX:
				plugin = VideoSourcePlugin.v4l2src;
				break;
			case WINDOWS:
				// On Windows ksvideosrc is taken whenever it is available, otherwise
				// dshowvideosrc; the check below still throws if that one is missing.
				plugin = VideoSourcePlugin.ksvideosrc.isAvailable() ? VideoSourcePlugin.ksvideosrc : VideoSourcePlugin.dshowvideosrc; 
				break;
			case MAC:
				plugin = VideoSourcePlugin.osxvideosrc;
				break;
			default:
				throw new IllegalStateException("Unsupported os, can't create video capture source");
			}	
		}
		
		// A platform default that is not installed is an error here; unlike the audio factory, no
		// other plugin is tried.
		if (!plugin.isAvailable()) {
			throw new IllegalArgumentException("Could not load video capture plugin " + plugin);
		}

		return plugin.instantiate(name);
	}
}
