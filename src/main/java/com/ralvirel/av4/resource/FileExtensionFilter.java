/*
 * Filters file chooser entries. Folders always pass, so the user can still move between them. A
 * file passes when its extension exactly equals one of the listed strings.
 */
package com.ralvirel.av4.resource;

import com.ralvirel.util.Utils;

import java.io.File;
import java.util.Arrays;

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
		return Arrays.asList(extensions).contains(Utils.getExtension(f));
	}

	@Override
	public String getDescription() {
		// For example, ("jpg", "png") gives "*.jpg, *.png".
		return "*." + String.join(", *.", extensions);
	}
}
