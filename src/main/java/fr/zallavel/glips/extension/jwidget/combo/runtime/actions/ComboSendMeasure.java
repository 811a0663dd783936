package fr.zallavel.glips.extension.jwidget.combo.runtime.actions;

import fr.zallavel.glips.rtda.AnimationsToolkit;
import fr.zallavel.glips.rtda.action.AbstractSendMeasure;
import fr.zallavel.glips.rtda.animaction.DataEvent;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;
import fr.zallavel.glips.rtda.test.TestTagInformation;
import fr.zallavel.glips.rtda.widget.ComboListItem;

import java.awt.Container;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class defines the actions specific to the combo send measure
 */
public class ComboSendMeasure extends AbstractSendMeasure {

	/**
	 * name of the measure's value attribute
	 */
	private static String valueName = "value";

	/**
	 * the name of the used attribute
	 */
	private static String usedAttName = "used";

	/**
	 * builds a new combo send measure action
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
	public ComboSendMeasure(SVGPicture picture, String projectName, Container parent,
			JComponent component, Object actionObject, Element actionElement,
			JWidgetRuntime jwidgetRuntime) {
		super(picture, projectName, parent, component, actionObject, actionElement,
				jwidgetRuntime);
		initializeAction();
	}

	/**
	 * this method handles the initialization for the action object and for the
	 * action's throughput
	 */
	protected void initializeAction() {

		// The tag this action writes is also the one dataChanged looks for in incoming events.
		dataNames.add(actionElement.getAttribute(tagToWriteName));

		//the list of values
		final LinkedList<Object> tagToWriteValues = new LinkedList<Object>();

		//the list of values labels
		final LinkedList<String> tagToWriteValuesLabel = new LinkedList<String>();

		//if the element has some children
		if (actionElement.hasChildNodes()) {

			// The tag type is read once and used to convert every value label into a number of the
			// matching type.
			final int tagType = picture.getMainDisplay()
					.getPictureManager()
					.getConfigurationDocument(picture)
					.getTagType(actionElement.getAttribute(tagToWriteName));

			//first child
			Element childElement = null;

			String label = "";
			Node child = actionElement.getFirstChild();

			//iterates through each child
			while (child != null) {

				//if the child is an element
				if (child instanceof Element) {

					//the child element
					childElement = (Element) child;

					//if the value is used
					if (childElement.getAttribute(usedAttName).equals(
							Boolean.toString(true))) {

						// Labels and converted values are appended together, so index i in one
						// list always matches index i in the other.
						label = childElement.getAttribute(valueName);
						tagToWriteValuesLabel.add(label);
						tagToWriteValues.add(AnimationsToolkit.getNumber(label, tagType));
					}
				}

				//updates the child
				child = child.getNextSibling();
			}
		}

		//if the picture is run in test mode
		if (picture.getMainDisplay().getAnimationsHandler().isTestVersion()) {
			// In test mode, a test entry is registered under the tag name.
			final TestTagInformation info = new TestTagInformation(
					picture,
					actionElement.getAttribute(tagToWriteName),
					null);
			dataNamesToTestTagInfo.put(
					actionElement.getAttribute(tagToWriteName),
					info);
		}

		//initializes the authorization tag
		initializeAuthorizationTag();

		final JComboBox combo = (JComboBox) component;

		// Listeners are off while the items are added, so filling the combo does not write to the
		// tag.
		jwidgetRuntime.unregisterListeners();

		//the combo list item
		ComboListItem item = null;

		//empty line
		combo.addItem(new ComboListItem(null, ""));

		String label = "";
		Object value = null;

		// Both lists have the same size because they were filled in the same step.
		for (int i = 0; i < tagToWriteValues.size(); i++) {

			value = tagToWriteValues.get(i);
			label = tagToWriteValuesLabel.get(i);

			item = new ComboListItem(value, label);
			combo.addItem(item);
		}

		jwidgetRuntime.registerListeners();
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

			final Map<String, Object> newMap = evt.getDataNameToValue();

			// The combo is only resynchronised when the event carries a value for this tag.
			if (isAuthorized
					&& newMap.containsKey(actionElement.getAttribute(tagToWriteName))) {

				// The selection change runs on the event dispatch thread. newMap is read there,
				// later.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {

						final JComboBox combo = (JComboBox) component;
						jwidgetRuntime.unregisterListeners();

						final Object obj = newMap.get(actionElement.getAttribute(tagToWriteName));
						// Index 0 is the empty line (null value). It is selected when the tag is
						// null or matches no item.
						int selectedIndex = 0;
						Object itemValue = null;

						if (obj != null) {

							//iterates through the combo items
							for (int i = 0; i < combo.getItemCount(); i++) {

								final ComboListItem item = ((ComboListItem) combo.getItemAt(i));

								itemValue = item.getValue();

								// Matching uses equals, so the type must match the one produced by
								// getNumber. For example, Integer 1 does not equal Double 1.0.
								if (itemValue != null && obj.equals(itemValue)) {
									selectedIndex = i;
									break;
								}
							}
						}

						combo.setSelectedIndex(selectedIndex);
						jwidgetRuntime.registerListeners();
					}
				});
			}

			// The component state is refreshed whether or not the event concerned this tag.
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

				// Read before writing so handleReturnToInitialValue can restore it.
				final Object currentValue = getData(actionElement.getAttribute(tagToWriteName));

				Object tagValue = null;

				//the selected item
				final ComboListItem item = (ComboListItem) ((JComboBox) component)
						.getSelectedItem();

				// No selection, or the empty line, writes null to the tag.
				if (item != null && item.getValue() != null) {
					tagValue = item.getValue();
				}

				//puts the value to the measure's tag
				putTagValue(actionElement.getAttribute(tagToWriteName), tagValue);

				//handles the return to initial value behavior
				handleReturnToInitialValue(currentValue);
			}
		}
	}
}
