package fr.zallavel.glips.extension.jwidget.combo.runtime.actions;

import fr.zallavel.glips.rtda.action.AbstractLoadView;
import fr.zallavel.glips.rtda.animaction.DataEvent;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.components.picture.ViewLoadedListener;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;
import fr.zallavel.glips.rtda.widget.ComboListItem;

import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class defines the actions specific to the combo load view
 */
public class ComboLoadView extends AbstractLoadView {

	/**
	 * the name of the used attribute
	 */
	protected static final String usedAttName = "used";

	/**
	 * the listener to the views loaded in the target view browser
	 */
	private ViewLoadedListener viewListener;

	/**
	 * builds a new combo load view action
	 * 
	 * @param picture
	 *            the picture on which the action is to apply
	 * @param projectName
	 *            the name of the picture's project
	 * @param parent
	 *            the parent container of the component linked to this action
	 * @param component
	 *            the component linked to this action
	 * @param actionObject
	 *            the action's object
	 * @param actionElement
	 *            the action's element
	 * @param jwidgetRuntime
	 *            the jwidget runtime
	 */
	public ComboLoadView(SVGPicture picture, String projectName, Container parent,
			JComponent component, Object actionObject, Element actionElement,
			JWidgetRuntime jwidgetRuntime) {
		super(picture, projectName, parent, component, actionObject, actionElement,
				jwidgetRuntime);
		// Runs after the superclass constructor, so the fields it reads (bundle, actionElement,
		// component, picture) are already set when initializeAction starts.
		initializeAction();
	}

	/**
	 * this method handles the initialization for the action object and for the
	 * action's throughput
	 */
	protected void initializeAction() {

		//the tool tip label
		try {
			// If the tooltip key cannot be read, the exception is swallowed and toolTipText keeps
			// its previous value.
			toolTipText = bundle.getString("tooltip_loadView");
		} catch (Exception e) {
		}

		//initializes the authorization tag
		initializeAuthorizationTag();

		//the list of views' paths
		final LinkedList<String> viewPaths = new LinkedList<String>();

		//if the element has some children
		if (actionElement.hasChildNodes()) {

			//first child
			Element childElement = null;
			Node child = actionElement.getFirstChild();

			//iterates through each child
			while (child != null) {

				//if the child is an element
				if (child instanceof Element) {

					//the child element
					childElement = (Element) child;

					//if the path is used
					if (childElement.getAttribute(usedAttName)
							.equals(Boolean.toString(true))) {
						// Only children whose "used" attribute is exactly "true" are listed, in
						// document order. A missing attribute reads as "" and is skipped.
						viewPaths.add(childElement
								.getAttribute("view"));
					}
				}

				//updates the child
				child = child.getNextSibling();
			}
		}

		final JComboBox combo = (JComboBox) component;

		// Listeners are off while the combo is filled, so the selection change from adding the
		// first item does not run performAction.
		jwidgetRuntime.unregisterListeners();

		//the combo list item
		ComboListItem item = null;

		//empty line
		combo.addItem(new ComboListItem("", ""));

		//iterates through the views' paths
		for (String value : viewPaths) {

			// The view path serves as both the item value and its label.
			item = new ComboListItem(value, value);
			combo.addItem(item);
		}

		jwidgetRuntime.registerListeners();

		//selects the item of the view newly loaded in the target view browser
		viewListener = new ViewLoadedListener() {

			public void viewLoaded(String xmlViewPath) {
				// Notifications may arrive off the event dispatch thread, so the combo is only
				// touched in a deferred Swing task.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {

						// Index 0 is the empty line, so a view that is not in the list clears the
						// selection.
						int selectedIndex = 0;

						//iterates through the combo items
						for (int i = 0; i < combo.getItemCount(); i++) {

							final ComboListItem comboItem = ((ComboListItem) combo.getItemAt(i));

							//if the currently loaded view corresponds to one view in the list
							if (xmlViewPath.equals(comboItem.getValue())) {
								selectedIndex = i;
								break;
							}
						}

						// Listeners are off around the programmatic selection so it does not fire
						// a new load request for the view that was just loaded.
						jwidgetRuntime.unregisterListeners();
						combo.setSelectedIndex(selectedIndex);
						jwidgetRuntime.registerListeners();
					}
				});
			}
		};

		//adds a view listener to the picture's view browser manager
		picture.getMainDisplay().getViewBrowsersManager().addViewLoadedListener(
				actionElement.getAttribute("target"),
				viewListener);
	}

	/**
	 * this method handles the change of data
	 * 
	 * @param evt
	 *            the data event
	 * @return a runnable that will be executed after the data change
	 */
	public Runnable dataChanged(DataEvent evt) {
		super.dataChanged(evt);

		//if the action is entitled
		if (isEntitled()) {
			jwidgetRuntime.refreshComponentState();
		}

		return null;
	}

	/**
	 * performs the action
	 * 
	 * @param evt
	 *            the event at the origin of the performAction method's call
	 */
	public void performAction(Object evt) {

		//if the action is entitled
		if (isEntitled()) {

			//if the action is authorized
			//and if a confirmation dialog should be displayed before performing the action,
			//and that the action is confirmed
			if (isAuthorized && showConfirmationDialog()) {

				// An empty target falls back to the picture's own view browser. If there is none,
				// the empty id is passed on as it stands.
				String targetId = actionElement.getAttribute("target");

				if (targetId.equals("") && picture.getViewBrowser() != null) {
					targetId = picture.getViewBrowser().getViewBrowserId();
				}

				//the selected item
				final ComboListItem item = (ComboListItem) ((JComboBox) component)
						.getSelectedItem();

				//if an item is selected
				if (item != null) {

					// The empty first line has the value "", which still goes through the URI
					// lookup. A view is only requested when the lookup returns a non-empty URI.
					final String viewPath = item.getValue().toString();

					//the specific case for ending the main display
					if (viewPath.equals("/**quit**/")) {
						// This reserved path value asks the main display to quit instead of
						// loading a view.
						picture.getMainDisplay()
								.getAnimationsHandler()
								.fireQuitProgramRequest();

					} else if (viewPath.equals("/**returnToPrevious**/")) {

						// This reserved path value goes back to the previous view of the target
						// browser.
						picture.getMainDisplay()
								.getAnimationsHandler()
								.fireReturnToLastViewRequest(targetId);

					} else {

						//the uri of the new view
						String uri = picture.getMainDisplay()
								.getPictureManager()
								.getViewUri(projectName, viewPath);

						//if the uri is valid
						if (uri != null && !uri.equals("")) {

							//announces to the target id that a picture is to be displayed
							//by its uri
							picture.getMainDisplay().getAnimationsHandler().fireViewDisplayRequest(
									targetId,
									uri);
						}
					}
				}
			}
		}
	}

	/**
	 * disposes the action
	 */
	public void dispose() {
		// Removes the listener added in initializeAction, so view loads no longer update this
		// combo.
		picture.getMainDisplay().getViewBrowsersManager().removeViewLoadedListener(
				viewListener);
	}
}
