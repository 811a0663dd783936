/*
 * Tests that turning a 640x480, 25-frames-per-second format into caps leaves the frame rate out
 * and leaves the format equal to a fresh copy.
 */
package com.ralvirel.video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class VideoFormatTest {

	@Test
	void capsLeaveAHighFrameRateOutAndTheFormatAsItWas() {
		VideoFormat format = new VideoFormat("video/x-raw-yuv", 640, 480, 25.0);
		assertNull(format.toVideoCaps().getFramerate());
		assertEquals(new VideoFormat("video/x-raw-yuv", 640, 480, 25.0), format);
	}
}
