package com.ralvirel.av4;

import com.ralvirel.av4.video.LiveVideoWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The program as a user starts it, once for all the tests, and ways to find
 * its windows and controls.
 */
public final class TestProgram {

	private static AV4Frame frame;

	private TestProgram() {}

	/** The main window, with the two stand-in cameras playing. */
	public static synchronized AV4Frame start() throws Exception {
		if (frame == null) {
			Preferences.userRoot().node("com/ralvirel").removeNode();
			AV4Frame.main(new String[0]);
			frame = waitFor(() -> window(AV4Frame.class, w -> true));
			waitFor(() -> AV4Frame.liveVideos.size() == 2 && liveWindows().stream().allMatch(LiveVideoWindow::isPlaying) ? true : null);
		}
		return frame;
	}

	public static List<LiveVideoWindow> liveWindows() {
		return new ArrayList<LiveVideoWindow>(AV4Frame.liveVideos.values());
	}

	/** Waits up to 30 seconds for a non-null answer. */
	public static <T> T waitFor(Callable<T> test) throws Exception {
		for (int i = 0; i < 300; i++) {
			T t = onEdt(test);
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	public static <T> T onEdt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return task.call();
		}
		List<T> out = new ArrayList<T>();
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				out.add(task.call());
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		return out.get(0);
	}

	/** A showing window of the type that passes the test, or null. */
	public static <T extends Window> T window(Class<T> type, Predicate<T> test) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
				return type.cast(w);
			}
		}
		return null;
	}

	public static Frame frameTitled(String prefix) {
		return window(Frame.class, f -> f.getTitle().startsWith(prefix));
	}

	/** The first component under c, menus included, that passes the test. */
	public static Component find(Container c, Predicate<Component> test) {
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (test.test(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static AbstractButton button(Container c, String actionCommand) {
		return (AbstractButton) find(c, b -> b instanceof AbstractButton && actionCommand.equals(((AbstractButton) b).getActionCommand()));
	}

	/** Chooses the main window's menu item with that action command. */
	public static void menu(String actionCommand) throws Exception {
		onEdt(() -> {
			((JMenuItem) find(frame.getJMenuBar(), b -> b instanceof JMenuItem
					&& actionCommand.equals(((JMenuItem) b).getActionCommand()))).doClick();
			return null;
		});
	}

	/** Opens a file chooser with the action and chooses the file in it. */
	public static void choose(Runnable opensChooser, java.io.File file) throws Exception {
		SwingUtilities.invokeLater(opensChooser);
		javax.swing.JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				Component c = w.isShowing() ? find(w, x -> x instanceof javax.swing.JFileChooser) : null;
				if (c != null) {
					return (javax.swing.JFileChooser) c;
				}
			}
			return null;
		});
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** GET on this machine: the status, the content type and the body. */
	public static Object[] get(int port, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		int status = c.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(body);
		}
		return new Object[] { status, c.getContentType(), body.toByteArray() };
	}
}
