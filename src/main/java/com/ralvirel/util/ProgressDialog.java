/*
 * A SwingWorker whose background step only builds and shows a small, always-on-top frame holding
 * an indeterminate progress bar. It uses invokeAndWait, so the Swing components are created on the
 * event thread while the worker thread waits. Callers reach the frame and bar through the getters
 * to update or close them. done does nothing, so hiding the frame is left to the caller.
 */
package com.ralvirel.util;

import com.jidesoft.utils.SwingWorker;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;

import net.miginfocom.swing.MigLayout;

public class ProgressDialog extends SwingWorker<Void,Void> implements LocalizableStrings {
  JFrame progFrame;
  JProgressBar progressBar;
  ProgressMonitor monitor;
  String title;

  public ProgressDialog(String title) {
    progFrame = new JFrame(title);
    progressBar = new JProgressBar();
  }

  private void build(final Container container) {
    container.setLayout(new MigLayout());

    // The window's close button is ignored, so only code can take this frame down.
    progFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    final Dimension progressDim = new Dimension(220, 40);
    // This replaces the bar made in the constructor. A reference from getProgressBar taken before
    // the worker runs therefore points to a bar that is never shown.
    progressBar = new JProgressBar(0, 100);
    progressBar.setIndeterminate(true);
    progressBar.setPreferredSize(progressDim);
    progFrame.setSize(progressDim);
    progFrame.setMinimumSize(progressDim);
    progFrame.setResizable(false);
    container.add(progressBar, "growx");

    progFrame.setLocationRelativeTo(null);
    progFrame.setAlwaysOnTop(true);
    progFrame.setIconImage(AV4Service.getInstance().getLogo());
    progFrame.pack();
    progFrame.setVisible(true);

  }
  public JProgressBar getProgressBar() {
    return progressBar;
  }

  public JFrame getJFrame() {
    return progFrame;
  }

  @Override
  public Void doInBackground() throws Exception {
    // the frame is built and shown on the Swing thread
    javax.swing.SwingUtilities.invokeAndWait(() -> build(progFrame.getContentPane()));

    return null;
  }

  @Override
  public void done() {

  }
}
