/*
 * Places a VideoCanvas inside a null-layout Swing component and feeds it from an RGBDataSink that
 * delivers straight to the canvas's own frame listener; getElement hands that sink out for linking
 * into a GStreamer pipeline. Whenever the video's preferred size, the panel size, or the fit,
 * aspect, zoom, crop or fullscreen settings change, scaleVideoOutput recomputes the canvas bounds
 * and the ideal size it crops against, centred in the panel. Focus, key and mouse events on the
 * canvas are re-dispatched through this component, with mouse coordinates shifted by the canvas
 * offset, so listeners registered here see positions in this component's space while the event
 * source stays the canvas.
 */
package com.ralvirel.av4.video.component;

import com.ralvirel.av4.video.GraphicsListener;
import com.sun.jna.Platform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.Pad;

public class VideoComponent extends JComponent {
	private Pad videoPad;
	private RenderingHints renderingHints = null;
	private RGBDataSink videosink;
	private VideoCanvas renderComponent;
	/**
	 * Both flags are read once, in the static block below, from system properties and are shared
	 * by every instance.
	 */
	private static boolean quartzEnabled = false;
	private static boolean ddscaleEnabled = false;
	private boolean keepAspect = true;
	private boolean fitToPanel = true;
	private float zoomFactor = 1.0f;
	private float alpha = 1.0f;
	private Class graphicsConfigClass = null;
	private boolean frameRendered = false;
	private boolean fullscreen = false;
	private java.awt.Rectangle idealRect = null;

	private static final Class<?> oglGraphicsConfigClass;
	static {
		// Boolean.getBoolean is true only when the property exists and equals "true", ignoring
		// case.
		quartzEnabled = Boolean.getBoolean("apple.awt.graphics.UseQuartz");
		try {
			// DirectDraw scaling counts as enabled only when both properties are true.
			ddscaleEnabled = Boolean.getBoolean("sun.java2d.ddscale") &&
					Boolean.getBoolean("sun.java2d.d3d");
		} catch (Exception ex) {
		}
		Class<?> cls;
		try {
			// If this class cannot be loaded, the field stays null and the OpenGL branch of
			// updateRenderingHints is never taken.
			cls = Class.forName("sun.java2d.opengl.OGLGraphicsConfig");
		} catch (Exception ex) {
			cls = null;
		}
		oglGraphicsConfigClass = cls;
	}

	private static final Map<RenderingHints.Key, Object> openglHints =
			new HashMap<RenderingHints.Key, Object>() {{
				put(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);

			}};


	private static final Map<RenderingHints.Key, Object> d3dHints =
			new HashMap<RenderingHints.Key, Object>() {{
				put(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_QUALITY);
			}};

	/**
	 * Fallback hints favour speed, with nearest-neighbour interpolation, where the
	 * quality-oriented maps use bilinear interpolation.
	 */
	private static final Map<RenderingHints.Key, Object> defaultHints =
			new HashMap<RenderingHints.Key, Object>() {{
				put(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				put(RenderingHints.KEY_RENDERING,
						RenderingHints.VALUE_RENDER_SPEED);
			}};

	public VideoComponent() {
		renderComponent = new VideoCanvas();
		// The sink delivers frames to the canvas's listener, so every frame reaching the
		// pipeline's sink pad ends up in the canvas slot.
		videosink = new RGBDataSink("videosink", renderComponent.getFrameListener());
		if (!Platform.isMac()) {
			videosink.setPassDirectBuffer(true);
		} else {
			videosink.setPassDirectBuffer(true);
		}

		// The first sink pad of the sink element.
		videoPad = videosink.getSinkPads().get(0);
		// With no layout manager, the canvas position and size come only from the setBounds calls
		// in scaleVideoOutput.
		setLayout(null);
		add(renderComponent);
		// Fires when the first frame, or a frame of a new size, changes the canvas's preferred
		// size; this component takes on the video size and relayouts the canvas.
		renderComponent.addPropertyChangeListener("preferredSize", new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				setPreferredSize(renderComponent.getPreferredSize());
				scaleVideoOutput();
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent arg0) {
				scaleVideoOutput();
			}
		});
		// Bounds are still zero here; real bounds are set by scaleVideoOutput once this component
		// is resized.
		renderComponent.setBounds(getBounds());
		setOpaque(true);
		setBackground(Color.BLACK);

		// Focus changes on the canvas are re-run through this component's own focus processing so
		// its listeners receive them.
		renderComponent.addFocusListener(new java.awt.event.FocusListener() {
			public void focusGained(java.awt.event.FocusEvent e) {
				processFocusEvent(e);
			}

			public void focusLost(java.awt.event.FocusEvent e) {
				processFocusEvent(e);
			}
		});


		// Mouse handlers translate canvas coordinates into this component's coordinates before
		// re-dispatching.
		myMouseListener = new MyMouseAdapter();
		myMouseMotionListener = new MyMouseMotionAdapter();
		renderComponent.addMouseListener(myMouseListener);
		renderComponent.addMouseMotionListener(myMouseMotionListener);

		// Key events on the canvas are re-dispatched unchanged to this component's key listeners.
		renderComponent.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent e) {
				processKeyEvent(e);
			}

			public void keyReleased(java.awt.event.KeyEvent e) {
				processKeyEvent(e);
			}

			public void keyTyped(java.awt.event.KeyEvent e) {
				processKeyEvent(e);
			}
		});

	}

	/**
	 * Picks hints by checking, in order: an OpenGL graphics configuration, Quartz on macOS,
	 * DirectDraw scaling, and otherwise the speed-oriented defaults. The first match wins, and the
	 * result replaces renderingHints entirely.
	 */
	private void updateRenderingHints(Class<?> gcClass) {
		Map<RenderingHints.Key, Object> hints =
				new HashMap<RenderingHints.Key, Object>();
		if (gcClass != null &&
				oglGraphicsConfigClass != null &&
				oglGraphicsConfigClass.isAssignableFrom(gcClass)) {
			hints.putAll(openglHints);
		} else if (VideoComponent.quartzEnabled) {
			hints.put(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			hints.put(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_SPEED);
			hints.put(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		} else if (ddscaleEnabled) {
			hints.put(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		} else {
			hints.putAll(defaultHints);
		}
		renderingHints = new RenderingHints(hints);
	}

	private void scaleVideoOutput() {
		VideoCanvas child = renderComponent;
		Dimension childSize = child.getPreferredSize();
		int width = getWidth();
		int height = getHeight();
		Rectangle scaledBounds;
		// Three modes: stretch to the panel, fit inside it keeping the aspect ratio, or use a
		// fixed zoom of the video's natural size.
		if (fitToPanel && !keepAspect) {
			// scale and stretch to fit in panel
			scaledBounds = new Rectangle(0, 0, width, height);
		} else {
			if (fitToPanel) {
				// scale to fit in panel
				scaledBounds = scale(width, height, childSize);
			} else {
				// a zoom factor of about 1 means no scaling
				if (1.01 > zoomFactor && .99 < zoomFactor) {
					scaledBounds = new Rectangle(0, 0, childSize.width, childSize.height);
				} else {
					scaledBounds = scale((int) (childSize.width * zoomFactor), (int) (childSize.height * zoomFactor), childSize);
				}
			}
		}
		System.out.println("videocomponent - scaling, fullscreen = " + fullscreen);
		System.out.println("videocomponent - scaling, idealrect = " + idealRect);
		// In fullscreen with an ideal rectangle set, that rectangle's size replaces whatever the
		// mode computed.
		if (fullscreen && idealRect != null) {
			System.out.println("overriding scaling");
			scaledBounds = idealRect;
		}

		// A negative offset means the scaled video is larger than the panel along that axis.
		int x = (width - scaledBounds.width) / 2;
		int y = (height - scaledBounds.height) / 2;
		// The video fits, so it is centred at full scaled size and no cropping is needed.
		if (x >= 0 && y >= 0) {
			child.setIdealSize(null);
			child.setBounds(x, y, scaledBounds.width, scaledBounds.height);
		} else {
			// Example: a panel of 800x600 and a scaled size of 1000x750 give x -100 and y -75. The
			// canvas gets bounds 0,0,800,600 and ideal size 1000x750, so its render draws only the
			// central part that fits. An axis that does fit keeps its centred offset and its
			// scaled length.
			child.setIdealSize(new Rectangle(x, y, scaledBounds.width, scaledBounds.height));
			child.setBounds(Math.max(x, 0), Math.max(y, 0), Math.min(scaledBounds.width, getWidth()), Math.min(scaledBounds.height, getHeight()));
		}

		if (fullscreen && idealRect != null) {
			System.out.println("Resetting ideal size");
			System.out.println("setting up full screen " + idealRect.toString() + ' ' + this.getWidth() + ' ' + this.getHeight());
			// Fullscreen fills the whole panel with the canvas and crops against idealRect,
			// overriding the bounds set just above.
			child.setBounds(0, 0, getWidth(), getHeight());
			child.setIdealSize(idealRect);
		}

	}

	/**
	 * Returns the largest box inside the desired size that keeps currentSize's aspect ratio.
	 * Example: 640x480 into 800x800 gives height 600, which fits, so 800x600; into 800x500, height
	 * 600 does not fit, so the width becomes 666 and the result is 666x500.
	 */
	private Rectangle scale(int desiredWidth, int desiredHeight, Dimension currentSize) {
		double aspect = (double) currentSize.width / (double) currentSize.height;
		int scaledHeight = (int) (desiredWidth / aspect);
		if (scaledHeight < desiredHeight) {
			return new Rectangle(0, 0, desiredWidth, scaledHeight);
		} else {
			int scaledWidth = (int) (desiredHeight * aspect);
			return new Rectangle(0, 0, scaledWidth, desiredHeight);
		}
	}

	public void setCropScale(double cropzoom) {
		renderComponent.setCropScale(cropzoom);
		scaleVideoOutput();
	}

	public Element getElement() {
		return videosink;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
		scaleVideoOutput();
	}

	public boolean isFitToPanel() {
		return fitToPanel;
	}

	public void setFitToPanel(boolean fitToPanel) {
		this.fitToPanel = fitToPanel;
		scaleVideoOutput();
	}

	public void setKeepAspect(boolean keepAspect) {
		this.keepAspect = keepAspect;
		scaleVideoOutput();
	}

	public Rectangle getVideoBounds() {
		return renderComponent.getBounds();
	}

	public void addGraphicsListener(GraphicsListener gl) {
		renderComponent.addGraphicsListener(gl);
	}

	public void removeGraphicsListener(GraphicsListener gl) {
		renderComponent.removeGraphicsListener(gl);
	}

	@Override
	public boolean isLightweight() {
		return true;
	}

	@Override
	public boolean isOpaque() {
		// Reports opaque only at full opacity, so Swing paints whatever lies behind a translucent
		// component.
		return super.isOpaque() && (alpha >= 1.0f);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Only the black background is filled here; the canvas child paints the video over it.
		if (isOpaque()) {
			g.setClip(0, 0, getWidth(), getHeight());
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setColor(getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.dispose();
		}
	}

	public void setOpacity(float opacity) {
		alpha = opacity;
	}

	public float getOpacity() {
		return alpha;
	}

	/**
	 * Logs every event seen on a pad.
	 */
	class PadListener implements Pad.EVENT_PROBE {
		public void eventReceived(Pad pad, Event event) {
			System.out.println("Pad: " + pad.toString() + " Event: " + event.toString());
		}

	}

	/**
	 * The image the canvas drew last, possibly a cropped copy; null before the first paint.
	 */
	public BufferedImage HTTPImage() {
		return this.renderComponent.httpimage;
	}

	/**
	 * The rectangle only takes effect while fullscreen is on.
	 */
	public void setIdealSize(Rectangle r) {
		idealRect = r;
		scaleVideoOutput();
	}

	public Rectangle getIdealSize() {
		return idealRect;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean b) {
		fullscreen = b;
		// Leaving fullscreen discards the ideal rectangle, so turning fullscreen on again needs a
		// fresh setIdealSize.
		if (!fullscreen) idealRect = null;
		scaleVideoOutput();
	}

	private MyMouseMotionAdapter myMouseMotionListener = null;

	class MyMouseMotionAdapter extends java.awt.event.MouseMotionAdapter {

		@Override
		public void mouseMoved(java.awt.event.MouseEvent e) {

			// Only plain moves are forwarded; drags on the canvas do not reach this component's
			// motion listeners.
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX() + renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseMotionEvent(e1);

		}
	}


	private MyMouseAdapter myMouseListener = null;

	class MyMouseAdapter extends java.awt.event.MouseAdapter {

		@Override
		public void mouseClicked(java.awt.event.MouseEvent e) {
			// The canvas offset is added so the position is relative to this component; the source
			// remains the canvas.
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX()+ renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseEvent(e1);


		}

		@Override
		public void mouseEntered(java.awt.event.MouseEvent e) {
			// Entry and exit events are forwarded with the same coordinate shift as clicks.
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX()+ renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseEvent(e1);
		}

		@Override
		public void mouseExited(java.awt.event.MouseEvent e) {
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX()+ renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseEvent(e1);
		}

		@Override
		public void mousePressed(java.awt.event.MouseEvent e) {
			// Press and release events are shifted the same way, so listeners here can match the
			// two positions against this component's layout.
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX()+ renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseEvent(e1);
		}

		@Override
		public void mouseReleased(java.awt.event.MouseEvent e) {
			java.awt.event.MouseEvent e1 = new java.awt.event.MouseEvent((java.awt.Component)e.getSource(),
					e.getID(),
					e.getWhen(),
					e.getModifiers(),
					e.getX()+ renderComponent.getX(),
					e.getY() + renderComponent.getY(),
					e.getClickCount(),
					e.isPopupTrigger(),
					e.getButton());
			processMouseEvent(e1);
		}
	}
}
