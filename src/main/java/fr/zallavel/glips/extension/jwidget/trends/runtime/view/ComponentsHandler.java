package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

/**
 * Handles the components of the trends view and the tool last used.
 */
public class ComponentsHandler {

	private final TrendsView view;

	private String currentAction;

	public ComponentsHandler(TrendsView view) {
		this.view = view;
	}

	public TrendsView getView() {
		return view;
	}

	/**
	 * @param id
	 *            the tool's id
	 * @param oneShot
	 *            whether the tool acts at once rather than through a dialog
	 */
	public void setCurrentAction(String id, boolean oneShot) {
		this.currentAction = id;
	}

	public String getCurrentAction() {
		return currentAction;
	}
}
