/*
 * A Swing tool bar that keeps the components handler it was built with. Code holding the bar can
 * reach the handler, and through it the view and the current action.
 */
package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component;

import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;

import javax.swing.JToolBar;

/**
 * The tool bar the trends tools sit in.
 */
public class ToolBarComponent extends JToolBar {

	private static final long serialVersionUID = 1L;

	private final ComponentsHandler componentsHandler;

	public ToolBarComponent(ComponentsHandler componentsHandler) {
		this.componentsHandler = componentsHandler;
	}

	public ComponentsHandler getComponentsHandler() {
		return componentsHandler;
	}
}
