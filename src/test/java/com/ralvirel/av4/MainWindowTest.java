/*
 * Drives the running program through its main window: each test uses the one AV4Frame that
 * TestProgram.start launches, clicks menu items and buttons on the Swing event thread through
 * onEdt, and polls with waitFor until windows, servers, preferences or files show the effect. The
 * tests cover camera windows, the HTTP image server, the properties dialog that moves that server
 * and starts a classroom session, peer discovery over UDP, help and about windows, image
 * comparison, camera setting defaults and factory-test snapshots. All tests share one program and
 * its user preferences. A change one test makes, such as the server port, stays for the tests
 * after it, so port users read the port afresh.
 */
package com.ralvirel.av4;

import static com.ralvirel.av4.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvirel.av4.properties.PropertiesFrame;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.settings.SettingsInit;
import com.ralvirel.av4.video.LiveVideoWindow;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.help.JHelp;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MainWindowTest {

	/**
	 * Shared by every test here; start hands back the same window on each call, so the program is
	 * launched once even when other test classes call it too.
	 */
	private static AV4Frame frame;

	@BeforeAll
	static void startProgram() throws Exception {
		frame = start();
	}

	/**
	 * Decodes the body, the third element of the status, content type and body triple that get
	 * returns, as UTF-8 text.
	 */
	private static String text(Object[] response) {
		return new String((byte[]) response[2], StandardCharsets.UTF_8);
	}

	@Test
	void startListsBothCamerasAndOpensTheirWindows() throws Exception {
		assertTrue(frame.isShowing());
		// Camera windows are found by title prefix, while menu entries are matched by component
		// name rather than visible text.
		for (String name : new String[] { "Document Camera", "Microscope Camera" }) {
			assertTrue(frameTitled("Camera: " + name) != null, name);
			assertTrue(find(frame.liveVideoMenu, c -> c instanceof JMenuItem && name.equals(c.getName())) != null, name);
		}
	}

	@Test
	void refreshOrPickingAClosedCameraReopensIt() throws Exception {
		// Closed first so the refresh has a camera to reopen; close returns only once the window
		// has left liveWindows.
		close("Microscope Camera");
		menu("video.devices.refresh");
		// Not asserted, yet waitFor throws AssertionError after 30 seconds, so a window that never
		// plays still fails the test.
		waitFor(() -> frameOf("Microscope Camera") != null && frameOf("Microscope Camera").isPlaying());
		close("Microscope Camera");
		// Second route back: the camera's own Cameras menu item, clicked on the event thread.
		onEdt(() -> {
			((JMenuItem) find(frame.liveVideoMenu, c -> "Microscope Camera".equals(c.getName()))).doClick();
			return null;
		});
		assertTrue(waitFor(() -> frameOf("Microscope Camera") != null && frameOf("Microscope Camera").isPlaying()));
		assertTrue(frameTitled("Camera: Microscope Camera") != null);
	}

	/**
	 * Sends WINDOW_CLOSING as the close box would, so the window's own close handling runs; the
	 * wait then expects it gone from liveWindows.
	 */
	private static void close(String camera) throws Exception {
		LiveVideoWindow window = frameOf(camera);
		onEdt(() -> {
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor(() -> frameOf(camera) == null);
	}

	/**
	 * Matches on device name, not title, and returns the first match or null; close and the reopen
	 * checks take null to mean closed.
	 */
	private static LiveVideoWindow frameOf(String camera) {
		for (LiveVideoWindow w : liveWindows()) {
			if (w.getDevice().getDeviceName().equals(camera)) {
				return w;
			}
		}
		return null;
	}

	@Test
	void imageServerServesPagesPicturesAndRefusesTheRest() throws Exception {
		// Read afresh because the properties test moves the server to another port and test order
		// is not fixed.
		int port = frame.getAV4Port();
		Object[] list = get(port, "/");
		assertEquals(200, list[0]);
		assertTrue(text(list).contains("/show?cam=usb-vid_249d%26pid_c103"), text(list));
		assertTrue(text(get(port, "/list")).contains("Camera: Microscope Camera"));
		String xml = text(get(port, "/listxml"));
		// The count of pieces minus one is the number of tags: "a<camera>b<camera>c" splits into
		// three pieces, so 3 - 1 = 2 cameras.
		assertEquals(2, xml.split("<camera>").length - 1, xml);
		assertTrue(text(get(port, "/show?cam=usb-vid_0000%26pid_2760")).contains("usb-vid_0000%26pid_2760"));
		for (LiveVideoWindow w : liveWindows()) {
			// The device id is URL-encoded as a query value, the form the listing pages link with.
			String cam = "?cam=" + java.net.URLEncoder.encode(w.getDevice().getDeviceID(), "UTF-8");
			Object[] image = get(port, "/image" + cam);
			assertEquals("image/jpeg", image[1]);
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream((byte[]) image[2]));
			// Full pictures keep the camera's 640-pixel width, while thumbnails are always 120 by
			// 90 whatever the camera size.
			assertEquals(640, picture.getWidth());
			BufferedImage thumb = ImageIO.read(new ByteArrayInputStream((byte[]) get(port, "/thumb" + cam)[2]));
			assertEquals(120, thumb.getWidth());
			assertEquals(90, thumb.getHeight());
		}
		// Paths outside the served set get 403; get reads the error stream for statuses of 400 and
		// above, so this does not throw.
		assertEquals(403, get(port, "/secret")[0]);
	}

	@Test
	@Timeout(90)
	void propertiesSaveMovesTheServerAndStartsAClassroomSession() throws Exception {
		int oldPort = frame.getAV4Port();
		// Any port other than the old one would do; adding 7 just makes it differ.
		int newPort = oldPort + 7;
		menu("properties");
		// The test (w -> true) takes the first showing PropertiesFrame.
		PropertiesFrame properties = waitFor(() -> window(PropertiesFrame.class, w -> true));
		JFormattedTextField port = (JFormattedTextField) find(properties, c -> c instanceof JFormattedTextField);
		// Waits until the loaded port value appears, so the new port is typed over it rather than
		// before the load.
		waitFor(() -> !port.getText().isEmpty());
		// The station field is found by its default text, which holds only because start removed
		// the com/ralvirel preferences node.
		JTextField station = (JTextField) find(properties, c -> c instanceof JTextField && "AV4 Station".equals(((JTextField) c).getText()));
		AbstractButton save = (AbstractButton) find(properties, c -> c instanceof AbstractButton && "Save".equals(((AbstractButton) c).getText()));
		// Both edits and the save run in one event-thread task, so Save sees both new values.
		onEdt(() -> {
			port.setText(String.valueOf(newPort));
			station.setText("Bench Seven");
			save.doClick();
			return null;
		});
		assertEquals(200, get(newPort, "/listxml")[0]);
		// The old port must refuse connections, which HttpURLConnection reports as
		// ConnectException.
		assertThrows(ConnectException.class, () -> get(oldPort, "/listxml"));
		// The default 0 makes a missing preference key fail the comparison.
		assertEquals(newPort, Preferences.userRoot().node("com/ralvirel/av4/resource").getInt("image_server.port", 0));
		String key = AV4Service.getInstance().getAV5SessionKey();
		assertTrue(key.matches("\\d{6}"), key);
		// The button label changes after the save returns, so it is polled rather than read once.
		assertTrue(waitFor(() -> frame.jbStartAV5Session.getText().contains(key)));
		assertEquals("Bench Seven", AV4Service.getInstance().getAV5ServerName());
		// Save again: the classroom server restarts on its port, under the same name
		menu("properties");
		// The same PropertiesFrame instance shows again, and its station field must still hold the
		// saved name.
		waitFor(properties::isShowing);
		assertEquals("Bench Seven", station.getText());
		onEdt(() -> {
			save.doClick();
			return null;
		});
		// Only the form is checked; a restart may hand out a different six-digit key.
		String again = AV4Service.getInstance().getAV5SessionKey();
		assertTrue(again.matches("\\d{6}"), again);
		assertEquals("Bench Seven", AV4Service.getInstance().getAV5ServerName());
	}

	@Test
	void classroomServerThatCannotStartIsNotTakenAsRunningAndNamesGoAsUtf8() throws Exception {
		// Relative to the working directory; moving it away keeps the classroom server from
		// starting, and finally moves it back for later tests.
		File launch = new File("launch");
		File away = new File("launch.away");
		assertTrue(launch.renameTo(away));
		try {
			assertFalse(onEdt(() -> {
				PropertiesFrame properties = new PropertiesFrame(frame);
				// LoadValues fills the fields before StartServer, which must report false rather
				// than claim a running server.
				properties.LoadValues();
				return properties.StartServer("Bench");
			}));
		} finally {
			assertTrue(away.renameTo(launch));
		}
		// UTF-8 percent-encoding: é becomes the two bytes C3 A9, № the three bytes E2 84 96, and
		// the space %20 rather than a plus sign.
		assertEquals("B%C3%A9nch%20%E2%84%962", PropertiesFrame.encodeURIcomponent("Bénch №2"));
	}

	@Test
	void connectLearnsTheMessagePortFromAPeerAndRaiseHandStartsTheClient() throws Exception {
		File log = new File("StudentSide.log");
		// Deleted so that only a log written by this run can satisfy the wait below.
		log.delete();
		// a port another program holds: nothing is announced, nothing breaks
		try (DatagramSocket taken = new DatagramSocket(frame.getAV4Port())) {
			menu("av4net");
		}
		try (DatagramSocket peer = new DatagramSocket(new InetSocketAddress("127.0.0.2", 0))) {
			// menu blocks until the action returns, so the reply must come from another thread;
			// the 300 ms wait lets the action start listening before "4321" arrives.
			Thread reply = new Thread(() -> {
				try {
					Thread.sleep(300);
					byte[] port = "4321".getBytes(StandardCharsets.UTF_8);
					peer.send(new DatagramPacket(port, port.length, InetAddress.getLoopbackAddress(), frame.getAV4Port()));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			reply.start();
			menu("av4net");
			reply.join();
		}
		onEdt(() -> {
			// Fired straight at actionPerformed, not through a menu item; the client it starts
			// must log the learned port 4321.
			frame.actionPerformed(new java.awt.event.ActionEvent(frame, 0, "raise-hand"));
			return null;
		});
		assertTrue(waitFor(() -> log.exists() && Files.readString(log.toPath()).contains("message port 4321")));
	}

	@Test
	void helpAboutAndAddressesOpenTheirWindows() throws Exception {
		menu("help");
		Frame help = waitFor(() -> frameTitled("Help"));
		assertTrue(find(help, c -> c instanceof JHelp) != null);
		menu("about");
		// The about window is told apart by its 400-pixel-wide icon, since the addresses window's
		// title also starts with "About".
		Frame about = waitFor(() -> window(Frame.class, f -> f.getTitle().startsWith("About") && find(f, c -> c instanceof JLabel
				&& ((JLabel) c).getIcon() != null && ((JLabel) c).getIcon().getIconWidth() == 400) != null));
		onEdt(() -> {
			// Disposed so that frameTitled("About") below finds the addresses window, not this
			// one.
			about.dispose();
			return null;
		});
		menu("showip");
		Frame ip = waitFor(() -> frameTitled("About"));
		String addresses = ((JLabel) find(ip, c -> c instanceof JLabel)).getText();
		// Two break tags in a row would mean an empty line in the address list.
		assertFalse(addresses.contains("<br/><br/>") || addresses.contains("<br/><br>"), addresses);
	}

	@Test
	void imageComparisonShowsAndHides() throws Exception {
		// The comparison toggle is found by action command anywhere in the menu bar; each click
		// flips it.
		AbstractButton compare = (AbstractButton) find(frame.getJMenuBar(), c -> c instanceof AbstractButton
				&& "AMALGAMATION".equals(((AbstractButton) c).getActionCommand()));
		onEdt(() -> {
			compare.doClick();
			return null;
		});
		// doClick runs to completion on the event thread, so visibility can be checked at once
		// without polling.
		assertTrue(AV4Frame.getOverlayFrame().f.isVisible());
		onEdt(() -> {
			compare.doClick();
			return null;
		});
		assertFalse(AV4Frame.getOverlayFrame().f.isVisible());
	}

	@Test
	void settingsInitWritesTheCameraDefaults() throws Exception {
		// Each argument is key=value; the pid value prefixes every stored key, as in
		// pid_1234_brightness.
		SettingsInit.main(new String[] { "pid=pid_1234", "brightness=0.5", "focus=40", "autoiris=false" });
		Preferences settings = Preferences.userRoot().node("com/ralvirel/av4/settings");
		assertEquals(0.5, settings.getDouble("pid_1234_brightness", 0), 1e-9);
		assertEquals(40, settings.getInt("pid_1234_focus", 0));
		assertFalse(settings.getBoolean("pid_1234_autoiris", true));
		// Contrast was not passed, yet a value of 0.14 is written for it anyway.
		assertEquals(0.14, settings.getDouble("pid_1234_contrast", 0), 1e-9);
	}

	@Test
	void factoryTestModeSavesSnapshotsAsJpeg() throws Exception {
		// FileSystemView's default directory; the file is deleted first so an old snapshot cannot
		// pass.
		File out = new File(javax.swing.filechooser.FileSystemView.getFileSystemView().getDefaultDirectory(), "testimage.jpg");
		out.delete();
		// A static flag, reset in finally so later snapshots open image windows again.
		AV4Frame.factoryTestMode = true;
		try {
			LiveVideoWindow w = waitFor(() -> liveWindows().get(0));
			onEdt(() -> {
				button(w, "SNAPSHOT").doClick();
				return null;
			});
			// ImageIO.read throws while the file is still missing, which the catch turns into null
			// so polling goes on.
			BufferedImage saved = waitFor(() -> {
				try {
					return ImageIO.read(out);
				} catch (java.io.IOException e) {
					return null;
				}
			});
			assertEquals(640, saved.getWidth());
		} finally {
			AV4Frame.factoryTestMode = false;
			out.delete();
		}
	}
}
