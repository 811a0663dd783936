package com.ralvirel.video;

import static com.ralvirel.video.VideoRotation.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VideoRotationTest {

	@Test
	void toolbarButtonsComposeAsTheLiveWindowAppliesThem() {
		// four clockwise turns, two counterclockwise against two clockwise
		VideoRotation r = NONE;
		for (int i = 0; i < 4; i++) {
			r = r.add(ROTATE_CLOCKWISE_90);
		}
		assertEquals(NONE, r);
		assertEquals(ROTATE_CLOCKWISE_180, ROTATE_CLOCKWISE_90.add(ROTATE_CLOCKWISE_90));
		assertEquals(ROTATE_CLOCKWISE_270, NONE.add(ROTATE_CLOCKWISE_270));
		// document orientation: a horizontal then a vertical flip turns the picture over
		assertEquals(ROTATE_CLOCKWISE_180, NONE.add(FLIP_HORIZONTAL).add(FLIP_VERTICAL));
		assertEquals(NONE, FLIP_VERTICAL.add(FLIP_VERTICAL));
		// a flip after a turn mirrors it; turning a mirrored picture keeps it mirrored
		VideoRotation diagonal = FLIP_HORIZONTAL.add(ROTATE_CLOCKWISE_90);
		assertTrue(diagonal.isMirrored());
		assertEquals(7, diagonal.getGstId());
		assertEquals(FLIP_VERTICAL, diagonal.add(ROTATE_CLOCKWISE_90));
		assertEquals(90, ROTATE_CLOCKWISE_270.add(ROTATE_CLOCKWISE_180).getDegrees());
	}

	@Test
	void subtractUndoesAddAndStoredNamesReadBack() {
		for (VideoRotation a : values()) {
			for (VideoRotation b : values()) {
				assertEquals(a, a.add(b).subtract(b), a + " + " + b);
			}
			assertEquals(a, VideoRotation.valueOf(a.toString()));
		}
	}
}
