package fr.zallavel.glips.extension.jwidget.trends.runtime;

import java.util.ResourceBundle;

/**
 * The texts of the trends jwidget.
 */
public class TrendsBundle {

	public static final ResourceBundle bundle = ResourceBundle.getBundle("fr.zallavel.glips.extension.jwidget.trends.runtime.trends");

	private TrendsBundle() {}
}
