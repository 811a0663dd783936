/*
 * Gives the trends view a link to its controller, and through it to the configuration and the
 * runtime.
 */
package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsController;

/**
 * The trends jwidget's view.
 */
public class TrendsView {

	private final TrendsController controller;

	public TrendsView(TrendsController controller) {
		this.controller = controller;
	}

	public TrendsController getController() {
		return controller;
	}
}
