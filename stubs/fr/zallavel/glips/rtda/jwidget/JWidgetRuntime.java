/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.jwidget;

import fr.zallavel.glips.rtda.action.AbstractJWidgetAction;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Joins a component to its action: while the listeners are registered, a
 * combo's selection performs the action.
 */
public class JWidgetRuntime {

	protected SVGPicture picture;
	protected JComponent component;
	private AbstractJWidgetAction action;
	private ActionListener listener;

	public JWidgetRuntime(SVGPicture picture, JComponent component) {
		this.picture = picture;
		this.component = component;
	}

	public SVGPicture getPicture() {
		return picture;
	}

	public void setAction(AbstractJWidgetAction action) {
		this.action = action;
		registerListeners();
		refreshComponentState();
	}

	public void registerListeners() {
		if (listener == null && action != null && component instanceof JComboBox) {
			listener = e -> action.performAction(e);
			((JComboBox<?>) component).addActionListener(listener);
		}
	}

	public void unregisterListeners() {
		if (listener != null) {
			((JComboBox<?>) component).removeActionListener(listener);
			listener = null;
		}
	}

	public void refreshComponentState() {
		if (component != null && action != null) {
			component.setEnabled(action.isEntitled());
		}
	}
}
