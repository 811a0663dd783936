/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.action;

import fr.zallavel.glips.rtda.animaction.DataEvent;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;

import java.awt.Container;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * What the host's component actions share. The checks grant nothing by
 * default: the action is entitled only when the user holds the right named by
 * the element's "right" attribute, authorized only while the tag named by its
 * "authorizationTag" attribute holds true or a non-zero number, and, when its
 * "confirmation" attribute is "true", performed only when the user confirms.
 */
public abstract class AbstractJWidgetAction {

	protected SVGPicture picture;
	protected String projectName;
	protected Container parent;
	protected JComponent component;
	protected Object actionObject;
	protected Element actionElement;
	protected JWidgetRuntime jwidgetRuntime;
	protected boolean isAuthorized;
	protected String toolTipText;
	protected ResourceBundle bundle;
	protected final Set<String> dataNames = new HashSet<String>();

	protected AbstractJWidgetAction(SVGPicture picture, String projectName, Container parent,
			JComponent component, Object actionObject, Element actionElement,
			JWidgetRuntime jwidgetRuntime) {
		this.picture = picture;
		this.projectName = projectName;
		this.parent = parent;
		this.component = component;
		this.actionObject = actionObject;
		this.actionElement = actionElement;
		this.jwidgetRuntime = jwidgetRuntime;
		picture.getMainDisplay().addAction(this);
	}

	protected abstract void initializeAction();

	public abstract void performAction(Object evt);

	public void dispose() {
	}

	public Set<String> getDataNames() {
		return dataNames;
	}

	protected void initializeAuthorizationTag() {
		String tag = actionElement.getAttribute("authorizationTag");
		if (!tag.equals("")) {
			dataNames.add(tag);
		}
		isAuthorized = isTrue(picture.getMainDisplay().tags.get(tag));
	}

	public boolean isEntitled() {
		return picture.getMainDisplay().userRights.contains(actionElement.getAttribute("right"));
	}

	protected boolean showConfirmationDialog() {
		return !actionElement.getAttribute("confirmation").equals("true")
				|| JOptionPane.showConfirmDialog(component, "Confirm?", "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public Runnable dataChanged(DataEvent evt) {
		String tag = actionElement.getAttribute("authorizationTag");
		if (evt.getDataNameToValue().containsKey(tag)) {
			isAuthorized = isTrue(evt.getDataNameToValue().get(tag));
		}
		return null;
	}

	private static boolean isTrue(Object value) {
		return Boolean.TRUE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() != 0);
	}
}
