/*
 * Save dialog for time-lapse recording. The user names a target in an embedded JFileChooser, and
 * the chosen file filter decides the output: a ZIP of JPEG snapshots, loose JPEG files, an AVI or
 * an OGG video. Filters other than ZIP are offered only when the GStreamer plugin they need is
 * present. Callers set the capture interval and playback rate through the setters and show the
 * modal dialog. They then call getSelectedEncoder, which turns the file and the filter still held
 * by the chooser into a configured SinkWrapper.
 */
package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.resource.FileFilterProperty;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.encoder.AviEncoder;
import com.ralvirel.gst.encoder.BaseEncoder;
import com.ralvirel.gst.encoder.JpegFileEncoder;
import com.ralvirel.gst.encoder.OggEncoder;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.gstreamer.Fraction;
import org.gstreamer.Gst;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLapseRecordDialog extends JDialog {
	final static Logger logger = LoggerFactory.getLogger(TimeLapseRecordDialog.class);
	private FileFilter aviFilter = FileFilterProperty.AVI.createFileFilter();
	private FileFilter oggFilter = FileFilterProperty.OGG.createFileFilter();
	private FileFilter jpegFilter = FileFilterProperty.JPEG.createFileFilter();
	private FileFilter zipFilter = FileFilterProperty.ZIP.createFileFilter();
	/**
	 * Both default to 1, so without the setters a snapshot encoder gets a framerate of 1/1 and a
	 * video encoder gets the pair (1, 1).
	 */
	private Integer timeRate = 1;
	private Integer playbackFPS = 1;
	/**
	 * Only records which set of filters setMovieFormat last installed.
	 */
	private Boolean movieFile = false;

	private JSpinner timelapseRate;
	private JSpinner playbackRate;

	private final ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if ("ApproveSelection".equals(command)) {
				File file = chooser.getSelectedFile();
				// Append the selected filter's extension when the name has none.
				if (file.getName().indexOf(".") < 0) {
					if (chooser.getFileFilter() == aviFilter) {
						file = new File(file.getParent(), file.getName() + ".avi");
					} else if (chooser.getFileFilter() == oggFilter) {
						file = new File(file.getParent(), file.getName() + ".ogg");
					} else if (chooser.getFileFilter() == jpegFilter) {
						file = new File(file.getParent(), file.getName() + ".jpg");
					} else if (chooser.getFileFilter() == zipFilter) {
						file = new File(file.getParent(), file.getName() + ".zip");
					}
				}
				// Answering anything but Yes returns without disposing, leaving the chooser open
				// for another name.
				if (file.exists()) {
					int response = JOptionPane.showConfirmDialog(TimeLapseRecordDialog.this, LocalizableStrings.OVERWRITE_DLG_MESSAGE.format(file.getAbsolutePath()),
							LocalizableStrings.OVERWRITE_DLG_TITLE.format(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (response != JOptionPane.YES_OPTION) {
						return;
					}
				}
				selected = file;
				dispose();
			} else if ("CancelSelection".equals(command)) {
				selected = null;
				dispose();
			}
		}
	};

	private File selected = null;
	private JFileChooser chooser;

	public TimeLapseRecordDialog() {
		super((Frame) null, LocalizableStrings.VideoRecordConstants.TITLE.format(), true);
		build(getContentPane());
	}

	public TimeLapseRecordDialog(String title, boolean modality) {
		super((Frame) null, title, modality);
		build(getContentPane());
	}

	/**
	 * Construct and return the encoder selected for recording.
	 * 
	 * @return an encoder to record an image sequence (for zip or jpeg), or a video (avi or ogg)
	 */
	public SinkWrapper getSelectedEncoder() {
		// Null until the user approves a file, so a cancelled dialog yields no encoder.
		if (selected == null) {
			return null;
		}
		SinkWrapper retval = null;
		FileFilter ff = chooser.getFileFilter();
		if (ff == zipFilter) {
			JpegFileEncoder enc = new JpegFileEncoder();
			retval = enc;
			// Tests only whether ".zip" appears anywhere in the path; when the suffix is added,
			// selected itself is replaced, so getSelectedFile afterwards also reports the .zip
			// name.
			if (!selected.toString().contains(".zip"))
				selected = new File(selected + ".zip");
			enc.setDirectory(selected);
			enc.setFileNamePrefix("snapshot");
			enc.setZipDirectory(true);
			System.out.println("ZIP Timelapse = " + timeRate);
			// Fraction(1, timeRate) is a rate in frames per second: a timeRate of 5 gives 1/5, one
			// snapshot every five seconds.
			enc.setFramerate(new Fraction(1, timeRate));
		} else if (ff == jpegFilter) {
			JpegFileEncoder enc = new JpegFileEncoder();
			retval = enc;
			// Loose images go into the folder holding the chosen name, and that name, minus any
			// JPEG suffix, is the prefix for each image.
			enc.setDirectory(selected.getParentFile());
			enc.setFileNamePrefix(getFilenamePrefix());
			enc.setZipDirectory(false);
			System.out.println("JPEG Timelapse = " + timeRate);
			enc.setFramerate(new Fraction(1, timeRate));
		} else if (ff == aviFilter) {
			AviEncoder enc = new AviEncoder("avienc");
			retval = enc;
			enc.setLocation(selected);
			try {
				System.out.println("Timelapse = " + timeRate + " " + playbackFPS);
				// The video encoders take both rates together and may refuse the pair with
				// TimeLapseException.
				enc.setTimeLapse(timeRate, playbackFPS);
			}
			catch (BaseEncoder.TimeLapseException e) {
				e.printStackTrace();
				// settings the encoder refuses: nothing is recorded
				retval = null;
			}
		} else if (ff == oggFilter) {
			OggEncoder enc = new OggEncoder("oggenc");
			retval = enc;
			enc.setLocation(selected);
			try {
				enc.setTimeLapse(timeRate, playbackFPS);
			}
			catch (BaseEncoder.TimeLapseException e) {
				e.printStackTrace();
				// settings the encoder refuses: nothing is recorded
				retval = null;
			}
		} else {
			// Reached for any filter not created by this class, in which case null is returned.
			logger.warn("File filter {} is currently unsupported", ff);
		}
		return retval;
	}

	/**
	 * Set time interval between capture
	 */
	public void setTimeRate(Integer i) {
		timeRate = i;
		System.out.println("set capture interval to: " + i.toString());
	}

	/**
	 * Set the playback frame rate
	 */
	public void setPlaybackFPS(Integer i) {
		playbackFPS = i;
		System.out.println("set playback to: " + i.toString());
	}

	/**
	 * Choose between movie formats and image formats for recording
	 */
	public void setMovieFormat(Boolean b) {
		movieFile = b;
		// Rebuilds the filter list from scratch with no accept-all entry. JFileChooser selects
		// each filter as it is added, so the last one available becomes current: JPEG for images
		// (ZIP without multifilesink) and AVI for movies.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.resetChoosableFileFilters();
		if (!movieFile) {
			chooser.addChoosableFileFilter(zipFilter);
			if (LazyElement.isPluginAvailable("multifilesink")) {
				chooser.addChoosableFileFilter(jpegFilter);
			} else {
				logger.warn("multifilesink not available, can't record to images");
			}
		} else {
			if (LazyElement.isPluginAvailable("oggmux")) {
				chooser.addChoosableFileFilter(oggFilter);
			} else {
				logger.warn("oggmux not available, can't record to ogg");
			}
			if (LazyElement.isPluginAvailable("avimux")) {
				chooser.addChoosableFileFilter(aviFilter);
			} else {
				logger.warn("avimux not available, can't record to avi");
			}
		}
	}

	public File getSelectedFile() {
		return selected;
	}

	/**
	 * Extract a prefix suitable for use in naming of images.
	 * 
	 * @return the selected file without the .jpg or .jpeg suffix (if present)
	 */
	private String getFilenamePrefix() {
		// For example "Shots.JPEG" gives "Shots", since the suffix test ignores case, while
		// "shots.png" is kept whole.
		String prefix = selected.getName();
		if (prefix.toLowerCase().endsWith(".jpg")) {
			prefix = prefix.substring(0, prefix.length() - 4);
		} else if (prefix.toLowerCase().endsWith(".jpeg")) {
			prefix = prefix.substring(0, prefix.length() - 5);
		}
		return prefix;
	}

	/**
	 * Runs from each constructor. The chooser starts in save mode with ZIP always offered and the
	 * others only when their plugin exists, so OGG, added last, is preselected whenever oggmux is
	 * available.
	 */
	private void build(Container container) {
		((Frame) getOwner()).setIconImage(AV4Service.getInstance().getLogo());
		container.setLayout(new GridBagLayout());

		chooser = new JFileChooser();
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		chooser.setApproveButtonText(LocalizableStrings.VideoRecordConstants.VRD_B_RECORD.format());
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(false);
		chooser.addChoosableFileFilter(zipFilter);
		if (LazyElement.isPluginAvailable("multifilesink")) {
			chooser.addChoosableFileFilter(jpegFilter);
		} else {
			logger.warn("multifilesink not available, can't record to images");
		}
		if (LazyElement.isPluginAvailable("avimux")) {
			chooser.addChoosableFileFilter(aviFilter);
		} else {
			logger.warn("avimux not available, can't record to avi");
		}
		if (LazyElement.isPluginAvailable("oggmux")) {
			chooser.addChoosableFileFilter(oggFilter);
		} else {
			logger.warn("oggmux not available, can't record to ogg");
		}
		chooser.addActionListener(listener);

		// Row 1 with full weight and BOTH fill lets the chooser take all the space the window
		// gets.
		container.add(chooser, new GridBagConstraints() {
			{
				gridy = 1;
				weightx = 1.0;
				weighty = 1.0;
				fill = GridBagConstraints.BOTH;
			}
		});

		pack();
		// Taken after pack, so the window cannot shrink below its packed size.
		setMinimumSize(getPreferredSize());
	}

	public static void main(String[] args) throws Exception {
		// GStreamer is initialised before the dialog is built, because build queries plugin
		// availability.
		Gst.init();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("dummy");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);

				TimeLapseRecordDialog dlg = new TimeLapseRecordDialog();
				dlg.setVisible(true);
				System.out.println("File: " + dlg.getSelectedFile());

				frame.dispose();
				System.exit(0);
			}
		});
	}
}
