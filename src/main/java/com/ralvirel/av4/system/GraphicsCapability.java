/*
 * Flattens a GraphicsConfiguration's image and buffer capabilities into one EnumSet, with one
 * constant per boolean query, so callers can test features with contains.
 */
package com.ralvirel.av4.system;

import java.awt.BufferCapabilities;
import java.awt.GraphicsConfiguration;
import java.awt.ImageCapabilities;
import java.util.EnumSet;

public enum GraphicsCapability {
  IMAGE_ACCELERATED,
  IMAGE_TRUE_VOLATILE,
  BUFFERED_FLIPPING,
  BUFFERED_FULLSCREEN,
  MULTI_BUFFER,
  FB_ACCELERATED,
  FB_TRUE_VOLATILE,
  BB_ACCELERATED,
  BB_TRUE_VOLATILE;

  public static EnumSet<GraphicsCapability> capabilitiesOf(GraphicsConfiguration gc) {
    // A constant is added only when its query returns true, so a configuration with none of these
    // features yields an empty set.
    EnumSet<GraphicsCapability> caps = EnumSet.noneOf(GraphicsCapability.class);
    ImageCapabilities imageCaps = gc.getImageCapabilities();

    if (imageCaps.isAccelerated()) caps.add(IMAGE_ACCELERATED);
    if (imageCaps.isTrueVolatile()) caps.add(IMAGE_TRUE_VOLATILE);

    BufferCapabilities bufferCaps = gc.getBufferCapabilities();

    if (bufferCaps.isPageFlipping()) caps.add(BUFFERED_FLIPPING);
    if (bufferCaps.isFullScreenRequired()) caps.add(BUFFERED_FULLSCREEN);
    if (bufferCaps.isMultiBufferAvailable()) caps.add(MULTI_BUFFER);

    // imageCaps is reused for the front buffer and then the back buffer, and each maps to its own
    // pair of flags.
    imageCaps = bufferCaps.getFrontBufferCapabilities();
    if (imageCaps.isAccelerated()) caps.add(FB_ACCELERATED);
    if (imageCaps.isTrueVolatile()) caps.add(FB_TRUE_VOLATILE);

    imageCaps = bufferCaps.getBackBufferCapabilities();
    if (imageCaps.isAccelerated()) caps.add(BB_ACCELERATED);
    if (imageCaps.isTrueVolatile()) caps.add(BB_TRUE_VOLATILE);

    return caps;
  }
}
