package com.ralvirel.av4.system;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;

public class KenaSnap {

  // Listener for KenaSnap-pvo button presses
  public interface Listener {
    public void buttonPressed(int camEvent, String cam);
  };
  protected Listener             theListener;

  protected static KenaSnapLibrary INSTANCE = null;

  // Callback function for kenasnap call back
  protected interface KenaCallback extends Callback {
    public boolean invoke(int camEvent, String cam);
  }
  protected KenaCallback cb = null;
  
  
  //
  // AVIOR Camera Support
  //
  // D Y N A M I C L I B R A R Y I N T E R F A C E
  // Hard-links the calls to the kenasnap library which controls the Avior
  // camera snap-shot button
  //
  public interface KenaSnapLibrary extends Library {
    void TestCallBack(KenaCallback cb);
    boolean CamName(int index, byte [] retval, int bufsize); 
    void Monitor(String monitorCam, boolean start, int KdsHandle);
    boolean IsMonitoring(String monitorCam);
    void InitLibrary();
    void DeInitLibrary();
    void SetLight(boolean lightOn);
    boolean GetLight();
    void ReFocus();
    void ManualFocus(int focusValue);
    int GetManualFocusValue();
    void GetAviorVersion(byte [] version, int len);
    int SetMJPGCompression(int value);
    int GetMJPGCompression();
    int SetLensCorrection(int value);
    int GetLensCorrection();
    int SetDeNoise(int on, int value);
    int GetDeNoise();
    int SetWhiteBalance(int value);
  };

  static {
    if (OS.current() == OS.WINDOWS) {
      INSTANCE = Native.loadLibrary("kenasnap", KenaSnapLibrary.class);
      if (INSTANCE != null) {
        System.out.println("Kenasnap support loaded and available");
        KenaSnap.INSTANCE.InitLibrary();
        KenaSnap.INSTANCE.GetLight();
      }
    }
  }

  //
  // Detects if the kenasnap dll is loaded and available to use
  //
  public boolean isAvailable() {
    return KenaSnap.INSTANCE != null;    
  }
  
  //
  // Start relaying button events kenasnap server to this application
  //
  public void StartSnapMonitor() {
    cb = new KenaCallback() {          
      public boolean invoke(int camEvent, String cam) {
          System.out.println("Kena Snap " + Integer.toHexString(camEvent) + " " + cam);
          if (theListener != null)
            theListener.buttonPressed(camEvent, cam);
          return true;
      }
    };
    if (KenaSnap.INSTANCE != null) {
      System.out.println("Starting kenasnap snap monitor");
     KenaSnap.INSTANCE.TestCallBack(cb);
    }
  }
  
  //
  // Convert the raw event to an avior camera index number
  //
  public static int CamEventToCamIndex(Integer camEvent) {
    return camEvent >> 8;
  }
  //
  // Get the event code from the camera event
  //
  public static int CamEventToEvent(Integer camEvent) {
    return camEvent & 0xff;
  }

  //
  // Set the high level listener for any button events carried back from kenasnap
  //
  public void SetListener(Listener l) {
    theListener = l;
    System.out.println("Kena snap listener primed");
  }

  //
  // Start / Stop data delivery for an avior camera
  //
  public void Monitor(boolean bMonitor, String cam, int handle) {
    System.out.println("Starting monitor on ks handle " + handle + " for cam " + cam);
    if (KenaSnap.INSTANCE != null) 
      KenaSnap.INSTANCE.Monitor(cam, bMonitor, handle);    
  }
  
  public static void setLight(boolean bOnOff) {
    if (KenaSnap.INSTANCE != null)
      KenaSnap.INSTANCE.SetLight(bOnOff);    
  }
  
  public static boolean getLight() {
    if (KenaSnap.INSTANCE != null)
      return KenaSnap.INSTANCE.GetLight();
    else
      return false;
  }
  
  public static String getAviorVersion() {
    byte [] b = new byte[256];
    if (KenaSnap.INSTANCE != null)
      KenaSnap.INSTANCE.GetAviorVersion(b, b.length);
    return new String(b);
  }
  
  public static void ReFocus() {
    if (KenaSnap.INSTANCE != null)
      KenaSnap.INSTANCE.ReFocus();
  }
  
  public static void ManualFocus(int iPosition) {
    if (KenaSnap.INSTANCE != null)
      KenaSnap.INSTANCE.ManualFocus(iPosition);
  }

  public static int GetManualFocusPosition() {
    if (KenaSnap.INSTANCE != null)
      return KenaSnap.INSTANCE.GetManualFocusValue();
    else
      return -1;
  }
  
  public static void ResetAvior() {
    if (KenaSnap.INSTANCE != null) {
      KenaSnap.INSTANCE.DeInitLibrary();
      KenaSnap.INSTANCE.InitLibrary();
      KenaSnap.INSTANCE.GetLight();
    }
  }

  //
  // Set the MJPG compression value
  //
  public static void setMJPGCompression(int value) {
    if (INSTANCE != null) {
      INSTANCE.SetMJPGCompression(value);
    } else {
      System.out.println("kenasnap instance not set");
    }
  }

  //
  // Get the current MJPG compression value
  //
  public static int getMJPGCompression() {
    if (INSTANCE != null) {
      return INSTANCE.GetMJPGCompression();
    } else {
      System.out.println("kenasnap instance not set");
      return -1;
    }
  }

  //
  // Set the lens correction value
  //
  public static void setLensCorrection(int value) {
    if (INSTANCE != null) {
      INSTANCE.SetLensCorrection(value);
    } else {
      System.out.println("kenasnap instance not set");
    }
  }

  //
  // Get the current lens correction value
  //
  public static int getLensCorrection() {
    if (INSTANCE != null) {
      return INSTANCE.GetLensCorrection();
    } else {
      System.out.println("kenasnap instance not set");
      return -1;
    }
  }

  //
  // Set the de-noise value; a value of 7 also switches de-noise on
  //
  public static void setDeNoise(int value) {
    if (INSTANCE != null) {
      INSTANCE.SetDeNoise((value == 7) ? 1 : 0, value);
    } else {
      System.out.println("kenasnap instance not set");
    }
  }

  //
  // Get the current de-noise value
  //
  public static int getDeNoise() {
    if (INSTANCE != null) {
      return INSTANCE.GetDeNoise();
    } else {
      System.out.println("kenasnap instance not set");
      return -1;
    }
  }

  //
  // Set the white-balance value
  //
  public static void setWhiteBalance(int value) {
    if (INSTANCE != null) {
      INSTANCE.SetWhiteBalance(value);
    } else {
      System.out.println("kenasnap instance not set");
    }
  }
}
