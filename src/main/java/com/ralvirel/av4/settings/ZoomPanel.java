/*
 * Lets the user pick one of three zoom styles for an AV4VideoComponent with radio buttons and, for
 * the free style, a slider whose integer position maps to a scale factor. buildPanel creates the
 * slider and calls createZoomStyles for the buttons. The shared selection listener and the
 * slider's change listener both push the choice to the component, through syncSettings or
 * setZoomFactor. The component is optional: with none set, syncSettings does nothing, and
 * setVideoComponent applies the current choice once one arrives. getZoomSetting and setZoomSetting
 * carry the style as one of three strings.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.video.AV4VideoComponent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel of editing zoom settings. User can choose between
 * FreeZoom, FitZoom and NoZoom styles of zoom scaling.
*/
public class ZoomPanel extends JPanel
{

    //<editor-fold defaultstate="collapsed" desc="Fields">
    private final ActionListener selectionListener = new ActionListener()
    {

          @Override
          public void actionPerformed(ActionEvent e) 
          {
              // Only the free style uses the slider, so it is enabled exactly when the event comes
              // from freeZoom; the new style is then applied to the component.
              if (e.getSource() != freeZoom)
                  ZoomPanel.this.zoom.setEnabled(false);
              else
                  ZoomPanel.this.zoom.setEnabled(true);
              syncSettings();
          }
    };

    private AV4VideoComponent component;
    private JSlider zoom;
    private JRadioButton noZoom;
    private JRadioButton fitZoom;
    private JRadioButton freeZoom;
    /**
     * Bounds of the loop that labels the slider: ratios from 2 up to 4 on each side of 1:1.
     */
    private static final int zoomStart = 2;
    private static final int zoomEnd = 4;
    private static final int zoomStep= 1;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Creates a new panel with default configuration.
     */
    public ZoomPanel()
    {
        buildPanel();
    }

    public ZoomPanel(AV4VideoComponent video)
    {
        buildPanel();
        setVideoComponent(video);
    }

    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="Private methods">

    private void buildPanel()
    {
        setLayout(new BorderLayout());

        // The previous value of this UIManager key is kept and put back after the slider is built,
        // so the override only affects this slider.
        Object paintValue = UIManager.put("Slider.paintValue", Boolean.FALSE);
        // Positions from -20 to 40 stand for scale factors 1:4 up to 4:1; getScaleFactor does the
        // mapping.
        zoom = new JSlider(-20, 40);
        zoom.setMinorTickSpacing(10);
        zoom.setMajorTickSpacing(40);
        UIManager.put("Slider.paintValue",paintValue);

        Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        labels.put(10, new JLabel("1:1"));
        for(int i=zoomStart; i<=zoomEnd; i+= zoomStep)
        {
             // Zoom-out labels sit below 10: for i = 2, 3, 4 the position is 0, -10, -20, which
             // getScaleFactor turns into 10/20, 10/30, 10/40; zoom-in labels sit at i*10, that is
             // 20, 30, 40.
             labels.put( (-i+2) *10, new JLabel("1:"+i));
             labels.put( i * 10, new JLabel(i+":1"));
        }

        zoom.setLabelTable(labels);
        zoom.setPaintLabels(true);
        zoom.setPaintTicks(true);

        zoom.addChangeListener(new ChangeListener()
        {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Slider moves reach the component only in the free style; the other styles keep
                // their own factor.
                if (freeZoom.isSelected() && component != null)
                   component.setZoomFactor(getScaleFactor());
            }
        });
        add(zoom, BorderLayout.CENTER);

        JPanel zoomStyles = createZoomStyles();
        zoomStyles.setBorder(new TitledBorder(new EtchedBorder(),
                LocalizableStrings.ZoomPanelConstants.TITLE.format()));
        add(zoomStyles, BorderLayout.WEST);

        // fitZoom starts selected, so the slider starts disabled; this must run after
        // createZoomStyles has created freeZoom.
        zoom.setEnabled(freeZoom.isSelected());
    }

    private JPanel createZoomStyles()
    {
        noZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.NO_ZOOM.format());
        fitZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.FIT_ZOOM.format(), true);
        freeZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.CUSTOM_ZOOM.format());

        ButtonGroup grp = new ButtonGroup();
        grp.add(noZoom);
        grp.add(fitZoom);
        grp.add(freeZoom);

        noZoom.addActionListener(selectionListener);
        fitZoom.addActionListener(selectionListener);
        freeZoom.addActionListener(selectionListener);

        JPanel zoomStyles = new JPanel();
        zoomStyles.setLayout(new GridLayout(3, 1));
        zoomStyles.add(noZoom);
        zoomStyles.add(fitZoom);
        zoomStyles.add(freeZoom);

        return zoomStyles;
    }


//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public methods">

   /**
     * Returns current scale factor determined by the value of zoom slider.
     */
    public float getScaleFactor()
    {
        int value = zoom.getValue();
        // Positions below 10 mean zoom-out: the position is mirrored around 10 into a divisor, so
        // 0 becomes 20 and gives 0.5, -20 becomes 40 and gives 0.25, and 5 becomes 15 and gives
        // about 0.667; positions from 10 up are divided by ten, so 10 gives 1.0 and 40 gives 4.0.
        if (value < 10)
        {
            value = -value+20;  // invert to take this to the positive side.
            return 10f/value;
        }
        else
        {
            return value/10.0f;
        }
    }

    /**
     * Changes zoom slider value corresponding to specified scale factor.
     */
    public void setScaleFactor(float value)
    {
        int iVal = 0;
        if (value < 1f)
        {
            // Inverse of getScaleFactor, truncating toward zero: 0.5 gives -20+20 = 0, 0.25 gives
            // -40+20 = -20, and 0.3 gives -33+20 = -13; factors of 1 and above are scaled by ten,
            // so 2.55 gives 25.
            iVal = ((int)(-10.0 / value) + 20);
        }
        else
        {
            iVal = ((int)(value * 10f));
        }
        zoom.setValue(iVal);
    }

    /**
     * Synchronize settings with video component
     */
    public void syncSettings()
    {
        if (component != null)
        {
            // No zoom resets the factor to 1.0; fit only switches fitting on and leaves the last
            // factor in place; free applies the slider's factor.
            if (noZoom.isSelected())
            {
                component.setZoomFactor(1.0f);
                component.setFitToPanel(false);
            }
            else if (fitZoom.isSelected())
            {
                component.setFitToPanel(true);
            }
            else if (freeZoom.isSelected())
            {
                component.setZoomFactor(getScaleFactor());
                component.setFitToPanel(false);
            }
        }   
    }

    public AV4VideoComponent getVideoComponent()
    {
        return component;
    }

    public void setVideoComponent(AV4VideoComponent component)
    {
        this.component = component;
        syncSettings();
    }

   /**
    * Any state other than no zoom or fit, including no button selected, reports freeZoom; the
    * strings match those that setZoomSetting accepts.
    */
   public String getZoomSetting() {
        if (noZoom.isSelected()) {
            return "noZoom";
        } else if (fitZoom.isSelected()) {
            return "fitZoom";
        } else {
            return "freeZoom";
        }
    }

    /**
     * Matching is case-insensitive, and an unknown string changes nothing. Selecting a button this
     * way does not fire the selection listener, so each branch syncs and sets the slider's enabled
     * state itself.
     */
    public void setZoomSetting(String setting) {
        if (setting.equalsIgnoreCase("noZoom")) {
            noZoom.setSelected(true);
            fitZoom.setSelected(false);
            freeZoom.setSelected(false);
            syncSettings();
            zoom.setEnabled(false);
        }
        if (setting.equalsIgnoreCase("fitZoom")) {
            noZoom.setSelected(false);
            fitZoom.setSelected(true);
            freeZoom.setSelected(false);
            syncSettings();
            zoom.setEnabled(false);
        }
        if (setting.equalsIgnoreCase("freeZoom")) {
            noZoom.setSelected(false);
            fitZoom.setSelected(false);
            freeZoom.setSelected(true);
            syncSettings();
            zoom.setEnabled(true);
        }
    }
    //</editor-fold>
}
