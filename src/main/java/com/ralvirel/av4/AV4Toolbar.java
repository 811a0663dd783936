/*
 * Swing frame that keeps an ImageJ window's visibility in step with its own; main shows it with a
 * placeholder label on the event thread.
 */
package com.ralvirel.av4;

import ij.ImageJ;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Toolbar frame that shows and hides an ImageJ instance together with itself.
 */
public class AV4Toolbar extends JFrame implements LocalizableStrings {
  /**
   * Built with the frame, so constructing the toolbar also constructs the ImageJ instance.
   */
  private ImageJ imageJ = new ImageJ(null, 1);
  
  public AV4Toolbar() {
    super(AV4TOOLBAR_TITLE.format());
  }
  
  /**
   * Each show or hide is passed on to ImageJ after the frame itself changes.
   */
  @Override
  public void setVisible(boolean onOff) {
    super.setVisible(onOff);
    imageJ.setVisible(onOff);
  }

  public static void main(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AV4Toolbar main = new AV4Toolbar();
        main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        main.add(new JLabel("Toolbar goes here"));
        main.setVisible(true);
      }
    });
  }
  
}
