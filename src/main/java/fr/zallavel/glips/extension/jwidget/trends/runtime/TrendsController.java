/*
 * Pairs a trends jwidget's configuration with its runtime, so that the view and the components
 * built on it can reach both through a single object. Both are set once, at construction.
 */
package fr.zallavel.glips.extension.jwidget.trends.runtime;

import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;

/**
 * Holds the trends jwidget's configuration and runtime.
 */
public class TrendsController {

	private final TrendsConfiguration configuration;

	private final JWidgetRuntime jwidgetRuntime;

	public TrendsController(TrendsConfiguration configuration, JWidgetRuntime jwidgetRuntime) {
		this.configuration = configuration;
		this.jwidgetRuntime = jwidgetRuntime;
	}

	public TrendsConfiguration getConfiguration() {
		return configuration;
	}

	public JWidgetRuntime getJwidgetRuntime() {
		return jwidgetRuntime;
	}
}
