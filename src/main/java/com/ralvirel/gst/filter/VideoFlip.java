package com.ralvirel.gst.filter;

import com.ralvirel.av4.video.AV4VideoComponent;
import com.ralvirel.av4.video.VideoToolbar;
import com.ralvirel.av4.video.VideoToolbarEvent;
import com.ralvirel.av4.video.VideoToolbarListener;
import com.ralvirel.av4.video.VideoWindow;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.element.MutableElement;
import com.ralvirel.gst.listener.EchoListener;
import com.ralvirel.gst.listener.QuitOnCompleteListener;
import com.ralvirel.video.VideoRotation;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gstreamer.Element;
import org.gstreamer.Fraction;
import org.gstreamer.Gst;
import org.gstreamer.Pipeline;

/**
 * This class wraps an instance of the videoflip element, which can rotate a
 * video and flip it horizontally and vertically.
 * 
 */
public class VideoFlip extends LazySource implements FilterWrapper {

	private final AtomicBoolean initd = new AtomicBoolean(false);

	/**
	 * Instantiate a {@link VideoFlip} filter with a GStreamer-assigned name.
	 */
	public VideoFlip() {
		this(null);
	}

	/**
	 * Instantiate a {@link VideoFlip} filter the given name.
	 */
	public VideoFlip(String name) {
		super("videoflip", name);
		setProperty("method", VideoRotation.NONE.getGstId());
	}

	/**
	 * @return the {@link VideoRotation} value currently set for this element,
	 *         or <code>null</code> if an unknown GStreamer ID is set for this
	 *         element.
	 */
	public VideoRotation getRotation() {
		Integer enumValue = (Integer) getProperty("method");
		if (enumValue != null) {
			for (VideoRotation op : VideoRotation.values()) {
				if (enumValue.equals(op.getGstId())) {
					return op;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the videoflip {@link VideoRotation} property to the one given.
	 */
	public void setRotation(VideoRotation rotation) {
		setProperty("method", rotation.getGstId());
	}

	/**
	 * Adds the given rotation to whatever is currently set as the videoflip
	 * rotation and sets the combined rotation. The resulting rotation is also
	 * returned.
	 */
	public VideoRotation add(VideoRotation toAdd) {
		VideoRotation op = getRotation().add(toAdd);
		setRotation(op);
		return op;
	}

	/**
	 * Subtracts the given rotation from whatever is currently set as the
	 * videoflip rotation and sets the combined rotation. The resulting rotation
	 * is also returned.
	 */
	public VideoRotation subtract(VideoRotation toSubtract) {
		VideoRotation op = getRotation().subtract(toSubtract);
		setRotation(op);
		return op;
	}

	@Override
	public String toString() {
		VideoRotation op = getRotation();
		return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this)) + ": " + (op.isMirrored() ? "mirrored " : "") + "rotation of "
				+ op.getDegrees() + " degrees";
	}
	
	public static void main(String[] args) throws Exception {
		Gst.init("Test Video Flip", new String[] { "-v" });

		// build the pipeline
		final Pipeline pipe = new Pipeline("pipe");
		EchoListener.echoMessages(pipe.getBus());
		final VideoFlip flipFilter = new VideoFlip("video-flip-filter");
	
		SwingUtilities.invokeAndWait(new Runnable() {
			
			@Override
			public void run() {
				final VideoWindow window = new VideoWindow("Test Source", VideoToolbar.VideoButton.ROTATE_CW, VideoToolbar.VideoButton.FLIP_VERTICAL) {{setPipeline(pipe);}};
				final AV4VideoComponent component = window.getVideo();
				final VideoToolbar toolbar = window.getToolbar();

				window.setPreferredSize(new Dimension(640, 480));
				window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				QuitOnCompleteListener.quitOnComplete(pipe);
				EchoListener.echoMessages(pipe.getBus());
				
				// add an extra filter
				
				MutableElement src = new MutableElement("ksvideosrc");
				src.setProperty("do-stats", true);
				GstQueue queue = new GstQueue();
				queue.setLeaky(GstQueue.Leaky.DOWNSTREAM_LEAKY);
				final CapsFilter filter = new CapsFilter("filter",
						new VideoCaps(VideoColorspace.YUV.getColorspace(), 640, 480, new Fraction(30, 1)).toCaps());
				final AtomicBoolean initd = new AtomicBoolean(false);
				
				toolbar.addVideoListener(new VideoToolbarListener() {
					
					@Override
					public void onVideoAction(VideoToolbarEvent event) {
						switch (event.getAction()) {
						case FLIP_VERTICAL:
							flipFilter.add(VideoRotation.FLIP_VERTICAL);
							break;
						case FLIP_HORIZONTAL:
							flipFilter.add(VideoRotation.FLIP_HORIZONTAL);
							break;
						case ROTATE_CCW:
							flipFilter.add(VideoRotation.ROTATE_CLOCKWISE_270);
							break;
						case ROTATE_CW:
							flipFilter.add(VideoRotation.ROTATE_CLOCKWISE_90);
							break;
						}
						
					}
				});
				
				// connect the pipeline
				final Element[] elems = LazySource.unwrap(src, flipFilter, component);
				pipe.addMany(elems);
				Element.linkMany(elems);
				window.pack();
				window.setVisible(true);
			}
		});
		pipe.play();
		pipe.getState();
		flipFilter.setRotation(VideoRotation.NONE);
	}
}
