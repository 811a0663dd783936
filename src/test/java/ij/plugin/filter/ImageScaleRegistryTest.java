/*
 * Tests that ImageScaleRegistry keeps its scales and current scale across new instances through
 * java.util.prefs, and that removal is kept too. It also tests that an unreadable stored entry
 * leaves the default scales and that choosing an unknown name is refused. All tests use the same
 * user preferences node, so stored state carries from one test or run to the next.
 */
package ij.plugin.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvirel.av4.image.MeasurementScale;

import org.junit.jupiter.api.Test;

class ImageScaleRegistryTest {

	@Test
	void scalesAndCurrentScaleSurviveARestart() {
		ImageScaleRegistry registry = new ImageScaleRegistry();
		assertTrue(registry.getScaleNames().contains("Kena (4x)"));
		// Adding a scale also makes it the current one, which the restarted registry is expected
		// to report.
		registry.addScale(new MeasurementScale("Slide 7", 123.5, 2, 1d, 1d, "mm"));

		ImageScaleRegistry restarted = new ImageScaleRegistry();
		assertEquals("Slide 7", restarted.getCurrentScaleName());
		assertEquals(123.5, restarted.getCurrentScale().getMeasured(), 1e-9);
		assertEquals("mm", restarted.getScale("Slide 7").getUnit_of_length());

		assertTrue(restarted.removeScale("Slide 7"));
		// Removing the current scale leaves none current, and a second removal of the same name
		// returns false.
		assertNull(restarted.getCurrentScale());
		assertFalse(restarted.removeScale("Slide 7"));
		assertFalse(new ImageScaleRegistry().getScaleNames().contains("Slide 7"));
	}

	@Test
	void unreadableStoredScalesLeaveTheDefaults() throws Exception {
		// The bytes stored under key "0" of the "scales" node are not a stored map, yet a new
		// registry must still list the default scale.
		java.util.prefs.Preferences stored = java.util.prefs.Preferences.userNodeForPackage(ImageScaleRegistry.class).node("scales");
		stored.clear();
		stored.putByteArray("0", "not a map".getBytes());
		assertTrue(new ImageScaleRegistry().getScaleNames().contains("Kena (4x)"));
	}

	@Test
	void choosingAnUnknownScaleIsRefused() {
		// An unknown name must raise IllegalStateException rather than be set as current.
		assertThrows(IllegalStateException.class, () -> new ImageScaleRegistry().setCurrentScaleName("none such"));
	}
}
