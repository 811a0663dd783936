package com.ralvirel.av4.dialog.imagefilechooser;

import com.ralvirel.av4.LocalizableStrings;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * This class gives more information about the associated file; It determines the
 * file's description and icon
 * 
 *
 */
public class ImageFileView extends FileView implements LocalizableStrings {

	ImageIcon jpgIcon = Utils.createImageIcon("images/jpgIcon.gif");
	ImageIcon gifIcon = Utils.createImageIcon("images/gifIcon.gif");
	ImageIcon tiffIcon = Utils.createImageIcon("images/tiffIcon.gif");
	ImageIcon pngIcon = Utils.createImageIcon("images/pngIcon.png");

	@Override
	public String getName(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public String getDescription(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public Boolean isTraversable(File f) {
		return null; // let the L&F FileView figure this out
	}

	@Override
	public String getTypeDescription(File f) {
		String extension = com.ralvirel.util.Utils.getExtension(f);
		String type = null;

		if (extension != null) {
			if (extension.equals("jpeg") || extension
					.equals("jpg")) {
				type = IFV_JPEG.format();
			} else if (extension.equals("gif")) {
				type = IFV_GIF.format();
			} else if (extension.equals("tiff") || extension
					.equals("tif")) {
				type = IFV_TIFF.format();
			} else if (extension.equals("png")) {
				type = IFV_PNG.format();
			}
		}
		return type;
	}

	@Override
	public Icon getIcon(File f) {
		String extension = com.ralvirel.util.Utils.getExtension(f);
		Icon icon = null;

		if (extension != null) {
			if (extension.equals("jpeg") || extension
					.equals("jpg")) {
				icon = jpgIcon;
			} else if (extension.equals("gif")) {
				icon = gifIcon;
			} else if (extension.equals("tiff") || extension
					.equals("tif")) {
				icon = tiffIcon;
			} else if (extension.equals("png")) {
				icon = pngIcon;
			}
		}
		return icon;
	}
}
