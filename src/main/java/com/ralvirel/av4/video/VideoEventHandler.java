/*
 * Turns video events into actions on the main frame. A snapshot event becomes an image window,
 * titled by its source, or, in factory test mode, a JPEG file in the user's default documents
 * directory. Fullscreen requests go to the frame for any source, resolution requests only for live
 * windows. actionPerformed wraps AWT events from video windows in a base VideoEvent and runs it
 * through the same dispatch.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.util.ClockFormatter;
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import fr.zallavel.glips.svgeditor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class used to handle VideoEvents 
 */
public class VideoEventHandler implements VideoListener, ActionListener, LocalizableStrings {

    static final Logger logger = LoggerFactory.getLogger(VideoEventHandler.class);

	public void onVideoEvent(VideoEvent event) {
		// Fetched before dispatch but used only by the fullscreen and resolution branches.
		AV4Frame av4 = Editor.getEditor().getAV4Frame();
		
		if (event instanceof VideoEvent.SnapshotEvent) {
			DateFormat formatter = DateFormat.getDateTimeInstance();

			BufferedImage image = null;
			BufferedImage shown = null;
			String title;

			// For a live window the image carried by the event is not used; the frame on display
			// is copied into a new RGB image of the same size, so later frames cannot change the
			// snapshot.
			if (event.getSource() instanceof LiveVideoWindow) {
				LiveVideoWindow src = (LiveVideoWindow) event.getSource();			
				
				
				title = src.getDevice().getDeviceName() + " " + 
					formatter.format(new Date());
				
				// Take the image and copy it
				shown = src.getVideo().HTTPImage();
				image = new BufferedImage(shown.getWidth(), 
						shown.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				image.setData(shown.getData());

				
			} else if (event.getSource() instanceof MovieWindow){
				MovieWindow src = (MovieWindow) event.getSource();

				// The title joins the window title and the current playback position, formatted as
				// a clock time.
				title = src.getTitle() + " " + 
					ClockFormatter.format(src.getVideoTime());
						
				// Get the snapshot
				image = ((VideoEvent.SnapshotEvent) event).getSnapshot();
				
			} else {
				// Other sources get only a default title and leave the image null.
				title = DEFAULT_SNAPSHOT_TITLE.format();
			}
			
			if (!AV4Frame.factoryTestMode) {
				AV4Frame.createAV4ImageWindowSVG(image, title);
			} else{	// In Factory Test Mode	
				FileOutputStream os = null;
				try {
					// Get a FileChooser Object
					JFileChooser chooser = new JFileChooser();
					// Get the FileSystemView
					FileSystemView fw = chooser.getFileSystemView();
					// Get the Documents directory
					File documents = fw.getDefaultDirectory();
					// Get the absolute path of the Documents directory
					String docPath = documents.getAbsolutePath();
					// Always the same file name, so each snapshot in test mode replaces the
					// previous one.
					os= new FileOutputStream(docPath + "/testimage.jpg");

				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// If the file cannot be opened, nothing is written and the event is dropped.
					return;
				}

				// Output a test image in jpeg format
				JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(os); 
				try{
					// A null image still leaves an empty file behind.
					if (image != null) enc.encode(image); 
				} catch(ImageFormatException e){
					e.printStackTrace();
				} catch(IOException e){
					e.printStackTrace();
				} 
				try{		
					// Closed in its own try, so the stream is released even after an encoding
					// error was caught.
					os.close();
				} catch(IOException ioe){
					ioe.printStackTrace();
				}
			}  
			
		} else if (event instanceof VideoEvent.FullscreenRequestEvent) {
			av4.setFullscreenWindow(event.getSource());

		} else if (event instanceof VideoEvent.SetResolutionEvent &&
				event.getSource() instanceof LiveVideoWindow) {
			av4.setVideoResolution((LiveVideoWindow)event.getSource());

		}
	}

	/**
	 * Handle arbitrary AWT events from the AV4VideoComponents
	 */
	public void actionPerformed(ActionEvent e) {
		// Events from anything but a video window are ignored.
		if (e.getSource() instanceof VideoWindow) {
			VideoWindow vw = (VideoWindow) e.getSource();			
			onVideoEvent(new VideoEvent(vw));
		}
	}

}
