package com.ralvirel.av4.dialog.imagefilechooser;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the file chooser's images, which lie beside this class.
 */
public class Utils {

	/** The icon at the path relative to this package, or null when missing. */
	public static ImageIcon createImageIcon(String path) {
		URL url = Utils.class.getResource(path);
		return url != null ? new ImageIcon(url) : null;
	}
}
