package com.ralvirel.util;

import org.gstreamer.swing.SwingExecutorService;

/**
 * Holds the shared Swing executor service.
 */
public class SwingExecutorInstance {
  private static final SwingExecutorService INSTANCE = new SwingExecutorService();

  public static SwingExecutorService get() {
    return INSTANCE;
  }
}
