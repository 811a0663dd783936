/*
 * Frame showing an AV4VideoComponent above a tabbed pane holding a VideoToolbar, sized and placed
 * within the screen's usable bounds. init builds the video, toolbar and tabs and repacks whenever
 * the video's preferred size changes; the overridden pack takes the preferred size and clips size
 * and location through constrainToScreen. Subclasses send video events through fireVideoEvent to a
 * VideoListenerList, which delivers them on the event dispatch thread. On close, a pipeline set
 * with setPipeline is driven to the GStreamer NULL state.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.video.VideoToolbar.VideoButton;
import com.ralvirel.gst.pipeline.LiveVideoPipeline;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.gstreamer.Gst;
import org.gstreamer.Pipeline;
import org.gstreamer.State;

public class VideoWindow extends JFrame implements LocalizableStrings {
	
	protected VideoToolbar toolbar;
	private JTabbedPane tabbedToolbar;
	private static final Dimension minVideoWindowSize = new Dimension(320, 240);
	private AV4VideoComponent video;
	private Pipeline pipeline;
	private VideoListenerList listenerList = new VideoListenerList();

	/**
	 * Create a new video window with an empty toolbar
	 */
	public VideoWindow() throws HeadlessException {
		// A null button list gives a toolbar with no buttons.
		init(null);
	}

	/**
	 * Create a new video window populated with the buttons selected
	 * @param buttons one or more {@link VideoToolbar.VideoButton}s
	 */
	public VideoWindow(String title, VideoButton ...buttons) throws HeadlessException {
		super(title);
		init(Arrays.asList(buttons));
	}

	/**
	 * Create a new video window populated with the buttons selected
	 * @param buttons one or more {@link VideoToolbar.VideoButton}s
	 */
	public VideoWindow(String title, GraphicsConfiguration gc, VideoButton ...buttons) {
		super(title, gc);
		init(Arrays.asList(buttons));
	}
	
	private void init(List<VideoButton> buttons) {
		video = new AV4VideoComponent();
		// Each change to the video's preferred size repacks the frame, so the window tracks the
		// video's size.
		video.addPropertyChangeListener("preferredSize", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				onVideoResized((Dimension)evt.getOldValue(), (Dimension)evt.getNewValue());
				
			}
		});
		add(video, BorderLayout.CENTER);
		toolbar = new VideoToolbar(video, buttons != null ? buttons : Collections.<VideoButton>emptyList());
		tabbedToolbar = new JTabbedPane(JTabbedPane.TOP);
		tabbedToolbar.addTab(VW_VIDEO_OPTIONS.format(), toolbar);
		add(tabbedToolbar, BorderLayout.SOUTH);
		toolbar.setPreferredSize(new Dimension (640,150));
		// The minimum is 320 x 440: the 320 x 240 video minimum plus 200 pixels for the toolbar
		// tabs.
		setMinimumSize(new Dimension(minVideoWindowSize.width, minVideoWindowSize.height + 200));
		// Height is 480 for the video plus the tab pane's preferred height, which includes the
		// toolbar's 150.
		setPreferredSize(new Dimension(640, 480 + (int)tabbedToolbar.getPreferredSize().getHeight()));
		video.setSize(640, 480);
		addWindowListener(new WindowShutdownListener());

		// Calls the overridden pack below, so the first size is already clipped to the screen.
		pack();
	}
	
    protected JTabbedPane getTabbedPane() {
        return tabbedToolbar;
    }

    protected Pipeline getPipeline() { return pipeline; }
	protected void setPipeline(Pipeline pipeline) { this.pipeline = pipeline; }
	
	protected void fireVideoEvent(VideoEvent event) {
		listenerList.fireEvent(event);
	}
	
	protected void onVideoResized(Dimension oldSize, Dimension newSize) {
		pack();
	}
	
	/**
	 * Works on a copy, so the caller's rectangle is unchanged; the size is clamped first so the
	 * location step can use the final width and height.
	 */
	protected Rectangle constrainToScreen(Rectangle currentPosition) {
		Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Rectangle newPosition = new Rectangle(currentPosition);
		constrainSize(newPosition, maxBounds);
		constrainLocation(newPosition, maxBounds);
		return newPosition;
		
	}
	
	protected void constrainSize(Rectangle current, Rectangle maxBounds) {
		if (current.width > maxBounds.width)
			current.width = maxBounds.width;
		if (current.height > maxBounds.height)
			current.height = maxBounds.height;
		
		
	}
	/**
	 * Compares right and bottom edges with the bounds' width and height; e.g. width 1920, x 1500
	 * and window width 640 moves x to 1280.
	 */
	protected void constrainLocation(Rectangle current, Rectangle maxBounds) {
		if (current.x + current.width > maxBounds.width) {
			current.x = maxBounds.width - current.width;
		}
		if (current.y + current.height > maxBounds.height) {
			current.y = maxBounds.height - current.height;
		}
		
	}
	public VideoToolbar getToolbar() {
		return toolbar;
	}
	
	public AV4VideoComponent getVideo() {
		return video;
	}
	
	public Dimension getVideoSize() {
		return video.getPreferredSize();
	}
	
	public <T extends VideoEvent> void addListener(Class<? extends T> type, VideoListener<T> listener) {
		listenerList.addListener(type, listener);
	}
	
	public List<VideoButton> getRotateButtons()
    {
        return Arrays.asList(VideoButton.FLIP_HORIZONTAL,VideoButton.FLIP_VERTICAL,VideoButton.ROTATE_CCW,VideoButton.ROTATE_CW);
    }

	public <T extends VideoEvent> void removeListener(Class<? extends T> type, VideoListener<T> listener) {
		listenerList.removeListener(type, listener);
	}
	
	public <T extends VideoEvent> void removeListener(VideoListener<T> listener) {
		listenerList.removeListener(listener);
	}
	
	/**
	 * Replaces Window.pack without calling it: the frame gets its preferred size at the current
	 * corner, clipped to the screen.
	 */
	public  void pack() {
		Point corner = getLocation();
		Dimension bounds = getPreferredSize();
		Rectangle position = constrainToScreen(new Rectangle(corner, bounds));
		setLocation(position.x, position.y);
		setSize(position.width, position.height);
	}
	
	
	private class WindowShutdownListener extends WindowAdapter {
		@Override
		public void windowClosed(WindowEvent e) {
			Pipeline pipe = getPipeline();
			// Waits up to one second to read the state and skips the shutdown when the pipeline is
			// already NULL.
			if (pipe != null && pipe.getState(1L, TimeUnit.SECONDS) != State.NULL) {
				pipe.setState(State.NULL);
				// Waits up to another second for the NULL state change to finish before the close
				// returns.
				pipe.getState(1l, TimeUnit.SECONDS);
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		Gst.init("Test Video Window", new String[] {"-v"});
		LiveVideoPipeline pipe = new LiveVideoPipeline();
	
		SwingUtilities.invokeAndWait(new Runnable() {
			
		
			@Override
			public void run() {
			}
		});
		// Gst.main blocks, running the GStreamer main loop.
		Gst.main();
	}


}
