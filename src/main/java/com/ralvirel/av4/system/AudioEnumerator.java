package com.ralvirel.av4.system;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.IntByReference;

import java.util.Vector;

public class AudioEnumerator {

  protected static DXSoundSptLibrary INSTANCE = null;

  //
  // D Y N A M I C L I B R A R Y I N T E R F A C E
  //
  public interface DXSoundSptLibrary extends Library {
    void EnumerateSoundDevices();
    void GetDeviceCount(IntByReference retval);
    void GetDevicePath(int idx, byte [] retval, NativeLong bufsize);
    void GetDeviceName(int idx, byte [] retval, NativeLong bufsize);
    int SoundRenderingDevicesPresent();
  }

  // Static initialization
  static {
    if (OS.current() == OS.WINDOWS)
      INSTANCE = Native.loadLibrary("dxsoundspt", DXSoundSptLibrary.class);
  }

  public boolean isAvailable() {
    return INSTANCE != null;
  }

  public boolean SoundRenderingDevicesPresent() {
    boolean retval = false;
    if (isAvailable()) {
      retval = (INSTANCE.SoundRenderingDevicesPresent() != 0);
    }
    return retval;
  }

  public class AudioDevice {
    public String DeviceName = "";
    public String DevicePath = "";
    public AudioDevice(String _name, String _path) {
      this.DeviceName = _name;
      this.DevicePath = _path;
    }
  }
  public Vector<AudioDevice> getAudioDevices() {
    Vector<AudioDevice> retval = new Vector<AudioDevice>();
    
    if (isAvailable()) {
      int i;
      INSTANCE.EnumerateSoundDevices();
      IntByReference numDevices = new IntByReference();
      INSTANCE.GetDeviceCount(numDevices);
      if (numDevices.getValue() > 0) {
        retval.add(new AudioDevice("Default audio device", ""));
        for (i = 0; i < numDevices.getValue(); i++) {
          byte[] bPath = new byte[255];
          byte[] bName = new byte[255];
          NativeLong bufsize = new NativeLong(bName.length);

          INSTANCE.GetDevicePath(i, bPath, bufsize);
          INSTANCE.GetDeviceName(i, bName, bufsize);
          // find the effective length
          int iPathLen = 0, iNameLen = 0;
          while (iPathLen < bPath.length && bPath[iPathLen] != 0)
            iPathLen++;
          while (iNameLen < bName.length && bName[iNameLen] != 0)
            iNameLen++;
          retval.add(new AudioDevice(new String(bName, 0, iNameLen), new String(bPath, 0, iPathLen)));
        }
      }
    } else {
      // Library not available

      // Meaningless to return a vector like this, but the default output will at least be available to use
      retval.add(new AudioDevice("Default audio device", ""));
    }
    return retval;
  }

  public static void main(String[] args) {
    AudioEnumerator ae = new AudioEnumerator();
    ae.getAudioDevices();
  }
}
