package com.ralvirel.util;

import javax.swing.JButton;

/**
 * A toolbar button that drops down a menu.
 */
public class DropDownButton extends JButton {

    private static final long serialVersionUID = 1L;
}
