/*
 * Builds the list of audio capture devices for the running OS, adding an entry only when the
 * matching capture plugin is reported available. On Windows there is one entry per enumerated
 * device; on Mac and Linux there are fixed default entries.
 */
package com.ralvirel.audio;

import com.ralvirel.av4.system.AudioEnumerator;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.AudioCaps;
import com.ralvirel.gst.caps.AudioFormat;
import com.ralvirel.gst.element.LazyElement;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumerates the audio capture devices available on the current OS.
 */
public class AudioDeviceFactory {

  static final Logger logger = LoggerFactory.getLogger(AudioDeviceFactory.class);

  /**
   * Private, so the class is used only through its static method.
   */
  private AudioDeviceFactory() {
  }

  public static List<AudioDevice> enumerateAudioDevices() {
    List<AudioDevice> devices = new LinkedList<AudioDevice>();

    switch (OS.current()) {
    case WINDOWS:
      if (LazyElement.isPluginAvailable("directsoundsrc")) {
        AudioEnumerator ae = new AudioEnumerator();
        Vector<AudioEnumerator.AudioDevice> lad = ae.getAudioDevices();
        for (int i = 0; i < lad.size(); i++) {
          AudioEnumerator.AudioDevice ad = lad.get(i);
          // Ids take the form plugin/path, so a device path X yields "directsoundsrc/X"; the caps
          // are raw integer.
          devices.add(new AudioDevice("directsoundsrc/" + ad.DevicePath, ad.DeviceName, new AudioCaps(AudioFormat.RAW_INT)));
        }
      }
      break;
    case MAC:
      if (LazyElement.isPluginAvailable("osxaudiosrc")) {
        devices.add(new AudioDevice("osxaudiosrc", "Default OSX device", new AudioCaps(AudioFormat.RAW_FLOAT)));
      }
      break;
    case LINUX:
      if (LazyElement.isPluginAvailable("osssrc")) {
        devices.add(new AudioDevice("osssrc", "Default OSS device", new AudioCaps(AudioFormat.RAW_INT)));
      }
      if (LazyElement.isPluginAvailable("alsasrc")) {
        // Fixed to the first ALSA card and device, so only that one device is offered.
        devices.add(new AudioDevice("alsasrc/hw:0,0", "Default ALSA device", new AudioCaps(AudioFormat.RAW_INT)));
      }
      if (LazyElement.isPluginAvailable("pulsesrc")) {
        // Pulse gets caps built without a format, unlike the other entries.
        devices.add(new AudioDevice("pulsesrc", "Default pulse device", new AudioCaps()));
      }
      break;
    // Other systems yield an empty list rather than null.
    default:
      break;
    }

    return devices;
  }

}
