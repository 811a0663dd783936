package com.ralvirel.av4.resource;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and files ending in one of the given extensions.
 */
public class FileExtensionFilter extends FileFilter {

	private final String[] extensions;

	public FileExtensionFilter(String... extensions) {
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String ext : extensions) {
			if (name.endsWith("." + ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "*." + String.join(", *.", extensions);
	}
}
