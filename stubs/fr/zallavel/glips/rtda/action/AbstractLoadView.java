/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.action;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;

import java.awt.Container;

import javax.swing.JComponent;

import org.w3c.dom.Element;

public abstract class AbstractLoadView extends AbstractJWidgetAction {

	protected AbstractLoadView(SVGPicture picture, String projectName, Container parent,
			JComponent component, Object actionObject, Element actionElement,
			JWidgetRuntime jwidgetRuntime) {
		super(picture, projectName, parent, component, actionObject, actionElement, jwidgetRuntime);
	}
}
