/*
 * A borderless frame that hosts an AV4VideoComponent across a whole screen and draws translucent
 * control icons in a column along its right edge. setFullScreen moves the video into the window
 * and attaches a graphics, mouse, motion and key listener. The graphics listener paints the icons
 * after each video paint and records each icon's area in window coordinates in the public
 * rectangles, while the input listeners re-dispatch the video's events through this window's own
 * event processing. The set*ButtonIcons methods only choose which image each slot paints next.
 * setWideScreen and setZoomFactor size the video from its current image and read myVideo, so they
 * need setFullScreen to have run; endFullScreen detaches everything and disposes the frame.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
* A full screen window showing the video with overlaid control icons
*
*/
public class FullscreenWindow extends javax.swing.JFrame implements LocalizableStrings {
	/** The main container for this window. Holds the video component */
	private JPanel contentPane;

	/** Rectanle used to store the position that the window is in when going full screen */
	private Rectangle applicationPosition = new Rectangle();

	/** Is the window in full screen mode? */
	private boolean MAXIMIZED =false;

	/**
	 * Each control has a normal, hover and pressed image; the current* fields and
	 * zoom_plus/zoom_reset hold the one that is painted next.
	 */
	private ImageIcon closeNormal, closeHover, closePress;
	private ImageIcon br_dec_hov,br_dec_press,br_dec_normal;
	private ImageIcon br_inc_hov,br_inc_press,br_inc_normal;
	private ImageIcon orientation_hov,orientation_press,orientation_normal;
	private ImageIcon snap_hov,snap_press,snap_normal;
	private ImageIcon autofocus_hov,autofocus_press,autofocus_normal;
	private ImageIcon zoom_plus,zoom_plus_press,zoom_plus_normal;
	private ImageIcon zoom_reset,zoom_reset_press,zoom_reset_normal;

	private GraphicsListener myGraphicsListener = null;
	private MouseAdapter myMouseListener = null;
	private MouseMotionAdapter myMouseMotionListener = null;
	private KeyListener myKeyListener = null;
	
	ImageIcon currentCloseIcon = null;
	ImageIcon currentBrDecIcon=null;
	ImageIcon currentBrIncIcon=null;
	ImageIcon currentOrientationIcon=null;
	ImageIcon currentSnapIcon=null;
	ImageIcon currentAutofocusIcon=null;
	
	private AV4VideoComponent myVideo=null;
	/* Screen areas of the overlaid icons */
	public Rectangle closeRect = new Rectangle(0,0,0,0);
	/**
	 * Each rectangle stays empty until its icon is first painted and is then rewritten on every
	 * paint in this window's coordinates; autofocusRect is updated only while hasAutoFocus is
	 * true.
	 */
	public Rectangle brDecRect= new Rectangle(0,0,0,0);
	public Rectangle brIncRect= new Rectangle(0,0,0,0);
	public Rectangle orientationRect= new Rectangle(0,0,0,0);
	public Rectangle snapRect= new Rectangle(0,0,0,0);
	public Rectangle autofocusRect= new Rectangle(0,0,0,0);
	public Rectangle zoomplusRect= new Rectangle(0,0,0,0);
	public Rectangle zoomresetRect= new Rectangle(0,0,0,0);

	private boolean hasAutoFocus=false;
	private boolean _b16x9=false;
	/**
	 * Multiplier applied by setWideScreen; setZoomFactor only ever stores values of 1 or more.
	 */
	private int iZoomFactor=1;


	public FullscreenWindow(GraphicsConfiguration gc)
	{
		this(null,gc);
	}
	
	public FullscreenWindow(String title,GraphicsConfiguration gc)
	{
		super(title,gc);
		// Starts at the default toolkit's screen size; setFullScreen later replaces these bounds
		// with those of the window's graphics configuration.
		setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		
		
		contentPane = new JPanel();
		setContentPane(contentPane);

		AV4Service av4 = AV4Service.getInstance();
		closeNormal = av4.getIcon ("/close.gif");
		closeHover = av4.getIcon ("/close_hov.gif");
		closePress = av4.getIcon ("/close_press.gif");

		br_dec_normal = av4.getIcon ("/br_dec.gif");
		br_dec_hov = av4.getIcon ("/br_dec_hov.gif");
		br_dec_press = av4.getIcon ("/br_dec_press.gif");
		
		br_inc_normal= av4.getIcon ("/br_inc.gif");
		br_inc_hov =av4.getIcon ("/br_inc_hov.gif"); 
		br_inc_press = av4.getIcon ("/br_inc_press.gif");
		
		orientation_normal= av4.getIcon ("/orientation.gif");
		orientation_hov=av4.getIcon ("/orientation_hov.gif");
		orientation_press= av4.getIcon ("/orientation_press.gif");
		
		snap_normal= av4.getIcon ("/snap.gif");
		snap_hov=av4.getIcon ("/snap_hov.gif");
		snap_press= av4.getIcon ("/snap_press.gif");
		
		autofocus_normal= av4.getIcon ("/autofocus.gif");
		autofocus_hov=av4.getIcon ("/autofocus_hov.gif");
		autofocus_press= av4.getIcon ("/autofocus_press.gif");

		// All three zoom-in fields load the same image, as do the three zoom-reset fields, so
		// those two slots look the same in every state.
		zoom_plus=av4.getIcon("/Zoom_In.gif");
        zoom_plus_normal= av4.getIcon ("/Zoom_In.gif");
        zoom_plus_press= av4.getIcon ("/Zoom_In.gif");

        zoom_reset= av4.getIcon("/Window.gif");
        zoom_reset_normal= av4.getIcon ("/Window.gif");
        zoom_reset_press= av4.getIcon ("/Window.gif");
		
		
		
		
		contentPane.setLayout (new BorderLayout());
		
		// The listeners are created once and kept in fields so that endFullScreen can remove the
		// very instances that setFullScreen added.
		myGraphicsListener = new GraphicsListener()
		{
			public void onGraphicsPainted (Graphics2D g, Component owner)
			{
				overlayCurrentIcon(g,owner);
			} 

		};
		
		myMouseMotionListener = new MouseMotionAdapter()
		{
			public void mouseMoved (MouseEvent e)
			{
			    // Shifts the point by the video's offset inside its parent before calling
			    // processMouseMotionEvent, so this window's motion listeners see positions
			    // relative to that parent rather than to the video. For example, with the video at
			    // (0,40), a move at (10,10) arrives as (10,50); the event's source stays the video
			    // component.
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
				processMouseMotionEvent (e1);
			} 

		};
		
		 myMouseListener = new MouseAdapter ()
		{
			public void mouseClicked (MouseEvent e)
			{
			    // Applies the same offset as for motion events to each click, press, release,
			    // enter and exit event before processMouseEvent delivers it to this window's mouse
			    // listeners.
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
				processMouseEvent (e1);
				
			}
			public void mouseEntered (MouseEvent e)
			{
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
				processMouseEvent (e1);
				
			}

			public void mouseExited (MouseEvent e)
			{
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
				processMouseEvent (e1);
				
			}
			
			public void mousePressed (MouseEvent e)
			{
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
			    System.out.println("mousePressed event");
				processMouseEvent (e1);
				
			}
			public void mouseReleased (MouseEvent e)
			{
			    MouseEvent e1 = new MouseEvent((Component)e.getSource(),
			    							   e.getID(),	
			    							   e.getWhen(),
			    							   e.getModifiers(),
			    							   e.getX()+myVideo.getX(),
			    							   e.getY()+myVideo.getY(),
			    							   e.getClickCount(),
			    							   e.isPopupTrigger(),
			    							   e.getButton());
				processMouseEvent (e1);
				
			}
		};
		
		myKeyListener = new KeyAdapter ()
		{
			public void keyReleased (KeyEvent e)
			{
				// Key events carry no coordinates, so they are passed on unchanged.
				processKeyEvent(e);
			}
			public void keyTyped(KeyEvent e)
			{
				processKeyEvent(e);

			}

			public void keyPressed(KeyEvent e)
			{
				processKeyEvent(e);

			}
			
		};
		
		// Every slot starts on its normal image.
		currentCloseIcon = closeNormal;
		currentBrDecIcon= br_dec_normal;
		currentBrIncIcon= br_inc_normal;
		currentOrientationIcon = orientation_normal;
		currentSnapIcon = snap_normal;
		currentAutofocusIcon = autofocus_normal;
		zoom_plus=zoom_plus_normal;
		zoom_reset=zoom_reset_normal;
	}
	
	public boolean isFullScreen()
	{
		return MAXIMIZED;
	}
	
	/**
	 * Stores the current bounds in applicationPosition, then stretches the frame over its graphics
	 * configuration's bounds. setUndecorated throws if the frame is still displayable at this
	 * point.
	 */
	public void setFullScreen(AV4VideoComponent video)
	{
		this.isVisible();
		this.setVisible (false);
		MAXIMIZED = true;
		this.getBounds(applicationPosition);
		this.setBounds(new Rectangle(this.getGraphicsConfiguration().getBounds()));
		this.setUndecorated(true);
		this.setResizable(true);
		contentPane.add(video,BorderLayout.CENTER);
		myVideo = video;
		
		// These four registrations must match the removals in endFullScreen; calling setFullScreen
		// twice without endFullScreen in between attaches each listener a second time.
		video.addGraphicsListener(myGraphicsListener); 
		video.addMouseListener(myMouseListener);
		video.addMouseMotionListener(myMouseMotionListener);
		video.addKeyListener(myKeyListener);

		this.setVisible (true);		
		// Resets the close slot to its normal image each time the window is shown.
		overlayCloseIcon(closeNormal);
		
	}

	/**
	 * Call with the same component that was passed to setFullScreen. Afterwards myVideo is null,
	 * so setWideScreen and setZoomFactor must not run until the next setFullScreen.
	 */
	public void endFullScreen(AV4VideoComponent video)
	{
		this.setVisible(false);
		contentPane.remove(video);
		// Remove the listeners associated with this FullScreenWindow
		video.removeGraphicsListener(myGraphicsListener);
		video.removeMouseListener(myMouseListener);
		video.removeMouseMotionListener(myMouseMotionListener);
		video.removeKeyListener(myKeyListener);
		
		myVideo = null;
		MAXIMIZED = false;
		// released, so that setFullScreen can make it undecorated again
		dispose();
	}

	/**
	 * Each of these setters accepts three exact strings; any other value, including one cased
	 * differently, leaves the slot unchanged, and a null state throws. The new image appears only
	 * on the video's next paint, since nothing here triggers a repaint.
	 */
	public void setCloseButtonIcons(String state)
	{
		if(state.equals("closeNormal"))
			overlayCloseIcon(closeNormal);
		else if(state.equals("closePress"))
			overlayCloseIcon(closePress);
		else if(state.equals("closeHover"))
			overlayCloseIcon(closeHover);
	}
	public void setBrDecButtonIcons(String state)
	{
		if(state.equals("brDecNormal"))
			overlayBrDecIcon(br_dec_normal);
		else if(state.equals("brDecPress"))
			overlayBrDecIcon(br_dec_press);
		else if(state.equals("brDecHover"))
			overlayBrDecIcon(br_dec_hov);
	}
	public void setBrIncButtonIcons(String state)
	{
		if(state.equals("brIncNormal"))
			overlayBrIncIcon(br_inc_normal);
		else if(state.equals("brIncPress"))
			overlayBrIncIcon(br_inc_press);
		else if(state.equals("brIncHover"))
			overlayBrIncIcon(br_inc_hov);
	}
	
	public void setOrientationButtonIcons(String state)
	{
		if(state.equals("orientationNormal"))
			overlayOrientationIcon(orientation_normal);
		else if(state.equals("orientationPress"))
			overlayOrientationIcon(orientation_press);
		else if(state.equals("orientationHover"))
			overlayOrientationIcon(orientation_hov);
	}

	public void setSnapButtonIcons(String state)
	{
		if(state.equals("snapNormal"))
			overlaySnapIcon(snap_normal);
		else if(state.equals("snapPress"))
			overlaySnapIcon(snap_press);
		else if(state.equals("snapHover"))
			overlaySnapIcon(snap_hov);
	}
	
	/**
	 * Assigns the field directly, which has the same effect as the overlay methods used by the
	 * other setters.
	 */
	public void setAutofocusButtonIcons(String state)
	{
		if(state.equals("autofocusNormal"))
			currentAutofocusIcon = autofocus_normal;
		else if(state.equals("autofocusPress"))
			currentAutofocusIcon = autofocus_press;
		else if(state.equals("autofocusHover"))
			currentAutofocusIcon = autofocus_hov;
	}

	public void overlayCloseIcon(ImageIcon icon)
	{
		currentCloseIcon= icon;
	}
	public void overlayBrDecIcon(ImageIcon icon)
	{
		currentBrDecIcon = icon;
	}
	public void overlayBrIncIcon(ImageIcon icon)
	{
		currentBrIncIcon = icon;
	}
	public void overlayOrientationIcon(ImageIcon icon)
	{
		currentOrientationIcon = icon;
	}
	public void overlaySnapIcon(ImageIcon icon)
	{
		currentSnapIcon = icon;
	}
	public void overlayZoomPlusIcon(ImageIcon icon)
	{
		zoom_plus= icon;
	}
	public void overlayZoomResetIcon(ImageIcon icon)
	{
		zoom_reset= icon;
	}
	
	/**
	 * Draws the icon at twice its size and 25% opacity, flush with the owner's right edge in slot
	 * iPosition, then stores its hit area. For example, a 16x16 icon in slot 3 of a 1920-wide
	 * owner is drawn at 32x32 at x 1888 and y 96, or at y 128 when OS.current() is OS.MAC, where
	 * every slot moves down one.
	 */
	private void overlayAnIcon(Graphics2D g2d, Component owner, ImageIcon currentIcon, int iPosition, Rectangle iconRect)
	{
		Rectangle curClip = owner.getBounds();
		if(curClip != null)
		{
			int iWidth = curClip.width;
			int iIconWidth = currentIcon.getIconWidth();
			int iIconHeight = currentIcon.getIconHeight ();
			int iIconDisplayWidth = iIconWidth*2;
			int iIconDisplayHeight = iIconHeight*2;
			int iY = (OS.current() == OS.MAC ) ? iIconDisplayHeight * ( iPosition +1):  iIconDisplayHeight * iPosition; 
			
			g2d.setComposite (AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g2d.drawImage(currentIcon.getImage(),iWidth-iIconDisplayWidth,iY,iIconDisplayWidth,iIconDisplayHeight,null );

			int iCloseX = iWidth-iIconDisplayWidth;
			int iCloseY = iPosition * iIconDisplayHeight;

			// Adds the offsets of owner and each ancestor below this window to turn the drawing
			// position into window coordinates. owner must lie inside this window, because the
			// walk stops only when it reaches this.
			for (Component c = owner; c != this; c = c.getParent())
			{
			    iCloseX += c.getX();
			    iCloseY += c.getY();
			}
			// Applies the same one-slot shift used for drawing, so the stored area matches where
			// the icon appears.
			iCloseY += (OS.current() == OS.MAC) ? iIconDisplayHeight:0;
			iconRect.setBounds(new Rectangle(iCloseX, iCloseY, iIconDisplayWidth, iIconDisplayHeight));
		}
	}
	/**
	 * Slot order from the top is close, orientation, brInc, brDec, snap, autofocus, zoom_plus and
	 * zoom_reset; slot 5 is left empty when hasAutoFocus is false.
	 */
	public void overlayCurrentIcon(Graphics2D g2d, Component owner)
	{
		overlayAnIcon(g2d,owner,currentCloseIcon,0,closeRect);
		overlayAnIcon(g2d,owner,currentBrDecIcon,3,brDecRect);
		overlayAnIcon(g2d,owner,currentBrIncIcon,2,brIncRect);
		overlayAnIcon(g2d,owner,currentOrientationIcon,1,orientationRect);
		overlayAnIcon(g2d,owner,currentSnapIcon,4,snapRect);
		overlayAnIcon(g2d,owner,zoom_plus,6,zoomplusRect);
		overlayAnIcon(g2d,owner,zoom_reset,7,zoomresetRect);
		if (hasAutoFocus )
		    overlayAnIcon(g2d,owner,currentAutofocusIcon,5,autofocusRect);
		
	}

	/**
	 * Sets myVideo's ideal size from its current HTTPImage and the zoom factor. If no image exists
	 * yet, the call reschedules itself on the Swing event queue and returns, repeating until an
	 * image appears.
	 */
	public void setWideScreen(final boolean use16x9){

		_b16x9=use16x9;
        if(use16x9){
        	final Rectangle Dbounds = this.getBounds();
            int Dx = Dbounds.width;
            int Dy = Dbounds.height;
            int Ox = 0;
            int Oy = 0;
            if (myVideo.HTTPImage()==null)
            {
        		SwingUtilities.invokeLater(new Runnable()
        				{
        					public void run()
        					{ 
        						setWideScreen(use16x9);
        					}
        				});

        		return;
            }

    		Ox = myVideo.HTTPImage().getWidth();
    		Oy = myVideo.HTTPImage().getHeight();

    		// In 16:9 mode the image is scaled by the larger of the two ratios, so the result
    		// reaches or exceeds both window dimensions. For example, a 1920x1080 window and a
    		// 640x480 image give ratios 3 and 2.25, so Mr is 3 and the size is 1920x1440 at zoom
    		// 1, or 3840x2880 at zoom 2.
    		final double Xr  = (double)Dx / (double)Ox;
    		final double Yr  = (double)Dy / (double)Oy;

    		final double Mr = Math.max(Xr,Yr);
    		final int Nx = (int)(Ox*Mr*iZoomFactor);
    		final int Ny = (int)(Oy*Mr*iZoomFactor);
    		
        	myVideo.setIdealSize(new Rectangle (Nx,Ny)); 
        	
        }
        else 
        {
        	int Ox = 0;
            int Oy = 0;
            if (myVideo.HTTPImage()==null)
            {
        		SwingUtilities.invokeLater(new Runnable()
        				{
        					public void run()
        					{ 
        						setWideScreen(use16x9);
        					}
        				});

        		return;
            }

    		Ox = myVideo.HTTPImage().getWidth();
    		Oy = myVideo.HTTPImage().getHeight();
    		
    		// Otherwise the image's own size is multiplied by the zoom, independent of the window,
    		// so 640x480 at zoom 2 becomes 1280x960.
    		final int Nx = Ox*iZoomFactor;
    		final int Ny = Oy*iZoomFactor;
    		
        	myVideo.setIdealSize(new Rectangle (Nx,Ny));
        	
        }
	}

	public void setAutoFocusPresent (boolean srcHasFocus)
	{
		hasAutoFocus = srcHasFocus;
	}

	public int getZoomFactor()
	{
		return iZoomFactor;
	}
	public void setZoomFactor(int factor)
	{
		// Factors of 0 or less are ignored; an accepted factor is applied at once using the last
		// mode passed to setWideScreen.
		if( factor >0)
		{
			iZoomFactor=factor;
		    setWideScreen(_b16x9);
		}
		
	}
	

}
