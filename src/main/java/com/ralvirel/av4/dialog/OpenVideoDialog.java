/*
 * Modal window wrapping a JFileChooser in open mode so the user can pick a video file, which
 * getSelectedFile returns afterwards, or null if nothing was approved. The chooser's approve and
 * cancel buttons fire the action commands handled by the listener, which stores the choice and
 * disposes the window. chooseFile combines construction, centring and the blocking setVisible call
 * into one step.
 */
package com.ralvirel.av4.dialog;

import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.FileFilterProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.Utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenVideoDialog extends JDialog implements LocalizableStrings {
	Logger logger = LoggerFactory.getLogger(OpenVideoDialog.class);
	private FileFilter allVideoTypeFilter = FileFilterProperty.ALL_VIDEO.createFileFilter();
	private FileFilter aviFilter = FileFilterProperty.AVI.createFileFilter();
	private FileFilter oggFilter = FileFilterProperty.OGG.createFileFilter();
	private FileFilter jpegFilter = FileFilterProperty.JPEG.createFileFilter();
	private FileFilter zipFilter = FileFilterProperty.ZIP.createFileFilter();

	private JSlider timelapseRate;

	/**
	 * Approving records the chooser's file as given, without adding an extension; cancelling
	 * clears the result, then hands focus back to the parent and refreshes the main frame's menu
	 * bar.
	 */
	private final ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if ("ApproveSelection".equals(command)) {
				File file = chooser.getSelectedFile();
				selected = file;
				dispose();
			} else if ("CancelSelection".equals(command)) {
				selected = null;
				dispose();
				Utils.returnFocusToParent(OpenVideoDialog.this);
				AV4FrameOSX.getAV4FrameJMenuBar().updateUI();
			}
		}
	};

	private File selected = null;
	private JFileChooser chooser;

	public OpenVideoDialog() {
		super((Frame) null, MoviePlayerConstants.OPEN_FILE_DLG_TITLE.format(), true);
		build(getContentPane());
	}

	public OpenVideoDialog(JFrame jf) {
		super(jf, MoviePlayerConstants.OPEN_FILE_DLG_TITLE.format(), true);
		build(getContentPane());
	}

	public OpenVideoDialog(String title, boolean modality) {
		super((Frame) null, title, modality);
		build(getContentPane());
	}

	public File getSelectedFile() {
		return selected;
	}

	/**
	 * Each constructor calls this, so the chooser exists before the listener can fire. Filters are
	 * added AVI, OGG, then all video types; JFileChooser makes each newly added filter the current
	 * one, so the all-video filter is preselected.
	 */
	private void build(Container container) {
		((Frame) getOwner()).setIconImage(AV4Service.getInstance().getLogo());
		container.setLayout(new BorderLayout());

		chooser = new JFileChooser(MoviePlayerConstants.OPEN_FILE_DLG_TITLE.format());
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setApproveButtonText(MoviePlayerConstants.OPEN_FILE_DLG_TITLE.format());
		chooser.addChoosableFileFilter(aviFilter);
		chooser.addChoosableFileFilter(oggFilter);
		chooser.addChoosableFileFilter(allVideoTypeFilter);
		chooser.addActionListener(listener);

		container.add(chooser, BorderLayout.CENTER);
		setMinimumSize(getPreferredSize());

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowActivated(WindowEvent e) {

			}

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window by its frame control does not go through the listener, so on
				// Mac the same focus and menu-bar handling as Cancel runs here; selected is left
				// unchanged.
				if (OS.current().equals(OS.MAC)) {
					Utils.returnFocusToParent(OpenVideoDialog.this);
					AV4FrameOSX.getAV4FrameJMenuBar().updateUI();
				}
			}
		});

		pack();
	}

	/**
	 * Blocks until the modal dialog is disposed; returns null when the user cancelled or closed
	 * the window.
	 */
	public static File chooseFile(JFrame jf) {
		OpenVideoDialog dlg = new OpenVideoDialog(jf);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		return dlg.getSelectedFile();
	}

	/**
	 * Manual check: opens the dialog on the event thread over a placeholder frame, prints the
	 * chosen file and exits.
	 */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("dummy");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);

				OpenVideoDialog dlg = new OpenVideoDialog();
				dlg.setVisible(true);
				System.out.println("File: " + dlg.getSelectedFile());

				frame.dispose();
				System.exit(0);
			}
		});
	}
}
