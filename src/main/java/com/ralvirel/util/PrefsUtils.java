package com.ralvirel.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefsUtils {
  static final Logger logger = LoggerFactory.getLogger(PrefsUtils.class);
  private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
  private static final String av4JarPath = "/com/ralvirel/av4/AV4Frame.class";
  private static final String av4JarPathOSX = "/com/ralvirel/av4/AV4FrameOSX.class";

  // Checks whether the Preferences backing store can be written to
  public static boolean isBackingStoreAvailable(Class<?> c) {
    boolean retval;
    Preferences prefs = Preferences.userNodeForPackage(c);

    try {
      boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);

      // Toggle backingStoreAvailable value to test writing
      prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);

      // Flush new value to disk.
      prefs.flush();

      retval = true;
    } catch (BackingStoreException e) {
      logger.error("Backing store not available to store AV4 preferences.");
      retval = false;
    }
    return retval;
  }
}
