package com.ralvirel.av4;

import java.awt.Desktop;

/**
 * The main window on macOS: About, Preferences and Quit sit on the
 * application menu rather than in the window's own menus.
 */
public class AV4FrameOSX extends AV4Frame {

	private static final long serialVersionUID = 1L;

	public AV4FrameOSX() {
		super();
	}

	/**
	 * Joins the application menu's About, Preferences and Quit to this window.
	 */
	public void macify() {
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
			desktop.setAboutHandler(e -> showAboutMenu());
		}
		if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
			desktop.setPreferencesHandler(e -> showPropertiesFrame());
		}
		if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
			desktop.setQuitHandler((e, response) -> quit());
		}
	}
}
