package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsBundle;
import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsIcons;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * the tool which allows to zoom out the horizontal axis
 * 
 */
public class TimeZoomOutTool extends JButton {

	/**
	 * the tool id
	 */
	private String id = "TimeZoomOut";

	/**
	 * the listener
	 */
	private ActionListener listener;

	/**
	 * the configuration
	 */
	private TrendsConfiguration configuration;

	/**
	 * the components handler
	 */
	private ComponentsHandler componentsHandler;

	/**
	 * Constructor
	 * 
	 * @param toolBar
	 *            the toolbar to which the tool is added
	 */
	public TimeZoomOutTool(ToolBarComponent toolBar) {

		// The handler must already reach the view and controller, since build() runs here.
		this.componentsHandler = toolBar.getComponentsHandler();
		this.configuration = componentsHandler.getView().getController().getConfiguration();

		build();
	}

	/**
	 * builds the tool
	 */
	protected void build() {

		// the tool tip text
		setToolTipText(TrendsBundle.bundle.getString(id));

		// the icon
		setIcon(TrendsIcons.getIcon(id, false));

		// the action listener
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// the current action
				componentsHandler.setCurrentAction(id, true);

				long duration = configuration.getHorizontalAxisDuration();
				// Each click doubles the duration, e.g. 600 gives 1200.
				long newDuration = (long) Math.floor(duration * 2);

				// Same ceiling the duration dialog enforces. With a maximum of 1000, a doubled
				// 1200 is cut to 1000.
				if (newDuration > configuration.getMaxDisplayableTime())
					newDuration = configuration.getMaxDisplayableTime();

				configuration.setHorizontalAxisDuration(newDuration);
			}
		};

		// the listener is added
		addActionListener(listener);
	}

	/**
	 * disposes of the tool
	 */
	public void dispose() {

		// the listener is removed
		removeActionListener(listener);

		// Cleared only after the listener is removed, so a click cannot reach these null fields.
		listener = null;
		componentsHandler = null;
		configuration = null;
	}
}
