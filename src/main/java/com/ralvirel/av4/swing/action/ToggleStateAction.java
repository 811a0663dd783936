/*
 * Ties a button's selected state to another component's visibility or enabled state, and can swap
 * the button's text between a show label and a hide label. The action registers itself as the
 * button's action listener through setController, so every click runs sync. The bind factories
 * configure an instance and call sync once, so the initial state matches the button.
 */
package com.ralvirel.av4.swing.action;

import com.ralvirel.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class ToggleStateAction implements ActionListener {

    private AbstractButton controller;
    private JComponent controlled;

    public static enum Mode {

        VISIBLE, ENABLED
    }
    private Mode mode = Mode.VISIBLE;
    private boolean invertIsSelected = false;
    private String showText = null;
    private String hideText = null;

    @Override
    public void actionPerformed(ActionEvent e) {
        sync();
    }

    public void sync() {
        // Nothing happens until both the button and the target are set.
        if (controller == null || controlled == null) {
            return;
        }
        boolean isSelected = controller.isSelected();
        if (invertIsSelected) {
            isSelected = !isSelected;
        }
        if (mode == Mode.VISIBLE) {
            controlled.setVisible(isSelected);
        } else {
            controlled.setEnabled(isSelected);
        }
        // Text changes only when hideText is non-empty: a true state shows hideText and a false
        // one shows showText; otherwise the button text is left alone.
        if (isSelected && !StringUtils.isEmpty(hideText)) {
            controller.setText(hideText);
        } else if (!isSelected && !StringUtils.isEmpty(hideText)) {
            controller.setText(showText);
        }
    }

    public AbstractButton getController() {
        return controller;
    }

    public void setController(AbstractButton controller) {
        // The listener is moved from the old button to the new one, so replacing the controller
        // leaves no stale registration, and passing null detaches it.
        if (this.controller != null) {
            this.controller.removeActionListener(this);
        }
        this.controller = controller;
        if (this.controller != null) {
            this.controller.addActionListener(this);
        }
    }

    public JComponent getControlled() {
        return controlled;
    }

    /**
     * Setting the target, mode, inversion or texts does not call sync; call it afterwards to apply
     * the change.
     */
    public void setControlled(JComponent controlled) {
        this.controlled = controlled;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isInvertIsSelected() {
        return invertIsSelected;
    }

    public void setInvertIsSelected(boolean invertIsSelected) {
        this.invertIsSelected = invertIsSelected;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getHideText() {
        return hideText;
    }

    public void setHideText(String hideText) {
        this.hideText = hideText;
    }

    public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled) {
        return bind(mode, controller, controlled, null, null);
    }

    public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled, String baseText) {
        // With baseText "Details" the button reads "Details >>" while the target is hidden and "<<
        // Details" while it is shown.
        return bind(mode, controller, controlled, baseText + " >>", "<< " + baseText);
    }

    public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled, String showText, String hideText) {
        ToggleStateAction action = new ToggleStateAction();
        action.setMode(mode);
        action.setController(controller);
        action.setControlled(controlled);
        action.setShowText(showText);
        action.setHideText(hideText);
        action.sync();
        return action;
    }
}
