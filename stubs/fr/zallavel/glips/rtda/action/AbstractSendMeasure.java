/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.action;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;
import fr.zallavel.glips.rtda.test.TestTagInformation;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * An action writing to the tag named by the element's "tagToWrite" attribute.
 */
public abstract class AbstractSendMeasure extends AbstractJWidgetAction {

	protected String tagToWriteName = "tagToWrite";

	protected final Map<String, TestTagInformation> dataNamesToTestTagInfo = new HashMap<String, TestTagInformation>();

	protected AbstractSendMeasure(SVGPicture picture, String projectName, Container parent,
			JComponent component, Object actionObject, Element actionElement,
			JWidgetRuntime jwidgetRuntime) {
		super(picture, projectName, parent, component, actionObject, actionElement, jwidgetRuntime);
	}

	protected Object getData(String name) {
		return picture.getMainDisplay().tags.get(name);
	}

	protected void putTagValue(String name, Object value) {
		picture.getMainDisplay().setTag(name, value);
	}

	/** Puts the former value back when the element asks for it. */
	protected void handleReturnToInitialValue(Object initialValue) {
		if (actionElement.getAttribute("returnToInitialValue").equals("true")) {
			putTagValue(actionElement.getAttribute(tagToWriteName), initialValue);
		}
	}
}
