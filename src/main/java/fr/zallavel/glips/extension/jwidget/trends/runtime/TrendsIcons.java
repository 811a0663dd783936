package fr.zallavel.glips.extension.jwidget.trends.runtime;

import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the trends jwidget, which lie in the "icons" folder beside
 * this class.
 */
public class TrendsIcons {

	private TrendsIcons() {}

	public static Icon getIcon(String id, boolean disabled) {
		URL url = TrendsIcons.class.getResource("icons/" + id + ".png");
		if (url == null) {
			return null;
		}
		ImageIcon icon = new ImageIcon(url);
		return disabled ? new ImageIcon(GrayFilter.createDisabledImage(icon.getImage())) : icon;
	}
}
