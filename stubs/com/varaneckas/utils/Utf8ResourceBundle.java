/*
 * Stand-in for the Utf8ResourceBundle helper: loads a properties bundle read
 * as UTF-8, which Java 9 and later do for .properties bundles themselves.
 */
package com.varaneckas.utils;

import java.util.Locale;
import java.util.ResourceBundle;

public class Utf8ResourceBundle {

	private Utf8ResourceBundle() {}

	public static ResourceBundle getBundle(String baseName, Locale locale) {
		return ResourceBundle.getBundle(baseName, locale);
	}
}
