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
 * the tool which reset the Trends vertical zoom
 * 
 */
public class VerticalZoomInitialTool extends JButton {

	/**
	 * the tool id
	 */
	public static String id = "VerticalZoomInitial";

	/**
	 * the action listener of the tool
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
	 *            the toolbar to which this tool will be added
	 */
	public VerticalZoomInitialTool(ToolBarComponent toolBar) {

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

				// the current action is changed
				componentsHandler.setCurrentAction(id, true);

				// The sub-mode is switched before the zoom is reset, and only for mode 0 with
				// sub-mode 0.
				if (configuration.getCurrentMode() == 0
						&& configuration.getCurrentSubMode() == 0)
					configuration.setCurrentSubMode(1);

				// the vertical zoom is set to 1
				configuration.setVerticalZoomFactor(1, false);
				// With a factor of 1 and origin 0, the vertical axis shows its full range from its
				// start.
				configuration.setVerticalZoomOrigin(0);

				// This tool also restores the initial horizontal duration, so both axes are reset
				// by one click.
				configuration.setHorizontalAxisDuration(configuration.getInitialHorizontalAxisDuration());
			}
		};

		// the listener is added
		addActionListener(listener);
	}

	/**
	 * disposes of the tool
	 */
	public void dispose() {

		// The id is a public static field shared by every instance, so only instance state is
		// cleared here.
		removeActionListener(listener);
		listener = null;
		configuration = null;
		componentsHandler = null;
	}
}
