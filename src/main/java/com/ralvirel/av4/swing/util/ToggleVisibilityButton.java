/*
 * Ties another component's visibility to the button's selected state: when selected, the component
 * is shown and the button carries the hide text, and when deselected, it is hidden and the button
 * carries the show text. Calls to setSelected and clicks, which an inner listener handles, apply
 * the same rule.
 */
package com.ralvirel.av4.swing.util;

import com.ralvirel.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Toggle button to manage the visible state of a component
 *
 */
public class ToggleVisibilityButton extends JToggleButton {
  private String showText = "";
  private String hideText = "";
  private JComponent hideable = null;

  /**
   * Runs after each click has flipped the selection, and reads the new state from the button
   * rather than tracking its own.
   */
  private class ToggleListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      boolean b = isSelected();

      if (hideable != null)
        hideable.setVisible(b);

      // A text that StringUtils reports as empty is skipped here, so the current label stays.
      if (b && !StringUtils.isEmpty(hideText))
        setText(hideText);
      else if (!b && !StringUtils.isEmpty(showText))
        setText(showText);
    }
  }

  public ToggleVisibilityButton() {
    this(null, null, null);
  }

  public ToggleVisibilityButton(String baseText, JComponent toHide) {
    // For "Details", the labels become "Details >>" while the component is hidden and "<< Details"
    // while it is shown.
    this(baseText + " >>", "<< " + baseText, toHide);
  }

  public ToggleVisibilityButton(String showText, String hideText, JComponent toHide) {
    super(showText);
    this.showText = showText;
    this.hideText = hideText;
    hideable = toHide;
    // The button starts deselected, so the component starts hidden and the show text is displayed.
    setSelected(false);

    addActionListener(new ToggleListener());
  }

  public String getShowText() {
    return showText;
  }

  public void setShowText(String selectedText) {
    this.showText = selectedText;
  }

  public String getHideText() {
    return hideText;
  }

  public void setHideText(String unselectedText) {
    this.hideText = unselectedText;
  }

  public JComponent getHideable() {
    return hideable;
  }

  public void setHideable(JComponent hideable) {
    this.hideable = hideable;
    // Re-applies the current state so that a newly set component's visibility matches the button
    // at once.
    setSelected(isSelected());
  }

  // setVisible comes through show and hide: they show or hide the button itself
  @Override
  public void show() {
    super.show();
  }

  @Override
  public void hide() {
    super.hide();
  }

  @Override
  public void setSelected(boolean b) {
    if (hideable != null)
      hideable.setVisible(b);
    if (b) {
      setText(hideText);
    } else {
      setText(showText);
    }
    super.setSelected(b);
  }

}
