/*
 * Maps the running platform, as JNA reports it, to one operating-system family.
 */
package com.ralvirel.av4.system;

import com.sun.jna.Platform;

/**
 * Represents a family of operating systems 
 *
 */
public enum OS {

  LINUX,
  MAC,
  WINDOWS,
  UNSUPPORTED;

  
  public static OS current() {
    if (Platform.isLinux()) {
      return LINUX;
    }
    if (Platform.isMac()) {
      return MAC;
    }
    if (Platform.isWindows()) {
      return WINDOWS;
    }
    
    // Any other platform lands here.
    return UNSUPPORTED;
  }
}
