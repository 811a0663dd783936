/*
 * Presents a modal save dialog that asks for an output video file and an audio input, then builds
 * an encoder for that choice. A file chooser is embedded below an audio-device combo box, and its
 * approve and cancel actions go through the shared listener, which stores the result in selected
 * and disposes the window. Callers can preselect a device with setDefaultDevice or
 * setDefaultDeviceByID, show the dialog, and once setVisible returns read getSelectedFile and
 * getSelectedEncoder; both depend on selected, which stays null after a cancel.
 */
package com.ralvirel.av4.dialog;

import com.ralvirel.audio.AudioDevice;
import com.ralvirel.audio.AudioDeviceFactory;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.FileFilterProperty;
import com.ralvirel.gst.capture.audio.AudioCaptureSource;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.AviEncoder;
import com.ralvirel.gst.encoder.BaseEncoder;
import com.ralvirel.gst.encoder.OggEncoder;
import com.ralvirel.util.Utils;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.gstreamer.Gst;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class VideoRecordDialog extends JDialog implements LocalizableStrings{
	
	private final int BORDER = 10;
	private JComboBox audioSource;
	
	private JFileChooser chooser;
	private FileFilter aviFilter = FileFilterProperty.AVI.createFileFilter();
	private FileFilter oggFilter = FileFilterProperty.OGG.createFileFilter();
	
	// Handles the embedded chooser's buttons; this dialog has no buttons of its own.
	private final ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			final String command = e.getActionCommand();
			
			if (JFileChooser.APPROVE_SELECTION.equals(command)) {
				File file = chooser.getSelectedFile();
				// A name with no dot gets the extension of the current filter, so "clip" under the
				// AVI filter becomes "clip.avi"; "my.take" keeps its name, since any dot counts as
				// an extension.
				if (file.getName().indexOf(".") < 0) {
					if (chooser.getFileFilter() == aviFilter) {
						file = new File(file.getParent(), file.getName() + ".avi");
					} else {
						file = new File(file.getParent(), file.getName() + ".ogg");
					}
				}
				
				if (file.exists()) {
					int response = JOptionPane.showConfirmDialog(VideoRecordDialog.this,
							OVERWRITE_DLG_MESSAGE.format(file.getAbsolutePath()), OVERWRITE_DLG_TITLE.format(),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					
					// Any answer but Yes returns without disposing, so the chooser stays open for
					// another name.
					if (response != JOptionPane.YES_OPTION) return;
				}
				
				// Storing the file before dispose matters, because a modal setVisible returns on
				// dispose and the caller reads selected right away.
				selected = file;
				dispose();
			} else if (JFileChooser.CANCEL_SELECTION.equals(command)) {
				selected = null;
				dispose();
			}
		}
	};
	
	// Result of the dialog; null until Approve succeeds, and reset to null by Cancel.
	private File selected = null;
	
	/**
	 * Create a new, modal dialog.
	 */
	public VideoRecordDialog() {
		// With a null owner Swing supplies its shared hidden frame, which build later casts to
		// Frame to set the icon.
		super((Frame)null, LocalizableStrings.VideoRecordConstants.TITLE.format(), true);
		
		build(getContentPane());
	}
	
	/**
	 * Create a new dialog.
	 * @param modal whether or not the dialog is modal.
	 */
	public VideoRecordDialog(String title, boolean modal) {
		super((Frame)null, title, modal);
		
		build(getContentPane());
	}
	
	/**
	 * Get the <code>Encoder</code> that corresponds to the muxer
	 * selection and audio source.
	 */
	public SinkWrapper getSelectedEncoder() {
		// After a cancel, or before Approve, no encoder is built. Each call otherwise creates a
		// new encoder.
		if (selected == null) return null;
		BaseEncoder enc;
		
		// The container follows the filter selected at approval, not the file's extension, so
		// "x.ogg" saved under the AVI filter still gets an AviEncoder.
		FileFilter ff = chooser.getFileFilter();
		if (ff == aviFilter) {
			enc = new AviEncoder("encoder", selected);
		} else {
			enc = new OggEncoder("encoder", selected);
		}
		
		AudioDevice dev = (AudioDevice)audioSource.getSelectedItem();
		// The null entry at index 0, shown as "none", is the default selection when no device was
		// preset.
		if (dev == null) {
			System.out.println("Using recording source (default)");
			enc.setAudioSource(null);
		} else {
			System.out.println("Using recording source " + dev.getDeviceName());
			enc.setAudioSource(new AudioCaptureSource("audiosrc", dev));
		}
		
		return enc;
	}
	
	/**
	 * Returns the selected filename.
	 */
	public File getSelectedFile() {
		return selected;
	}
	
	/**
	 * Build the dialog.
	 */
	private void build(Container container) {
		((Frame)getOwner()).setIconImage(AV4Service.getInstance().getLogo());
		container.setLayout(new GridBagLayout());
		
		// Audio Source selector
		JLabel audioSourceLabel = new JLabel(LocalizableStrings.VideoRecordConstants.VRD_AUDIO_SRC.format() + " ");
		// Index 0 holds null so the combo starts on a "no device" entry; every device loop below
		// skips it.
		List<AudioDevice> sources = AudioDeviceFactory.enumerateAudioDevices();
		sources.add(0, null);
		audioSource = new JComboBox(sources.toArray());
		// The renderer turns the null entry into the localized "none" text and any other entry
		// into its device name.
		audioSource.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
																   boolean isSelected, boolean cellHasFocus) {
				String realValue;
				if (value == null) {
					realValue = LocalizableStrings.VideoRecordConstants.VRD_AUDIO_NONE.format();
				} else {
					realValue = ((AudioDevice)value).getDeviceName();
				}
				return super.getListCellRendererComponent(list, realValue, index, isSelected, cellHasFocus); 
			};
		});
		
		// File Choosers
		chooser = new JFileChooser();
		
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText(LocalizableStrings.VideoRecordConstants.VRD_B_RECORD.format());
		// Only the OGG and AVI filters are offered, which is what lets the listener and
		// getSelectedEncoder treat any filter that is not AVI as OGG.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(oggFilter);
		chooser.addChoosableFileFilter(aviFilter);
		chooser.addActionListener(listener);
		
		// Layout
		audioSourceLabel.setBorder(BorderFactory.createEmptyBorder(BORDER, BORDER, 2, 2));
		container.add(audioSourceLabel, new GridBagConstraints() {{
			gridy = 0;
			gridx = 0;
			anchor = WEST;
		}});
		
		audioSource.setBorder(BorderFactory.createEmptyBorder(BORDER, 0, 2, BORDER));
		container.add(audioSource, new GridBagConstraints() {{
			gridy = 0;
			gridx = 1;
			fill = HORIZONTAL;
			anchor = WEST;
		}});
		
		// add chooser
		container.add(chooser, new GridBagConstraints() {{
			gridy = 1;
			gridwidth = 2;
			weightx = 1;
			weighty = 1;
			fill = BOTH;
		}});
		
		// Fixes the minimum size to the preferred size of the filled layout, so the chooser cannot
		// be shrunk below it.
		setMinimumSize(getPreferredSize());
		
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
			}
			
			// Closing with the window control leaves selected unchanged and only returns focus to
			// the editor's main frame.
			public void windowClosing(WindowEvent e) {
				Utils.returnFocusToParent(Editor.getEditor().getAV4Frame());
			}
		});
		
		pack();
	}
	
	/**
	 * Attempt to set the default device to the one with the
	 * specified name in the combo box.
	 *
	 * @return <code>true</code> if successful, <code>false</code> otherwise
	 */
	public boolean setDefaultDevice(String device) {
		// The loop keeps going after a hit, so the last device whose name starts with the text,
		// ignoring case, wins: with "USB Mic" and "USB Audio", the text "usb" selects "USB Audio"
		// and returns true.
		boolean retval = false;
		
		for (int i = 0; i < audioSource.getItemCount(); i++) {
			AudioDevice ad = (AudioDevice)audioSource.getItemAt(i);
			if (ad == null) {
				continue;
			}
			if (ad.getDeviceName().toLowerCase().startsWith(device.toLowerCase())) {
				audioSource.setSelectedIndex(i);
				retval = true;
			}
		}
		
		return retval;
	}
	
	/**
	 * Attempt to set the default device in the combo box to the one
	 * whose ID contains the specified string.
	 */
	public void setDefaultDeviceByID(String deviceID) {
		// Matches any part of the device ID, case-sensitively; as above the last match wins, and
		// no match leaves the selection unchanged.
		for (int i = 0; i < audioSource.getItemCount(); i++) {
			AudioDevice ad = (AudioDevice)audioSource.getItemAt(i);
			if (ad == null) {
				continue;
			}
			if (ad.getDeviceId().contains(deviceID)) {
				audioSource.setSelectedIndex(i);
			}
		}
	}
	
	// test
	public static void main(String args[]) throws Exception {
		// GStreamer is initialized before any encoder can be created.
		Gst.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("dummy");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
				
				VideoRecordDialog dlg = new VideoRecordDialog();
				
				// Blocks until the dialog is disposed, so the lines below print the result of the
				// user's choice.
				dlg.setVisible(true);
				System.out.println("File: " + dlg.getSelectedFile());
				System.out.println("Encoder: " +dlg.getSelectedEncoder());
				
				frame.dispose();
				System.exit(0);
			}
		});
	}
}
