package com.ralvirel.av4.resource;

import com.ralvirel.av4.LocalizableStrings;

import javax.swing.filechooser.FileFilter;

/**
 * This represents a file-filter wrapped as a localizable property.
 * Custom file filters can be added to your file-choosers by simply
 * using the factory method {@link FileFilterProperty#createFileFilter() }
 *
 * The {@link FileExtensionFilter} is used to implement the actual
 * FileFilter pattern.
 */
public class FileFilterProperty extends DefaultableProperty implements LocalizableStrings {

	private String extensions[];

	protected FileFilterProperty(String propertyName, String defaultValue, String... extensions) {
		super(propertyName, defaultValue);
		this.extensions = extensions;
	}

	public FileFilter createFileFilter() {
		return new FileExtensionFilter(extensions);
	}

	public static FileFilterProperty ALL_VIDEO = new FileFilterProperty("filefilter.all_video", FFP_ALL_VIDEO.format(), "avi", "ogg");
	public static FileFilterProperty ZIP = new FileFilterProperty("filefilter.zip", FFP_ZIP.format(), "zip", "gzip");
	public static FileFilterProperty JPEG = new FileFilterProperty("filefilter.jpg", FFP_JPEG.format(), "jpg", "jpeg");
	public static FileFilterProperty AVI = new FileFilterProperty("filefilter.avi", FFP_AVI.format(), "avi");
	public static FileFilterProperty OGG = new FileFilterProperty("filefilter.ogg", FFP_OGG.format(), "ogg");

}
