package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.dialog.OpenVideoDialog;
import com.ralvirel.av4.settings.PlaybackPanel;
import com.ralvirel.av4.system.AudioEnumerator;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.listener.EchoListener;

import fr.zallavel.glips.URIEncoderDecoder;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.gstreamer.ClockTime;
import org.gstreamer.Gst;
import org.gstreamer.media.PlayBinMediaPlayer;
import org.gstreamer.swing.SwingExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieWindow extends VideoWindow implements LocalizableStrings  {

	private PlayBinMediaPlayer player;
	private PlaybackPanel playbackPanel;
	private URI currentVideo;
	static final Logger logger = LoggerFactory.getLogger(MovieWindow.class);

	/**
	 * Construct a window for playing movie files
	 */
	public MovieWindow() {
		super(

				// Title is undefined when window opens.
				MoviePlayerConstants.TITLE_NO_MOVIE.format(),

				// Media stuff.
				VideoToolbar.VideoButton.OPEN_FILE,
				VideoToolbar.VideoButton.FULLSCREEN,
				VideoToolbar.VideoButton.SNAPSHOT);

		init();

	}

	/**
	 * Initialize UI components
	 */
	private void init() {

		// Establish the menu bar for Mac OS X
		if(OS.current().equals(OS.MAC)) {
			setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
		}
		
		// Options tab title
		getTabbedPane().setTitleAt(0, MoviePlayerConstants.MOVIEPLAYER_OPTIONS.format());

		// Set up media player
		player = new PlayBinMediaPlayer("player", new SwingExecutorService());
		player.setVideoSink(getVideo().getElement());
		
		// Check audio output...
		if(OS.current().equals(OS.WINDOWS)) {
			AudioEnumerator ae = new AudioEnumerator();
			if(!ae.SoundRenderingDevicesPresent()) {
				// TODO: Show some kind of dialog/warning
				player.setAudioSink(null);
			}
		}

		// Add player controls to toolbar
		getToolbar().addVideoListener(new ToolbarListener());

		// Playback settings
		playbackPanel = new PlaybackPanel(player);
		getTabbedPane().insertTab(MoviePlayerConstants.MOVIEPLAYER_PLAYBACK.format(),
				null, playbackPanel, null, 0);
		getTabbedPane().setSelectedIndex(0);

		// Handle frame focus events
		this.addWindowFocusListener(new WindowFocusListener(){
			
			public void windowLostFocus(WindowEvent e) {
				logger.debug("MovieWindow lost focus");
			}
			
			public void windowGainedFocus(WindowEvent e) {
				logger.debug("MovieWindow gained focus");
				// Establish the menu bar for Mac OS X
				if(OS.current().equals(OS.MAC)) {
					setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
				}
			}
		});
		
		// Add a listener to the window to stop the video on close...
		addWindowListener(new WindowAdapter() { 
			public void windowClosing(WindowEvent e) { 
				stop();
				super.windowClosing(e);
			} 
		});
		
		
	}

	public URI getVideoURI() {
		return currentVideo;
	}
	
	
	/**
	 * Update the video displayed...
	 * @param videoURI
	 */
	public void setVideoURI(URI videoURI) {
		currentVideo = videoURI;
		// no file: the movie stops and nothing is shown
		if (videoURI == null) {
			player.stop();
			return;
		}

		String lastPart = currentVideo.getPath();
		
		lastPart = currentVideo.getPath().substring(currentVideo.getPath().lastIndexOf('/') + 1);
		
		setTitle(MoviePlayerConstants.TITLE_MOVIE_STOPPED.format(lastPart.toString()));
		
		// TODO: check this isn't paused, now just stop it
		if(player.isPlaying())
			player.stop();
		playbackPanel.setVideoURI(videoURI);
	}

	public void setVideoURI(String uri) {
		setVideoURI(URI.create(uri));
	}

	public void setVideoFile(File videoFile) {	
		
		if (videoFile != null) {
			if(OS.current().equals(OS.WINDOWS)) {
				// Workaround for file URI problem.
				// TODO: Fix this in the URIEncoderDecoder itself. 
				setVideoURI("file:///"+URIEncoderDecoder.encode(videoFile.getAbsolutePath().replace('\\', '/')));
			} else 	{	
				setVideoURI(videoFile.toURI());
			}

		} else {
			setVideoURI((URI)null);
		}

	}

	public void setVideoFile(String videoFile) {
		setVideoFile(new File(videoFile));
	}

	/**
	 * Get the time in the video that we're at
	 * @return the video time
	 */
	public ClockTime getVideoTime() {
		return player.getPipeline().queryPosition();
	}
	
	public boolean isPlaying() {
		return player.isPlaying();
	}



	/**
	 * Pause the media player
	 */
	public void pause() {
		player.pause();
	}

	/**
	 * Play/resume the media player
	 */
	public void play() {
		player.play();
	}

	/**
	 * Stop the media player
	 */
	public void stop() {
		player.stop();
	}


	/**
	 * A listener to handle audio/video control from the toolbar.
	 */
	private class ToolbarListener 
	implements VideoToolbarListener, AV4VideoComponent.SnapshotCallback{

		public void onVideoAction(VideoToolbarEvent event) {
			switch (event.getAction()) {
			case FULLSCREEN:
				fireVideoEvent(new VideoEvent.FullscreenRequestEvent(
						MovieWindow.this));   
				break;
			case SNAPSHOT:
				takeSnapshot();
				break;
			case OPEN_FILE:
				selectFile();
				break;
			default:
				// Do nothing
			}
		}

		/**
		 * Re-enables the snapshot button and passes the snapshot on
		 * to the video listeners.
		 */
		public void onSnapshot(BufferedImage snapshot) {

			getToolbar().getComponent(2).setEnabled(true);

			fireVideoEvent(new VideoEvent.SnapshotEvent(
					MovieWindow.this, snapshot));   

		}

		/**
		 * Show file selection dialog and update video displayed
		 */
		public void selectFile() {
			OpenVideoDialog dlg = new OpenVideoDialog();
			dlg.setVisible(true);
			File f = dlg.getSelectedFile();
			if (f != null) {
				setVideoFile(f);
				play();
			}
		}

		private void takeSnapshot() {
			getToolbar().getComponent(2).setEnabled(false);
			BufferedImage shown = getVideo().HTTPImage();
			// a paused or ended movie sends no new frame: the one on display is taken
			if (!isPlaying() && shown != null) {
				onSnapshot(new BufferedImage(shown.getColorModel(), shown.copyData(null), shown.isAlphaPremultiplied(), null));
			} else {
				getVideo().takeSnapshot(this);
			}
		}


	}
	
    public static void main(String[] args) {
	
    	// Native libraries loaded up front on Windows
    	String gstLoc = "C:\\workspace\\av4\\lib\\gstreamer-working-041309";
    	List<String> locs = Arrays.asList(
    			gstLoc + "\\bin\\libglib-2.0-0.dll",
    			gstLoc + "\\bin\\libgthread-2.0-0.dll",
    			gstLoc + "\\bin\\libgmodule-2.0-0.dll",
    			gstLoc + "\\bin\\iconv.dll",
    			gstLoc + "\\bin\\zlib1.dll",
    			gstLoc + "\\bin\\libxml2.dll",
    			gstLoc + "\\bin\\libgobject-2.0-0.dll",
    			gstLoc + "\\bin\\libgstreamer-0.10.dll",
    			gstLoc + "\\bin\\libgstbase-0.10.dll",
    			gstLoc + "\\bin\\libgstapp-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstcoreelements.dll",
    			gstLoc + "\\bin\\libgstinterfaces-0.10.dll",
    			gstLoc + "\\bin\\libgstvideo-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstvideoflip.dll",
    			gstLoc + "\\bin\\libgstaudio-0.10.dll",
    			gstLoc + "\\bin\\libgsttag-0.10.dll",
    			gstLoc + "\\bin\\libgstriff-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstavi.dll",
    			gstLoc + "\\bin\\libgstdshow-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libdshowsrcwrapper.dll",
    			gstLoc + "\\bin\\liboil-0.3-0.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstaudioresample.dll",
    			gstLoc + "\\bin\\libgstpbutils-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstplaybin.dll",
    			gstLoc + "\\bin\\libgstdataprotocol-0.10.dll",
    			gstLoc + "\\bin\\libogg.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstogg.dll",
    			gstLoc + "\\bin\\libgstcontroller-0.10.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstvolume.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstapp.dll",

    			gstLoc + "\\lib\\gstreamer-0.10\\libgsttheora.dll",
    			gstLoc + "\\lib\\gstreamer-0.10\\libgstvorbis.dll"

	);


    	List<String> blacklist = Arrays.asList(
    			"libgstasfdemux.dll",
    			"libgstcamerabin.dll",
    			"libgstfaac.dll",
    			"libgstgl.dll",
    			"libgstmms.dll",
    			"libgstqtdemux.dll",
    			"libgstrtp.dll",
    			"libgstrtpmanager.dll",
    			"libgstrtsp.dll",
    			"libgstspectrum.dll",
    			"libgstspeex.dll",
    			"libgstudp.dll",
    			"libgstxvid.dll");



    	for (String location : locs) {
    		System.load(location);
    	}
    	
    	System.out.println(blacklist);

    	// load the rest
    	File f = new File(gstLoc + "/lib/gstreamer-0.10");
    	for (File child : f.listFiles()) {
    		if(!locs.contains(child.getAbsolutePath()) &&
    				!blacklist.contains(child.getName())) {
    			System.out.println("Loading: " + child.getAbsolutePath());
    			System.load(child.getAbsolutePath());
    		}
    	}

        Gst.init("AV4", ("--gst-plugin-path="+gstLoc+"\\lib\\gstreamer-0.10").split(" "));

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                final MovieWindow frame = new MovieWindow();
                frame.setPreferredSize(new Dimension(640, 480));
                frame.addWindowListener(new WindowAdapter() {

					public void windowClosed(WindowEvent e) {
						frame.stop();
                        Gst.deinit();
                        System.exit(0);
                    }
                });
                frame.pack();
                frame.setVisible(true);
                
        	    // Capture player messages...
                EchoListener.echoMessages(frame.player.getPipeline().getBus());
              		           
                // TODO: Remove me
                frame.setVideoFile("C:\\Documents and Settings\\user\\My Documents\\aaa.ogg");
                frame.play();

            }
        });
    }
}
