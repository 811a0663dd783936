/*
 * Turns a gstreamer ClockTime into text by passing its hours, minutes and seconds to the localized
 * clock format.
 */
package com.ralvirel.util;

import com.ralvirel.av4.LocalizableStrings;

import org.gstreamer.ClockTime;

public class ClockFormatter {
  public static String format(ClockTime toFormat) {
    return LocalizableStrings.CLOCK_TIME_FORMAT.format(toFormat.getHours(), toFormat.getMinutes(), toFormat.getSeconds());
  }
}
