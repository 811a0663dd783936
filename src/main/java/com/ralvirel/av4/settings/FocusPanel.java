/*
 * Shows sliders, spinners and checkboxes for the focus and iris of a capture source, pushes user
 * changes to properties of the source's GStreamer element, and saves the values per pid in user
 * Preferences. The constructor binds the source and applies its saved focus and iris to the
 * element before building the controls, which it then loads from the preferences while startup is
 * true, so the spinner events this fires write nothing back. Mouse releases on the sliders and
 * checkboxes, and spinner changes, all go through setValue and setProperty. updateControlRanges
 * and updateControlValues read limits and current values back from the element. When the attached
 * LiveVideoWindow reports refocus mode, focus is driven through the refocus button and
 * KenaSnap.ManualFocus instead of the element's auto-focus property.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.capture.video.VideoCaptureSrcImpl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.gstreamer.Element;

/**
 * A specialized panel to hold the controls for camera focus and iris, 
 * a.k.a. exposure. It stores its settings and restores them from the 
 * user's preferences area. It provides a "set to default" facility.
 *
 */
public class FocusPanel extends JPanel implements LocalizableStrings
{
    private static final long serialVersionUID = 1L;
    
    private JSlider focus;
    private JSlider iris;
    public JCheckBox autofocus;
    private JCheckBox autoiris;
    JLabel focusLabel;
    JLabel autofocusLabel;
    JLabel irisLabel;
    JLabel autoirisLabel;
    private JSpinner focusSpin;
    private JSpinner irisSpin;
    private JButton refocus;
    
    /**
     * One preferences node is shared by all panels; keys are pid plus "_focus", "_iris",
     * "_autofocus" or "_autoiris", so each pid keeps its own stored set.
     */
    private static Preferences prefs  = Preferences.userNodeForPackage(FocusPanel.class);
    /**
     * backingStoreAvailable flips this key on each call, so every availability test is also a real
     * write and flush.
     */
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    /**
     * Prefix of every preference key this panel reads or writes.
     */
    private String pid;
    /**
     * Null when no source is bound; setProperty and the src* methods check for this, while
     * getIntProperty and getBoolProperty fall back to -1 or false through their catch blocks.
     */
    private VideoCaptureSrcImpl srcImpl;
    /**
     * When set and in refocus mode, it changes focus handling: fixed 0..255 range, ManualFocus
     * calls, and no auto-focus property.
     */
    private LiveVideoWindow     _lvw = null;
    
    /**
     * True until buildPanel finishes loading; while true, the spinner listener makes no
     * ManualFocus call and writes no preferences.
     */
    public boolean startup = true;

    /**
     * Listens to users changing the values of the focus and iris controls
     * and writes the ultimate setting to the prefs backing store.
     */
    private final MouseAdapter mouseAdapter = new MouseAdapter()
    {
        public void mouseReleased(MouseEvent e )
        {
        	// The focus slider passes an empty property name, so setValue changes only the
        	// spinner; the spinner's change listener then sets the slider and, outside refocus
        	// mode, the element's focus property.
        	if ( e.getSource() == focus )
            {
                updatePrefsBacking( focus );
                setValue( null, focusSpin, focus.getValue(), "");
            }
        	else if ( e.getSource() == iris )
        	{
        		// The iris value is set on the element here, and the spinner's change listener
        		// sets it again when the value changed.
        		updatePrefsBacking( iris );
                setValue (null, irisSpin, iris.getValue(), "iris");
        	}
        	else if ( e.getSource() == autofocus )
        	{
                // setAutoFocus both saves the checkbox state and, outside refocus mode, applies it
                // to the element.
                setAutoFocus( autofocus.isSelected());
        	}
        	else if ( e.getSource() == autoiris )
        	{
        		// The preference is saved first, then the element is updated, then all controls
        		// are re-read so the iris slider and spinner get the right enabled state.
        		updatePrefsBacking( autoiris );
        		setProperty( "auto-iris", autoiris.isSelected());
                updateControlValues();
        	}
        	else if ( e.getSource() == refocus )
        	{
        		// This passes true to setAutoFocus, but the checkbox is not changed here, so the
        		// saved autofocus preference keeps the checkbox's current state.
        		setAutoFocus (true);

        		if ( _lvw != null && _lvw.isRefocusModePresent())
        		{
            		if ( OS.current() == OS.WINDOWS )
            		{
            			KenaSnap.ReFocus(); // in Windows, native access for this
            		}
                	if ( OS.current() == OS.MAC )
                	{
                		// in Mac, ask the source element to refocus
                		srcImpl.getElement().set("refocus", 1);
                	}
		
	        	}
        	}
            System.out.println( "updated pref - " + e.getSource().toString());
        }
    };
    
    /**
     * Listens to users changing the values of the focus and iris controls
     * and writes the ultimate setting to the prefs backing store.
     */
    private final ChangeListener changeAdapter = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)  
        {
        	// Sliders have only mouse listeners, so setting a slider from this listener never
        	// fires another pref write or element update through mouseAdapter.
        	if ( e.getSource() == focusSpin )
        	{
        		if ( _lvw != null && _lvw.isRefocusModePresent() )
        		{
        			if (!startup)	// if not initialization but real user activity
        			{
        				// The spinner's value is parsed through its text form, then the calling
        				// thread, here the Swing thread, is paused for 500 ms after the native
        				// call.
        				KenaSnap.ManualFocus( Integer.parseInt(focusSpin.getValue().toString()));
        				try {Thread.sleep( 500 );}
        				catch (InterruptedException ex) { ex.printStackTrace();}
        			}
        			
    				// keep the slider in step without setting the element property
    				setValue( focus, null, Integer.parseInt(focusSpin.getValue().toString()), "");
        		}
        		
        		else
        		{
        			// set the slider and the element's focus property
        			setValue (focus, null, Integer.parseInt(focusSpin.getValue().toString()), "focus");
        		}
        		
                // values put in while the panel starts come from the preferences, and the slider may still have its default range
                if (!startup)
                    updatePrefsBacking( focus );
        	}
        	// Iris has no refocus-mode branch: the slider and the element's iris property always
        	// follow the spinner.
        	if ( e.getSource() == irisSpin )
        	{
                setValue( iris, null, Integer.parseInt(irisSpin.getValue().toString()), "iris");
                if (!startup)
                    updatePrefsBacking( iris );
        	}
        	System.out.println( "updated pref - " + e.getSource().toString());
        }
    };
    
    public FocusPanel( String pid, VideoCaptureSource src )
    {
        // setSource must come before buildPanel, because buildPanel's setValue calls reach the
        // element through srcImpl and build preference keys from pid.
        setSource( pid, src );
    	buildPanel();
    }
    
    public void setSource( String pid, VideoCaptureSource src )
    {
        // Only the element is updated here; the controls stay as they are until updateControls or
        // updateControlValues reads the element back.
        this.pid = pid;
        if (src != null )
        {
        	this.srcImpl = src.getImpl();
        	// the camera takes the focus and iris saved for it
        	setProperty( "focus", prefs.getInt( pid + "_focus", 91));
        	setProperty( "iris", prefs.getInt( pid + "_iris", 300));
        }
        else
        {
        	this.srcImpl = null;
        }
    }
    
    public boolean srcHasFocus()
    {
    	// Result is false when there is no source, when the element lacks a "has-focus" property,
    	// or when reading it throws for any reason.
    	Boolean eVal = false;
    	
    	if (srcImpl != null)
    	{
	    	try
	    	{
	    		Element e = srcImpl.getElement();
	    		eVal = ((Boolean) e.get( "has-focus")); // will return true if source has property
	    	}
	    	catch (Exception e)
	    	{
	    		System.out.println("Nonexistent property has-focus");
	    		eVal = false;
	    	}
    	}
    	
    	System.out.println("src has focus = "+ eVal.toString());
    	return eVal;
    }
    
    public boolean srcHasIris()
    {
    	// Same rules as srcHasFocus, reading "has-iris"; failures are not logged here.
    	Boolean eVal = false;
    	
    	if (srcImpl != null)
    	{
	    	try
	    	{
	    		Element e = srcImpl.getElement();
	    		eVal = ((Boolean) e.get( "has-iris")); // will return false if source has no iris
	    	}
	    	catch (Exception e)
	    	{
	    		eVal = false;
	    	}	    	
    	}
		System.out.println("src has iris = "+ eVal.toString());
    	return eVal;
    }
    
    public int srcFocus()
    {
    	// -1 means no source, or a "focus" value that could not be read as an Integer.
    	int eVal = -1;
    	
    	if (srcImpl != null)
    	{
	    	try
	    	{
	    		Element e = srcImpl.getElement();
	    		// The cast throws ClassCastException for a non-Integer value, which the catch
	    		// turns into -1.
	    		eVal = ((Integer) e.get( "focus"));
	    	}
	    	catch (Exception e)
	    	{
	    		eVal = -1;
	    	}
    	}
    	
    	return eVal;
    }
    
    public int srcIris()
    {
    	// Same -1 fallback as srcFocus, for the "iris" property.
    	int eVal = -1;
    	
    	if (srcImpl != null)
    	{
	    	try
	    	{
	    		Element e = srcImpl.getElement();
	    		eVal = ((Integer) e.get( "iris"));
	    	}
	    	catch (Exception e)
	    	{
	    		eVal = -1;
	    	}
    	}
      	
    	return eVal;
    }
    
    private int getIntProperty(String sProp)
    {
    	// With no source, srcImpl.getElement throws inside the try, so the result is -1 rather
    	// than an exception.
    	int retval = -1;
    	
    	try
    	{
    		Element e = srcImpl.getElement();
    		retval = ((Integer) e.get( sProp));
    	}
    	catch (Exception e)
    	{
    		retval = -1;
    	}
    	
    	System.out.println( "IntProperty "+ sProp +" = "+ retval);
    	return retval;
    }
    
    private boolean getBoolProperty(String sProp)
    {
    	boolean retval = false;
    	
    	// Any failure, including a missing source, yields false and logs the property name.
    	try
    	{
    		Element e = srcImpl.getElement();
    		retval = ((Boolean) e.get( sProp));
    	}
    	catch (Exception e)
    	{
			System.out.println("No such property: "+ sProp);
    		retval = false;
    	}
    	
    	return retval;
    }
    
    /**
     * Update the control ranges based on the current source properties.
     */
    public void updateControlRanges()
    {
    	// All four limits are -1 when the element cannot report them; they are applied only if
    	// srcHasFocus or srcHasIris says the source has that control.
    	int iFocusMin = getIntProperty( "min-focus");
    	int iFocusMax = getIntProperty( "max-focus");
    	int iIrisMin = getIntProperty( "min-iris");
    	int iIrisMax = getIntProperty( "max-iris");
    	
    	// In refocus mode the element's focus limits are ignored: the slider and spinner always
    	// span 0..255.
    	if (_lvw != null && _lvw.isRefocusModePresent() )
    	{
    		iFocusMin = 0;
    		iFocusMax = 255;
    	}
    	
    	if (srcHasFocus())
    	{
    		focus.setMinimum(iFocusMin);
    		focus.setMaximum(iFocusMax);
    		focus.setPaintTicks( false);
    		// The spinner's bounds are set together with the slider's, so typed values and slider
    		// values share one range.
    		SpinnerNumberModel model = (SpinnerNumberModel)focusSpin.getModel( );
    		
    		model.setMinimum(iFocusMin);
    		model.setMaximum(iFocusMax);
    	}
    	    	
    	if (srcHasIris())
    	{
    		iris.setMinimum(iIrisMin);
    		iris.setMaximum(iIrisMax);
    		iris.setPaintTicks( false);
    		SpinnerNumberModel model = (SpinnerNumberModel)irisSpin.getModel( );
    		
    		model.setMinimum(iIrisMin);
    		model.setMaximum(iIrisMax);
    	}
    }
    
    public void setLiveVideoWindow( LiveVideoWindow lvw)
    {
        // In refocus mode, setAutoFocus(true) sets no element property; otherwise the saved
        // autofocus choice, default true, is put on the checkbox and applied through setAutoFocus.
        this._lvw = lvw;
        if ( this._lvw != null && this._lvw.isRefocusModePresent())
        	this.setAutoFocus(true);
        else
        	this.setValue( autofocus, prefs.getBoolean( pid+"_autofocus", true), "auto-focus");
        // Re-reading afterwards shows the element's actual state, whichever branch ran.
        updateControlValues();
    }
    
    
    /**
     * Update the controls based on current gsource values
     */
    public void updateControlValues()
    {
	    // All four values are read before any control changes, so the listener calls fired below
	    // cannot change what is shown.
	    int iFocus 		=  getIntProperty( "focus");
	    boolean bAutoFocus 	=  getBoolProperty( "auto-focus");
	    int iIris 		=  getIntProperty( "iris");
	    boolean bAutoIris 	=  getBoolProperty( "auto-iris");

    	if (srcHasFocus())
    	{
    		// Setting the spinner fires changeAdapter, which writes the value back to the element
    		// and, since startup is false by now, to the preferences; in refocus mode it also
    		// calls ManualFocus.
    		focusSpin.setValue( iFocus);
    		autofocus.setSelected(bAutoFocus);
    		// Manual focus stays usable in refocus mode even with autofocus checked; otherwise the
    		// slider and spinner are enabled only while autofocus is off.
    		focus.setEnabled( !autofocus.isSelected() || (_lvw != null && _lvw.isRefocusModePresent()));
       		focusSpin.setEnabled(!autofocus.isSelected() || (_lvw != null && _lvw.isRefocusModePresent()));
       		if (_lvw != null)
       			_lvw.resetAutoFocusButtonText();
    	}
    	    	
    	if (srcHasIris())
    	{
    		// As with focus, this fires changeAdapter, which sets the iris slider and element and
    		// saves the value.
    		irisSpin.setValue( iIris);
    		autoiris.setSelected(bAutoIris);
    		iris.setEnabled( ! autoiris.isSelected());
       		irisSpin.setEnabled(! autoiris.isSelected());
    	}
    }
    
    /**
     * Update the controls based on current source properties
     */
    public void updateControls()
    {
    	// Ranges are set before values because a JSlider clamps to its current range: an iris of
    	// 300 set into the default 0..100 slider would become 100.
    	updateControlRanges();
    	updateControlValues();
       	if ( _lvw != null && _lvw.isRefocusModePresent() )
    	{	// refocus mode: show the refocus button instead of the autofocus checkbox
       		autofocus.setVisible(false);
    		refocus.setVisible(true);
    	}
	    else
	    {
			// Outside refocus mode the autofocus checkbox appears only for sources that report
			// focus support.
			autofocus.setVisible( srcHasFocus());
	    	refocus.setVisible(false);
	    }
    	
    	if (OS.current() == OS.MAC)
    	{
    		focus.setVisible( srcHasFocus());
    		focusSpin.setVisible( srcHasFocus());
    	   	focusLabel.setVisible( srcHasFocus());
    	}
    	else
    	{
    		focus.setVisible( srcHasFocus());
    		focusSpin.setVisible( srcHasFocus());
    		focusLabel.setVisible( srcHasFocus());
    	}
		
		// Each iris control, its label included, is shown only when the source reports an iris.
		autoiris.setVisible( srcHasIris());
        iris.setVisible( srcHasIris());
        irisSpin.setVisible( srcHasIris());
        irisLabel.setVisible(srcHasIris());
    }
    
    /**
     * Build the panel
     */
    private void buildPanel()
    {
        // MigLayout places the added controls in a focus row and an iris row, split by the "wrap"
        // constraint below.
        setLayout( new MigLayout() );
        
        autofocus = new JCheckBox( FP_AUTOFOCUS.format() );
        autofocus.addMouseListener( mouseAdapter );
        
        focusLabel = new JLabel( FP_FOCUS.format() );
        focus = new JSlider( );
        focus.addMouseListener( mouseAdapter );
        
        autoiris = new JCheckBox( FP_AUTOIRIS.format() );
        autoiris.addMouseListener( mouseAdapter );
        
        irisLabel = new JLabel( FP_IRIS.format() );
        iris = new JSlider( );
        iris.addMouseListener( mouseAdapter );
        
        focusSpin = new JSpinner();
        // The spinner starts at -1 in a -1..1 range; updateControlRanges later sets the source's
        // real limits.
        focusSpin.setModel(new SpinnerNumberModel( -1, -1, 1, 1));
        focusSpin.addChangeListener( changeAdapter );

        irisSpin = new JSpinner();
        irisSpin.setModel(new SpinnerNumberModel( -1, -1, 1, 1));
        irisSpin.addChangeListener( changeAdapter );
        
        refocus = new JButton( FP_REFOCUS.format(), AV4Service.getInstance().getIcon("digital camera refresh"));
        refocus.addMouseListener( mouseAdapter );
        
        // backingStoreAvailable writes and flushes a test key; if that fails, the controls keep
        // their initial values.
        if (! backingStoreAvailable() )
        {
            System.out.println( "no prefs backing store - loading focus defaults" );
        }
        else
        {
            System.out.println( "loading focus prefs" );
            // Setting the spinner fires changeAdapter while startup is still true, so the slider
            // and element follow but no preference is written back.
            setValue( focus, focusSpin, prefs.getInt( pid + "_focus", 91), "focus" );
            setValue( iris, irisSpin, prefs.getInt( pid + "_iris", 300), "iris" );
            // Only autoiris is restored here; the autofocus checkbox is restored in
            // setLiveVideoWindow.
            setValue( autoiris, prefs.getBoolean( pid + "_autoiris", true), "auto-iris" );
        }
                
        add( focusLabel);
        add( focus );
        add( focusSpin);
        add( autofocus);
        add( refocus, "wrap");

        add( irisLabel);
        add( iris, "width 50%" );
        add( irisSpin);
        add( autoiris);

        // From here on, spinner changes are treated as user activity and saved.
        startup = false;
    }
        
    // helpers for the source element's properties
    
    private void setProperty( String property, Object value)
    {
    	// Without a source this does nothing; errors from the element are printed and not passed
    	// on.
    	if (srcImpl != null)
    	{
    		try
    		{
                Element e = srcImpl.getElement();
                e.set( property, value);
    		}
    		catch (Exception e)
    		{
				System.out.println(e.getMessage());
     		}
    	}
    }
    
    private void setValue( JCheckBox chk, boolean b, String property)
    {
        // The box is checked before setAutoFocus runs, so the autofocus preference it saves is the
        // new value b.
        chk.setSelected( b );
        if ( property.equalsIgnoreCase("auto-focus") )
        {
        	setAutoFocus(b);
        }
        else
        {
	        setProperty(property, b); 
        }
    }
    
    private int getValue( JSlider slider )
    {
        return slider.getValue();
    }
    
    public void setValue( JSlider slider, JSpinner spin, int value, String property)
    {
    	// Either control may be null, and a null or empty property leaves the element alone;
    	// setting focusSpin or irisSpin also fires changeAdapter.
    	if (slider != null)
    	{
    		slider.setValue( value );
    	}
    	
    	if (spin != null )
    	{
    		spin.setValue(value);
    	}
    	
    	if (property != null)
    	{
    		if (property.compareTo("")!=0)
    		{
			     System.out.println("setValue: setting "+ property +" to "+ value);
			     setProperty(property, value);
    		}
    	}
    }
    
    /**
     * These getters return the control states, which may differ from the element until
     * updateControlValues runs.
     */
    public boolean getAutoFocus()
    {
        return getValue( autofocus );
    }
    
    public int getFocus()
    {
        return getValue( focus );
    }    
    
    public boolean getAutoIris()
    {
        return getValue( autoiris );
    }
    
    public int getIris()
    {
        return getValue( iris );
    }
    
    /**
     * Sets the focus and iris controls to default values, ignoring prefs settings
     */
    public void setDefaults()
    {
        // Each control and its element property get the default first, then all four preferences
        // are written from the controls.
        setValue( focus, focusSpin, 91, "focus");
        setValue( iris, irisSpin, 300, "iris" );
        setValue( autofocus, true, "auto-focus");
        setValue( autoiris, true, "auto-iris" );
        updatePrefsBacking( focus );
        updatePrefsBacking( iris );
        updatePrefsBacking( autofocus );
        updatePrefsBacking( autoiris );
    }
    
    /**
     * Tests whether the backing store is available.
     *
     * @return  <tt>true</tt> if, and only if, the backing store
     *          is available and working properly.
     */
    private static boolean backingStoreAvailable() 
    {
        try 
        {
            // Flipping the stored value ensures each call really changes the node, so flush has a
            // write to perform; a BackingStoreException from either step means false.
            boolean oldValue =
                prefs.getBoolean(BACKING_STORE_AVAIL, false);
            prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
            prefs.flush();
            return true;
        } 
        catch (BackingStoreException e) 
        {
            return false;
        }
    }
    
    private void updatePrefsBacking( JSlider js )
    {
        // Only the focus and iris sliders have keys; any other slider is ignored.
        if ( backingStoreAvailable() )
        {
            if ( js.equals( focus ) )
            {
                prefs.putInt( pid + "_focus", getValue( focus ) );
            }
            else if ( js.equals( iris ) )
            {
                prefs.putInt( pid + "_iris", getValue( iris ) );
            }
        }
    }
    
    private void updatePrefsBacking( JCheckBox js )
    {
        // Only the autofocus and autoiris boxes have keys; any other checkbox is ignored.
        if ( backingStoreAvailable() )
        {
            if ( js.equals( autofocus ) )
            {
                prefs.putBoolean( pid + "_autofocus", getValue( autofocus ) );
            }
            else if ( js.equals( autoiris ) )
            {
                prefs.putBoolean( pid + "_autoiris", getValue( autoiris ) );
            }
        }
    }
    
    private boolean getValue( JCheckBox chk )
    {
        return chk.isSelected();
    }
    
 
    public void setAutoFocus (boolean b)
    {
    	int iFocusValue = 0;
        System.out.println("setAutoFocus "+ b);
        // The saved value comes from the checkbox, not from b, so callers that need b stored check
        // the box first, as setValue(JCheckBox...) does.
        updatePrefsBacking( autofocus );
        System.out.println("_lvw != null " + (_lvw != null));
        // The element's auto-focus property is set only when a window is attached and not in
        // refocus mode.
        if ((_lvw != null) && (!_lvw.isRefocusModePresent()))
        	this.setProperty("auto-focus", b);
        // Re-reading from the element sets the checkbox and the enabled state of the focus
        // controls.
        updateControlValues(); 
    }
    
    public static void main( String[] args ) throws InterruptedException, 
            InvocationTargetException
    {
        // Runs an empty task on the Swing thread and returns.
        SwingUtilities.invokeAndWait( new Runnable()
        {
            public void run()
            {
            }
        });
    }
   }
