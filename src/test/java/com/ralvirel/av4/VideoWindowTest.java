/*
 * Exercises camera and movie windows of the running program: recording through the encoder
 * classes, time lapses, snapshots, resolution, rotation, colour, focus and zoom settings,
 * fullscreen and renaming. The tests share the program TestProgram.start launched once, with its
 * two cameras. camera looks a playing window up by device name each time, and reopen closes a
 * window and opens it again from the Cameras menu to show that stored settings reach the new one.
 * Tests that change resolution, rotation or title put it back in finally blocks. Files go to a
 * JUnit temporary directory, and recording lengths come from probing each file with a GStreamer
 * PlayBin.
 */
package com.ralvirel.av4;

import static com.ralvirel.av4.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.av4.video.MovieWindow;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.AviEncoder;
import com.ralvirel.gst.encoder.JpegFileEncoder;
import com.ralvirel.gst.encoder.OggEncoder;
import com.ralvirel.video.VideoFormat;
import com.ralvirel.video.VideoRotation;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

import org.freedesktop.gstreamer.ElementFactory;
import org.freedesktop.gstreamer.Format;
import org.freedesktop.gstreamer.elements.PlayBin;
import org.gstreamer.Fraction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VideoWindowTest {

	/**
	 * The same main window every test class gets from start.
	 */
	private static AV4Frame frame;

	/**
	 * JUnit injects a new directory for each test method and deletes it afterwards.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void startProgram() throws Exception {
		frame = start();
	}

	/**
	 * Waits for a playing window, not just an existing one: a freshly opened window is listed
	 * before its video plays.
	 */
	private static LiveVideoWindow camera(String name) throws Exception {
		return waitFor(() -> {
			for (LiveVideoWindow w : liveWindows()) {
				if (w.getDevice().getDeviceName().equals(name) && w.isPlaying()) {
					return w;
				}
			}
			return null;
		});
	}

	/** Closes the camera's window and opens it again from the Cameras menu. */
	private static LiveVideoWindow reopen(String name) throws Exception {
		LiveVideoWindow w = camera(name);
		// Closing and the menu click run in one event-thread task, so nothing else interleaves
		// between them.
		onEdt(() -> {
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			((JMenuItem) find(frame.liveVideoMenu, c -> name.equals(c.getName()))).doClick();
			return null;
		});
		// Compared by identity with the old window, so only a new, playing window ends the wait,
		// not the closing one still listed.
		return waitFor(() -> camera(name) != w ? camera(name) : null);
	}

	private static void click(java.awt.Container window, String command) throws Exception {
		// Waits up to 30 seconds for the button to exist before clicking it.
		waitFor(() -> button(window, command)).doClick();
	}

	/** The last frame shown, once it is of that width. */
	private static BufferedImage frameOf(LiveVideoWindow w, int width) throws Exception {
		// Polls HTTPImage until a frame of the wanted width shows up: after rotating a 640 by 480
		// camera, frameOf(w, 480) returns the first 480-wide frame.
		return waitFor(() -> w.getVideo().HTTPImage() != null && w.getVideo().HTTPImage().getWidth() == width ? w.getVideo().HTTPImage() : null);
	}

	/** Records through the window until a second has gone by, then stops as the Stop button does. */
	private static void record(LiveVideoWindow w, SinkWrapper encoder, int millis) throws Exception {
		w.record(encoder);
		// Waiting for isRecording first means the sleep counts only recording time, which runs for
		// millis milliseconds.
		waitFor(w::isRecording);
		Thread.sleep(millis);
		click(w, "STOP");
		// Both record buttons enabled again means stopping has finished, so the file is complete
		// before it is probed.
		waitFor(() -> button(w, "RECORD") != null && button(w, "RECORD").isEnabled()
				&& button(w, "RECORD_TIMELAPSE") != null && button(w, "RECORD_TIMELAPSE").isEnabled());
	}

	private static long seconds(File movie) throws Exception {
		PlayBin probe = new PlayBin("probe", movie.toURI());
		// Fake sinks so that probing neither shows nor plays the file.
		probe.setVideoSink(ElementFactory.make("fakesink", null));
		probe.setAudioSink(ElementFactory.make("fakesink", null));
		probe.pause();
		// Pausing prerolls the pipeline, and the duration is queried only after getState has
		// waited up to 10 seconds for that.
		probe.getState(10, TimeUnit.SECONDS);
		long d = probe.queryDuration(Format.TIME);
		probe.stop();
		// Nanoseconds rounded to whole seconds, so a 2.6e9 ns clip counts as 3.
		return Math.round(d / 1e9);
	}

	@Test
	void liveViewShowsFramesAndTheCameraTabs() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		BufferedImage picture = frameOf(w, 640);
		assertEquals(480, picture.getHeight());
		// The capture element's device property must carry the window's device id.
		assertEquals(w.getDevice().getDeviceID(), w.getSource().getImpl().getElement().get("device"));
		javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) find(w, c -> c instanceof javax.swing.JTabbedPane);
		assertEquals("Focus", tabs.getTitleAt(tabs.getTabCount() - 1));
	}

	@Test
	void snapshotOpensAnImageWindowListedUnderSnapshots() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		click(w, "SNAPSHOT");
		Frame image = waitFor(() -> frameTitled("Image: Document Camera"));
		// The Snapshots menu lists the image under an item whose text starts the window title.
		assertTrue(find(frame.getJMenuBar(), c -> c instanceof JMenuItem && image.getTitle().startsWith(((JMenuItem) c).getText())) != null);
		onEdt(() -> {
			image.dispose();
			return null;
		});
	}

	@Test
	void recordingsPlayBackWithTheirDuration() throws Exception {
		LiveVideoWindow w = camera("Microscope Camera");
		File avi = new File(dir, "movie.avi");
		record(w, new AviEncoder("encoder", avi), 3000);
		// Three seconds recorded, and the bound of 2 leaves a second of slack.
		assertTrue(seconds(avi) >= 2, "avi " + seconds(avi));
		File ogg = new File(dir, "movie.ogg");
		OggEncoder withSound = new OggEncoder("encoder", ogg);
		// Sound comes from the second enumerated audio device, index 1.
		withSound.setAudioSource(new com.ralvirel.gst.capture.audio.AudioCaptureSource("audiosrc",
				com.ralvirel.audio.AudioDeviceFactory.enumerateAudioDevices().get(1)));
		record(w, withSound, 3000);
		assertTrue(seconds(ogg) >= 2, "ogg " + seconds(ogg));
	}

	@Test
	void timeLapsesWriteStillsAndSpedUpMovies() throws Exception {
		LiveVideoWindow w = camera("Microscope Camera");
		JpegFileEncoder zip = new JpegFileEncoder();
		zip.setDirectory(new File(dir, "lapse.zip"));
		zip.setFileNamePrefix("snapshot");
		// With the zip option, stills go into the one lapse.zip file at one a second, so 3.5
		// seconds leave at least three entries.
		zip.setZipDirectory(true);
		zip.setFramerate(new Fraction(1, 1));
		record(w, zip, 3500);
		try (ZipFile stills = new ZipFile(new File(dir, "lapse.zip"))) {
			assertTrue(stills.size() >= 3, "" + stills.size());
		}
		JpegFileEncoder jpegs = new JpegFileEncoder();
		jpegs.setDirectory(dir);
		jpegs.setFileNamePrefix("still");
		jpegs.setZipDirectory(false);
		jpegs.setFramerate(new Fraction(1, 1));
		record(w, jpegs, 3500);
		// Names are prefix, underscore and a six-digit counter; 3.5 seconds at one still a second
		// reach the counter value 2 whether counting starts at 0 or 1.
		assertTrue(new File(dir, "still_000002.jpg").isFile());
		File movie = new File(dir, "lapse.avi");
		AviEncoder lapse = new AviEncoder("avienc");
		lapse.setLocation(movie);
		lapse.setTimeLapse(1, 5);
		record(w, lapse, 5500);
		long d = seconds(movie);
		// 5.5 seconds recorded must play back in one to two seconds.
		assertTrue(d >= 1 && d <= 2, "five frames a second for six seconds filmed: " + d);
	}

	@Test
	void storedResolutionReopensTheWindowAtThatSize() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		try {
			// Only stored here; the size takes effect when the window is opened again, hence
			// reopen.
			w.updatePreferences(new VideoFormat("video/x-raw-yuv", 320, 240));
			LiveVideoWindow reopened = reopen("Document Camera");
			assertEquals(320, reopened.getFormat().getWidth());
			assertEquals(240, frameOf(reopened, 320).getHeight());
		} finally {
			// Puts 640 by 480 back and reopens, since other tests expect 640-wide frames from this
			// camera.
			camera("Document Camera").updatePreferences(new VideoFormat("video/x-raw-yuv", 640, 480));
			reopen("Document Camera");
		}
	}

	@Test
	void resolutionDialogWithoutFormatsChangesNothing() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		onEdt(() -> {
			com.ralvirel.av4.dialog.VideoResolutionDialog none = new com.ralvirel.av4.dialog.VideoResolutionDialog(frame, w, "Resolution",
					false, w.getFormat(), java.util.Collections.<VideoFormat>emptyList());
			button(none, "set_resolution_action").doClick();
			none.dispose();
			return null;
		});
		assertTrue(w.isShowing() && w.isPlaying());
	}

	@Test
	void rotationAndColourBalanceAreStoredAndApplied() throws Exception {
		LiveVideoWindow w = camera("Microscope Camera");
		click(w, "ROTATE_CW");
		// Clockwise rotation turns the 640 by 480 picture into frames 480 wide and 640 high.
		assertEquals(640, frameOf(w, 480).getHeight());
		// The brightness slider is the first one whose range is 0 to 100.
		JSlider brightness = (JSlider) find(w, c -> c instanceof JSlider && ((JSlider) c).getMaximum() == 100 && ((JSlider) c).getMinimum() == 0);
		onEdt(() -> {
			brightness.setValue(80);
			// A mouse release follows setValue as at the end of a user's drag; the test relies on
			// it for the new value to be applied and stored.
			brightness.dispatchEvent(new MouseEvent(brightness, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			return null;
		});
		// Compares against what the window reports, not the slider's 80, because the window keeps
		// its own brightness value.
		double applied = w.getBrightness();
		LiveVideoWindow reopened = reopen("Microscope Camera");
		try {
			assertEquals(VideoRotation.ROTATE_CLOCKWISE_90, reopened.getRotation());
			assertEquals(640, frameOf(reopened, 480).getHeight());
			assertEquals(applied, reopened.getBrightness(), 1e-6);
		} finally {
			// Rotates back so later tests see 640-wide frames again.
			click(reopened, "ROTATE_CCW");
		}
	}

	@Test
	void savedFocusAndIrisReachTheCamera() throws Exception {
		// Keys under the Preferences node of FocusPanel's package; reopen must hand them to the
		// camera element.
		java.util.prefs.Preferences focus = java.util.prefs.Preferences.userNodeForPackage(com.ralvirel.av4.settings.FocusPanel.class);
		focus.putInt("_focus", 33);
		focus.putInt("_iris", 144);
		LiveVideoWindow w = reopen("Document Camera");
		org.gstreamer.Element camera = w.getSource().getImpl().getElement();
		assertEquals(33, camera.get("focus"));
		assertEquals(144, camera.get("iris"));
		// Opening the camera must leave the stored iris value as it was.
		assertEquals(144, focus.getInt("_iris", 0));
	}

	@Test
	void fullscreenShowsTheVideoAndEscapeLeavesIt() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		click(w, "FULLSCREEN");
		// The first showing FullscreenWindow; Escape is dispatched straight to it.
		Frame full = waitFor(() -> window(com.ralvirel.av4.video.FullscreenWindow.class, f -> true));
		onEdt(() -> {
			full.dispatchEvent(new KeyEvent(full, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) KeyEvent.VK_ESCAPE));
			return null;
		});
		waitFor(() -> !full.isShowing());
		assertTrue(w.isShowing());
	}

	@Test
	void movieWindowPlaysSeeksToTheEndAndTakesSnapshots() throws Exception {
		File ogg = new File(dir, "clip.ogg");
		record(camera("Microscope Camera"), new OggEncoder("encoder", ogg), 4000);
		// choose opens the chooser with invokeLater, because the open dialog blocks until a file
		// is approved.
		choose(() -> button(frame, "OPEN_VIDEO").doClick(), ogg);
		MovieWindow movie = waitFor(() -> window(MovieWindow.class, m -> true));
		waitFor(movie::isPlaying);
		// a right click on the slider moves nothing: it goes on following the movie
		JSlider position = (JSlider) find(movie, c -> c instanceof JSlider);
		// JSlider starts with a maximum of 100, so a smaller maximum shows the clip's length has
		// been set.
		waitFor(() -> position.getMaximum() < 100);
		int clicked = onEdt(() -> {
			// Pressed two pixels from the right end with the right button; the value must not jump
			// there but keep growing with playback.
			int end = position.getWidth() - 2;
			position.dispatchEvent(new MouseEvent(position, MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, end, 5, 1, false, MouseEvent.BUTTON3));
			position.dispatchEvent(new MouseEvent(position, MouseEvent.MOUSE_RELEASED, 0, 0, end, 5, 1, false, MouseEvent.BUTTON3));
			return position.getValue();
		});
		waitFor(() -> position.getValue() > clicked);
		// fullscreen: the snapshot area is no camera's
		click(movie, "FULLSCREEN");
		// Waits until the snapshot area has a size, then presses its centre and leaves with Escape
		// in one task.
		com.ralvirel.av4.video.FullscreenWindow full = waitFor(() -> window(com.ralvirel.av4.video.FullscreenWindow.class, f -> !f.snapRect.isEmpty()));
		onEdt(() -> {
			java.awt.Point snap = new java.awt.Point((int) full.snapRect.getCenterX(), (int) full.snapRect.getCenterY());
			full.dispatchEvent(new MouseEvent(full, MouseEvent.MOUSE_PRESSED, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, snap.x, snap.y, 1, false, MouseEvent.BUTTON1));
			full.dispatchEvent(new KeyEvent(full, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, (char) KeyEvent.VK_ESCAPE));
			return null;
		});
		waitFor(movie::isShowing);
		click(movie, "SNAPSHOT");
		assertNotNull(waitFor(() -> frameTitled("Image: clip.ogg")));
		// the slider as a user moves it: second 2 lies between the movie's key frames
		onEdt(() -> {
			// The press marks the start of a drag before the value changes, as when a user moves
			// the knob.
			position.dispatchEvent(new MouseEvent(position, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			position.setValue(2);
			return null;
		});
		// Gives the seek 300 ms to land before reading the playing time.
		Thread.sleep(300);
		// The time in milliseconds must fall between 2000 and 2900.
		long landed = movie.getVideoTime().toNanos() / 1000000;
		assertTrue(landed >= 2000 && landed < 2900, "landed at " + landed + " ms");
		waitFor(() -> !movie.isPlaying());
		assertTrue(movie.getTitle().contains("clip.ogg"));
		// the movie has ended: the frame on display is taken
		java.util.concurrent.Callable<Long> images = () -> java.util.Arrays.stream(Frame.getFrames())
				.filter(f -> f.isShowing() && f.getTitle().startsWith("Image: clip.ogg")).count();
		long before = onEdt(images);
		click(movie, "SNAPSHOT");
		waitFor(() -> images.call() > before);
		onEdt(() -> {
			// Clearing the file must stop playback.
			movie.setVideoFile((File) null);
			return null;
		});
		assertTrue(!movie.isPlaying());
	}

	@Test
	void customZoomEnlargesTheViewAndOriginalSizeRestoresIt() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		com.ralvirel.av4.settings.ZoomPanel zoom = (com.ralvirel.av4.settings.ZoomPanel) find(w, c -> c instanceof com.ralvirel.av4.settings.ZoomPanel);
		onEdt(() -> {
			((AbstractButton) find(zoom, c -> c instanceof javax.swing.JRadioButton && "freeZoom".equals(buttonSetting(zoom, c)))).doClick();
			JSlider slider = (JSlider) find(zoom, c -> c instanceof JSlider);
			slider.setValue(slider.getMaximum());
			return null;
		});
		assertTrue(w.getVideo().getZoomFactor() > 1);
		onEdt(() -> {
			zoom.setZoomSetting("noZoom");
			return null;
		});
		// No zoom must give a factor of exactly 1.
		assertEquals(1f, w.getVideo().getZoomFactor());
		onEdt(() -> {
			zoom.setZoomSetting("freeZoom");
			// A separate new ZoomPanel set to fitZoom must leave this window's zoom factor above
			// 1.
			new com.ralvirel.av4.settings.ZoomPanel().setZoomSetting("fitZoom");
			return null;
		});
		assertTrue(w.getVideo().getZoomFactor() > 1);
	}

	/** The zoom setting the radio button stands for. */
	private static String buttonSetting(com.ralvirel.av4.settings.ZoomPanel zoom, java.awt.Component radio) {
		((AbstractButton) radio).setSelected(true);
		return zoom.getZoomSetting();
	}

	@Test
	void microscopeModePresetsTheViewAndGivesItBack() throws Exception {
		LiveVideoWindow w = camera("Microscope Camera");
		com.ralvirel.av4.settings.ZoomPanel zoom = (com.ralvirel.av4.settings.ZoomPanel) find(w, c -> c instanceof com.ralvirel.av4.settings.ZoomPanel);
		String before = zoom.getZoomSetting();
		click(w, "MICROSCOPE_MODE");
		// Microscope mode sets fit zoom and zero brightness, and a second click must bring back
		// the earlier zoom setting.
		assertEquals("fitZoom", zoom.getZoomSetting());
		assertEquals(0.0, w.getBrightness(), 1e-6);
		click(w, "MICROSCOPE_MODE");
		assertEquals(before, zoom.getZoomSetting());
	}

	@Test
	void setWindowTitleRenamesTheWindow() throws Exception {
		LiveVideoWindow w = camera("Document Camera");
		String old = w.getTitle();
		try {
			for (String answer : new String[] { "Cancel", "OK" }) {
				// invokeLater because the title prompt blocks; Cancel must keep the old title and
				// OK must set "Bench 3".
				javax.swing.SwingUtilities.invokeLater(() -> button(w, "SET_TITLE").doClick());
				javax.swing.JDialog ask = waitFor(() -> window(javax.swing.JDialog.class, d -> find(d, c -> c instanceof javax.swing.JTextField) != null));
				onEdt(() -> {
					((javax.swing.JTextField) find(ask, c -> c instanceof javax.swing.JTextField)).setText("Bench 3");
					((AbstractButton) find(ask, c -> c instanceof AbstractButton && answer.equals(((AbstractButton) c).getText()))).doClick();
					return null;
				});
				waitFor(() -> !ask.isShowing());
				assertEquals(answer.equals("OK") ? "Bench 3" : old, onEdt(w::getTitle));
			}
		} finally {
			onEdt(() -> {
				// Restores the first title even if an assertion failed.
				w.setTitle(old);
				return null;
			});
		}
	}
}
