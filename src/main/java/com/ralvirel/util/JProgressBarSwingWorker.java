/*
 * Shows a small window with a progress bar and a cancel button while a Download runs, and starts
 * the update install once the download finishes. The constructor builds and shows the frame, then
 * starts Task, which polls the download at random intervals and republishes its progress. When
 * Task finishes it fires "download_error", "download_cancel" or "done". propertyChange, registered
 * on the task, turns these into an error dialog, quit, or up.installUpdate() followed by hiding
 * the frame. The download sits in a static field, so a second instance replaces the one that an
 * earlier instance's Task is polling.
 */
package com.ralvirel.util;

import com.jidesoft.utils.SwingWorker;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.updater.Download;
import com.ralvirel.updater.Updater;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JProgressBarSwingWorker extends JPanel implements ActionListener, PropertyChangeListener, LocalizableStrings {

    private Updater up;
    private JFrame frame;
    private JProgressBar progressBar;
    private JButton cancelButton;
    private Task task;
    static Download dl;
    private boolean isComplete = false;
    private boolean isError = false;

    /**
     * Polls until the download reports progress of 100 or a status of CANCELLED or ERROR; any
     * other status keeps the loop going. The int cast drops any fraction, so the loop ends only
     * once the value reaches 100 in full.
     */
    class Task extends SwingWorker<Void, Void> {
        @Override
        public Void doInBackground() {
            Random random = new Random();
            int progress = 0;
            setProgress(0);
            while ((int) dl.getProgress() < 100) {

                try {
                    // Waits 0 to 999 ms between polls. An interrupt is swallowed, so polling
                    // simply continues.
                    Thread.sleep(random.nextInt(1000));
                } catch (InterruptedException ignore) {
                }
                if (dl.getStatus() == Download.CANCELLED || dl.getStatus() == Download.ERROR) {
                    break;
                } else {
                    // Each value is picked up by the "progress" branch of propertyChange, which
                    // switches the bar out of indeterminate mode.
                    setProgress((int) dl.getProgress());
                }
            }

            return null;
        }

        /**
         * The old values 0 and false differ from the new ones, because property change support
         * drops events whose old and new values are equal and not null.
         */
        @Override
        public void done() {
            if (dl.getStatus() == Download.ERROR) {
                firePropertyChange("download_error", 0, dl.getStatus());
                isError = true;
                isComplete = false;
            } else if (dl.getStatus() == Download.CANCELLED) {
                firePropertyChange("download_cancel", 0, dl.getStatus());
            } else {
                isComplete = true;
                firePropertyChange("done", false, true);
            }
        }
    }

    public JProgressBarSwingWorker(Updater up, Download dl) {
        super(new BorderLayout());
        this.up = up;
        JProgressBarSwingWorker.dl = dl;

        cancelButton = new JButton(UPDATE_B_CANCEL.format());
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);

        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        // The bar stays indeterminate until the first progress event arrives.
        progressBar.setIndeterminate(true);

        JPanel panel = new JPanel();
        panel.add(progressBar);
        panel.add(cancelButton);

        add(panel, BorderLayout.PAGE_START);
        setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        // Create a frame and add panel to it

        frame = new JFrame();

        setOpaque(true); // content panes must be opaque
        frame.setContentPane(this);

        frame.pack();
        // A null argument centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        frame.setVisible(true);

        task = new Task();
        task.addPropertyChangeListener(this);
        task.execute();

    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("cancel"))
            quit();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();

            progressBar.setIndeterminate(false);
            progressBar.setValue(progress);
        } else if (evt.getPropertyName() == "download_error") {
            showDownloadErrorDialog();
            isError = true;
        } else if (evt.getPropertyName() == "download_cancel") {
            quit();
        } else {
            // After a successful download the update is installed and the frame is hidden, but not
            // disposed as quit does.
            if (evt.getPropertyName() == "done") {
                up.installUpdate();
                frame.setVisible(false);
            }
        }
    }

    private void showDownloadErrorDialog() {
        JOptionPane.showMessageDialog(this, "Download failed for " + AV4Service.getInstance().getUpdateFilename(),
                "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Cancels the download, tells the updater to quit and disposes the frame. A cancel click
     * reaches here directly. The Task then sees CANCELLED and fires "download_cancel", which
     * routes here as well.
     */
    private void quit() {
        System.out.println("cancel progress bar");
        progressBar.setIndeterminate(true);
        dl.cancel();
        setVisible(false);
        up.quit();

        frame.dispose();
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isError() {
        return isError;
    }

    private static void createAndShowGUI() {
    }

    public static void main(String[] args) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }

}
