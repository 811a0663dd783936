package com.ralvirel.av4.dialog.imagefilechooser;

import com.ralvirel.av4.LocalizableStrings;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class implements a FileFilter for all of the relevant Image formats
 * Used by the Image File Chooser
 * 
 *
 */
public class ImageFilter extends FileFilter implements LocalizableStrings {

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

		String extension = com.ralvirel.util.Utils.getExtension(f);
		if (extension != null) {
			if (extension.equals("tiff")
					|| extension.equals("tif")
					|| extension.equals("gif")
					|| extension.equals("jpeg")
					|| extension.equals("jpg")
					|| extension.equals("png")) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	// The description of this filter
	@Override
	public String getDescription() {
		return IF_IMAGE_FORMATS.format();
	}
}
