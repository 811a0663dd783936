/*
 * Turns frames delivered to its RGBFrameListener into a painted Swing panel. A frame arriving on
 * any thread is stored in the listener, and then, on the event dispatch thread, it is consumed,
 * its pixels are copied into a reused BufferedImage and the backing is released. The next paint
 * draws that image, optionally cropped around its centre by the crop zoom, then stretched to the
 * panel or trimmed to the part of the ideal size the panel covers. Registered graphics listeners
 * then draw on top of it.
 */
package com.ralvirel.av4.video.component;

import com.ralvirel.av4.video.GraphicsListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.gstreamer.Buffer;

public class VideoCanvas extends JPanel {

    private static final long serialVersionUID = 8763516025089685498L;
    private static final Color background = Color.BLACK;
    /**
     * Static, so it is shared by every canvas; -1 means no type has been picked yet, and the first
     * frame sets it.
     */
    protected static int imageType = -1;

    //Receives frames from the sink and triggers rendering
    private final RGBFrameListener listener = new RGBFrameListener() {

        // The frame is stored before rendering starts so that consume in doRenderFrame finds it;
        // both callbacks work the same way.
        public void rgbFrame(int width, int height, IntBuffer rgb) {
            super.rgbFrame(width, height, rgb);
            renderFrame();
        }

        public void rgbFrame2(int width, int height, IntBuffer rgb, Buffer buf) {
            super.rgbFrame2(width, height, rgb, buf);
            renderFrame();
        }
    };
    /**
     * Renders whatever frame is pending when it fires; with none pending, doRenderFrame logs and
     * returns.
     */
    private final ActionListener renderAction = new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            doRenderFrame();
        }
    };
    /**
     * Runs on the event dispatch thread and goes through the overridden repaint, which renders a
     * pending frame instead of only scheduling a paint.
     */
    private final Runnable repaintTask = new Runnable() {
        public void run() {
            repaint();
        }
    };
    private BufferedImage image = null;
    /**
     * The last image passed to drawImage: a cropped copy when zoomed, otherwise the frame image
     * itself; null until the first paint.
     */
    public BufferedImage httpimage = null;
    /**
     * Set from the parent's layout code and read in render, so it is held atomically; null means
     * the canvas shows the whole image.
     */
    private final AtomicReference<Rectangle> idealSizeRef = new AtomicReference<Rectangle>(null);
    /**
     * Crop zoom: 1.0 shows the full frame, and 2.0 shows the central half of each dimension.
     */
    private double myZoom = 1.0;

    private Vector<GraphicsListener> graphList = new Vector<GraphicsListener>();

    public VideoCanvas() {
        setBackground(background);
        // A new component is 0 by 0, so the preferred size starts at zero until the first frame
        // sets it to the video size.
        setPreferredSize(getSize());

    }

    public Rectangle getIdealSize() {
        return idealSizeRef.get();
    }

    public void addGraphicsListener(GraphicsListener gl) {
        if (!graphList.contains(gl)) {
            graphList.add(gl);
        }
    }

    public void removeGraphicsListener(GraphicsListener gl) {
        if (graphList.contains(gl)) {
            graphList.remove(gl);
        }
    }

    public void doGraphicsListeners(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;
        // Iterates over a copy so a listener can add or remove listeners during its callback
        // without disturbing the loop.
        final Vector<GraphicsListener> tmp = (Vector<GraphicsListener>) graphList.clone();
        for (int i = 0; i < tmp.size(); i++) {
            GraphicsListener gl = tmp.elementAt(i);
            if (gl != null) {
                gl.onGraphicsPainted(g2d, this);
            }
        }
    }


    public void setCropScale(double cropzoom) {
        myZoom = cropzoom;
    }

    public void setIdealSize(Rectangle idealSize) {
        // Stores a copy, so later changes to the caller's Rectangle do not alter the crop used
        // while painting.
        idealSizeRef.set(idealSize == null ? null : (Rectangle) idealSize.clone());
    }


    @Override
    public void repaint() {
        // Guards calls made while the JPanel superclass is still constructing, before listener is
        // assigned. A pending frame is rendered immediately; otherwise an ordinary paint is
        // scheduled.
        if (listener != null) {
            if (listener.peek() == null) {
                super.repaint();
            } else {
                doRenderFrame();
            }
        }
    }


    @Override
    public void paintComponent(Graphics g) {
        // Nothing is drawn until the first frame has been copied into image.
        if (image != null) {
            render(g, image);
        }
    }

    public RGBFrameListener getFrameListener() {
        return this.listener;
    }


    public void renderFrame() {
        // Frames arrive on the sink's thread; the image may only be touched on the event dispatch
        // thread, so off-thread calls are posted there.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(repaintTask);
        } else {
            doRenderFrame();
        }
    }

    private void doRenderFrame() {
        // Taking the frame empties the slot, so each frame is copied only once and this method now
        // owns its release.
        RGBFrame frame = listener.consume();
        if (frame == null) {
            System.out.println("doRenderFrame - null frame");
            return;
        }
        renderImage(frame);
        // By now the slot is usually empty, so this repaint schedules a normal paint of the new
        // image.
        this.repaint();
    }

    public ActionListener getRenderAction() {
        return renderAction;
    }


    protected void renderImage(final RGBFrame frame) {
        if (frame == null) {
            System.out.println("Null frame in renderImage");
            return;
        }
        // The image is reallocated only when the frame size changes; otherwise the same pixel
        // array is overwritten for every frame.
        if (image == null || image.getWidth() != frame.width || image.getHeight() != frame.height) {
            if (imageType == -1) {
                if (com.ralvirel.av4.system.OS.current() == com.ralvirel.av4.system.OS.WINDOWS) {
                    imageType = BufferedImage.TYPE_INT_RGB;
                } else {
                    imageType = BufferedImage.TYPE_INT_RGB;
                }
            }
            image = new BufferedImage(frame.width, frame.height, imageType);
            // The parent VideoComponent listens for preferredSize changes and rescales its layout
            // to the new video size.
            this.setPreferredSize(new Dimension(frame.width, frame.height));
            System.out.println("Image Dimensions for Video Canvas " + frame.width + ' ' + frame.height);
        }
        final DataBufferInt buffer = ((DataBufferInt) image.getRaster().getDataBuffer());
        // Rewinds so reading starts at the first pixel. get fills the whole int array, so the
        // buffer must hold at least width times height ints, or a BufferUnderflowException is
        // thrown.
        frame.rgb.position(0);
        frame.rgb.get(buffer.getData());

        // Pixels now live in image, so the frame's buffer can be released at once.
        frame.releaseBacking();

    }

    protected void render(Graphics g, BufferedImage image) {
        Rectangle idealSize = idealSizeRef.get();
        // Example: with zoom 2 and a 640x480 frame, scalewidth is 320 and scaleheight 240, tx is
        // 160 and ty 120, so the central 320x240 region is copied into httpimage.
        if (myZoom != 1.0) {
            int scalewidth = (int) (image.getWidth() / myZoom);
            int scaleheight = (int) (image.getHeight() / myZoom);

            int tx = (image.getWidth() - scalewidth) / 2;
            int ty = (image.getHeight() - scaleheight) / 2;

            this.httpimage = new BufferedImage(scalewidth, scaleheight, image.getType());
            Graphics g2 = httpimage.getGraphics();
            g2.drawImage(image, 0, 0, scalewidth, scaleheight, tx, ty, tx + scalewidth, ty + scaleheight, null);
        } else {
            this.httpimage = image;
        }

        if (idealSize == null) {
            // Without an ideal size, the whole image is stretched to fill the canvas, whatever its
            // aspect.
            g.drawImage(httpimage, 0, 0, getWidth(), getHeight(), 0, 0, httpimage.getWidth(), httpimage.getHeight(), null);
        } else {
            Rectangle canvasSize = getBounds();

            // The horizontal region of idealSize not covered by canvasSize
            int horizontalBorder = (idealSize.width - canvasSize.width) / 2;
            // Ratio of image width to idealSize width
            float horizontalAspect = ((float) httpimage.getWidth()) / idealSize.width;
            // Example: ideal width 1000 and canvas width 800 give a border of 100; a
            // 500-pixel-wide image gives aspect 0.5, so columns 50 to 450 are drawn across the
            // canvas.
            int topLeftX = (int) (horizontalBorder * horizontalAspect);
            int bottomRightX = httpimage.getWidth() - topLeftX;

            // The vertical region of idealSize not covered by canvasSize
            int verticalMargin = (idealSize.height - canvasSize.height) / 2;
            // Ratio of image Height to idealSize Height
            float verticalAspect = ((float) httpimage.getHeight()) / idealSize.height;
            int topLeftY = (int) (verticalMargin * verticalAspect);

            int bottomRightY = httpimage.getHeight() - topLeftY;

            g.drawImage(httpimage, 0, 0, getWidth(), getHeight(),
                    topLeftX, topLeftY, bottomRightX, bottomRightY, null);
        }
        // Listeners draw after the video, so their output sits on top of the frame.
        doGraphicsListeners(g);
    }
}
