/*
 * A video component whose sink is an RGBDataSink and which can grab a single frame as a
 * BufferedImage. takeSnapshot attaches a one-shot handoff listener to the sink element. That
 * listener copies the first buffer with a usable size into an image, detaches itself, and hands
 * the image to the callback on the Swing event thread. main builds a demo pipeline that feeds a
 * capture source into this component, shown in a frame with a toolbar.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.component.RGBDataSink;
import com.ralvirel.av4.video.component.VideoComponent;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.listener.QuitOnCompleteListener;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.Gst;
import org.gstreamer.Pad;
import org.gstreamer.Pipeline;
import org.gstreamer.Structure;

public class AV4VideoComponent extends VideoComponent  implements SinkWrapper {

	public interface SnapshotCallback {
		public void onSnapshot(BufferedImage image);
	}

	private class SnapshotListener implements Element.HANDOFF {
		SnapshotCallback cb;
		SnapshotListener(SnapshotCallback cb) {
			this.cb = cb;
		}
		/**
		 * Runs for each buffer the sink hands off, which may be off the Swing thread. A buffer
		 * whose caps give a width or height below 1 is skipped, and the listener stays attached.
		 */
		public void handoff(Element element, Buffer buffer, Pad pad) {
			Caps caps = buffer.getCaps();
			Structure struct = caps.getStructure(0);
			int width = struct.getInteger("width");
			int height = struct.getInteger("height");
			if (width < 1 || height < 1) return;
			
			// Detaching before the copy means each takeSnapshot call delivers at most one image.
			getSink().getSinkElement().disconnect(this);
			final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		    int[] arr = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
		    // Copies exactly width*height ints, one per pixel, so a 1280x1024 frame fills all
		    // 1,310,720 slots of the image's backing array.
		    buffer.getByteBuffer().asIntBuffer().get(arr, 0, width*height);
		    SwingUtilities.invokeLater(new Runnable() {
		    	public void run() { cb.onSnapshot(image); }
		    });
		}
	}
	
	public AV4VideoComponent() {
		init();
	}
	
	public RGBDataSink getSink() {
		return (RGBDataSink)getElement();
	}
	
	public void takeSnapshot(SnapshotCallback cb) {
		getSink().getSinkElement().connect(new SnapshotListener(cb));
	}

	private void init() {
		this.setKeepAspect(true);
		if(!(OS.current().equals(OS.MAC)))
			getSink().setPassDirectBuffer(true);
		else
			getSink().setPassDirectBuffer(false);
	}
	
	public static void main(String[] args) throws Exception {
		AV4Frame.init();
		
		final Pipeline pipe = new Pipeline();
		QuitOnCompleteListener.quitOnComplete(pipe);
		// The pipeline and Swing widgets are built on the event thread, and invokeAndWait waits
		// for that to finish before Gst.main blocks running the GStreamer main loop.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				VideoCaptureSource src = new VideoCaptureSource("src", new VideoDevice("USB 2760 Camera", "USB 2760 Camera", 
						Collections.singletonList(new VideoFormat(VideoColorspace.YUV.toString(), 1280, 1024, 15.0))));
				AV4VideoComponent video = new AV4VideoComponent();
				video.setPreferredSize(new Dimension(720, 526));
				pipe.addMany(src.getElement(), video.getElement());
				Element.linkMany(src.getElement(), video.getElement());
				@SuppressWarnings("unused") JButton snap = new JButton("Take Snapshot");
				JFrame frame = new JFrame("Test Video Panel");
				VideoToolbar tb = new VideoToolbar(video);
				frame.add(tb, BorderLayout.NORTH);
				frame.add(video, BorderLayout.CENTER);
				frame.pack();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
				pipe.play();
			}
		});
		Gst.main();
	}
}
