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
 * the tool which allows to reset the horizontal zoom to its initial value
 * 
 */
public class TimeZoomInitialTool extends JButton {

	/**
	 * the tool id
	 */
	private String id = "TimeZoomInitial";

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
	public TimeZoomInitialTool(ToolBarComponent toolBar) {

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

				// The initial duration is restored as is. Unlike zoom-out, it is not clamped to
				// the maximum displayable time.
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

		// the listener is removed
		removeActionListener(listener);

		// References are cleared after the listener is removed, so a late click cannot reach null
		// fields.
		listener = null;
		componentsHandler = null;
		configuration = null;
	}
}
