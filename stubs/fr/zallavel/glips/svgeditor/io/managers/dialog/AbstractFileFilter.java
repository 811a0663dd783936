/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.io.managers.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Accepts folders and files with one of the extensions. */
public abstract class AbstractFileFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	protected AbstractFileFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		for (String ext : extensions) {
			if (name.endsWith("." + ext)) {
				return true;
			}
		}
		return f.isDirectory();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
