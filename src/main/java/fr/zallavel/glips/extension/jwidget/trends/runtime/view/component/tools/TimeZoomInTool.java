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
 * the tool which allows to zoom in the horizontal axis
 * 
 */
public class TimeZoomInTool extends JButton {

	/**
	 * the tool id
	 */
	private String id = "TimeZoomIn";

	/**
	 * the components handler
	 */
	private ComponentsHandler componentsHandler;

	/**
	 * the listener
	 */
	private ActionListener listener;

	/**
	 * the configuration
	 */
	private TrendsConfiguration configuration;

	/**
	 * Constructor
	 * 
	 * @param toolBar
	 *            the toolbar to which the tool is added
	 */
	public TimeZoomInTool(ToolBarComponent toolBar) {

		// The toolbar's handler must already reach the view and controller, because the button is
		// built at once.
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
				// Integer division already rounds down, e.g. 7 gives 3, 100 gives 50.
				long newDuration = (long) Math.floor(duration / 2);

				// Zooming in never goes below 2. For example, 3 halves to 1, which is raised back
				// to 2.
				if (newDuration < 2)
					newDuration = 2;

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

		// The listener is removed first, so no click can reach these cleared fields.
		listener = null;
		componentsHandler = null;
		configuration = null;
	}
}
