/*
 * Chooses and builds the GStreamer audio capture element for the running system. newInstance takes
 * a plugin name from the device id, else from the audio.source.plugin property, and falls back to
 * a per-OS default when that gives no name, an invalid name or a missing plugin. If that default
 * is missing too, it scans all known plugins. The enum turns the choice into an instance, using a
 * device-aware subclass for the ALSA source and the two Windows sources.
 */
package com.ralvirel.gst.capture.audio;

import com.ralvirel.audio.AudioDevice;
import com.ralvirel.av4.resource.StringProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioCaptureSrcImpl extends LazySource {

	final static Logger logger = LoggerFactory.getLogger(AudioCaptureSrcImpl.class);
	
	final static StringProperty AUDIO_PLUGIN = new StringProperty("audio.source.plugin", null);
	
	private enum AudioSourcePlugin {
		alsasrc, osssrc, pulsesrc, directsoundsrc, dshowaudiosrc, osxaudiosrc;

		public AudioCaptureSrcImpl instantiate(String name, String deviceId) {
			switch (this) {
			case alsasrc:
				return new AlsaSrcImpl(name, deviceId);
			case dshowaudiosrc:
				return new DShowSoundSrcImpl(name, deviceId);
			case directsoundsrc:
				return new DirectSoundSrcImpl(name, deviceId);
			default:
				// Other plugins use the enum constant's name as the factory name and get no device
				// setting.
				return new AudioCaptureSrcImpl(name(), name);
			}
		}

		public boolean isAvailable() {
			return LazyElement.isPluginAvailable(name());
		}
	}

	private static class AlsaSrcImpl extends AudioCaptureSrcImpl {
		AlsaSrcImpl(String name, String deviceId) {
			super("alsasrc", name);
			if (deviceId == null) {
				// Without a device id the ALSA source opens card 0, device 0.
				deviceId = "hw:0,0";
			}
			setProperty("device", deviceId);
		}
	}

	private static class DShowSoundSrcImpl extends AudioCaptureSrcImpl {
		DShowSoundSrcImpl(String name, String devicePath) {
			super("dshowaudiosrc", name);
			setProperty("device", devicePath);
		}
	}

	private static class DirectSoundSrcImpl extends AudioCaptureSrcImpl {
		DirectSoundSrcImpl(String name, String devicePath) {
			super("directsoundsrc", name);
			setProperty("device", devicePath);
		}
	}

	AudioCaptureSrcImpl(String factoryName, String name) {
		super(factoryName, name);	
	}
	
	
	public static AudioCaptureSrcImpl newInstance() {
		return newInstance(null, null);
	}

	public static AudioCaptureSrcImpl newInstance(String name, AudioDevice device) {
		AudioSourcePlugin plugin = null;
		String deviceId = null;
		String pluginName = AUDIO_PLUGIN.getValue();

		// Device ids have the form "<plugin>/<device>"
		if (device != null && device.getDeviceId() != null) {
			// The limit of 2 keeps any further slashes in the device part: "alsasrc/hw:1,0" gives
			// plugin "alsasrc" and device "hw:1,0", while an id with no slash is taken whole as
			// the plugin name and leaves deviceId null.
			String[] devIds = device.getDeviceId().split("\\/", 2);
			pluginName = devIds[0].toLowerCase();
			if (devIds.length > 1) {
				deviceId = devIds[1];
			}
		}

		try {
			if (pluginName != null) {
				// valueOf is case sensitive; the device's plugin part was lowercased to match the
				// constant names, but the property value is not.
				plugin = AudioSourcePlugin.valueOf(pluginName);
			}
		} catch (IllegalArgumentException e) {
			logger.warn("Invalid property " + pluginName
					+ " for property "
					+ AUDIO_PLUGIN.getPropertyName());
		}

		if (plugin != null && !plugin.isAvailable()) {
			plugin = null;
		}

		// Default audio plugin by platform
		if (plugin == null) {
			switch (OS.current()) {
			case LINUX:
				plugin = AudioSourcePlugin.alsasrc;
				break;
			case WINDOWS:
				plugin = AudioSourcePlugin.directsoundsrc;
				break;
			case MAC:
				plugin = AudioSourcePlugin.osxaudiosrc;
				break;
			default:
				throw new IllegalStateException("Unsupported os " + OS.current()
						+ " can't create audio capture source");
			}
		}

		if (!plugin.isAvailable()) {
			plugin = null;
			// There is no break, so when several plugins are available the last one in declaration
			// order wins.
			for (AudioSourcePlugin option : AudioSourcePlugin.values()) {
				if (option.isAvailable()) {
					plugin = option;
				}
			}
		}

		if (plugin == null) {
			throw new IllegalStateException("No audio capture sources found");
		}

		return plugin.instantiate(name, deviceId);
	}
}
