/*
 * Shows three sliders for brightness, contrast and saturation, each mapped from a 0 to 100
 * position to a value from -1.0 to 1.0, with 0.0 at the midpoint. Moving a slider pushes its new
 * value into the attached ColorBalancer through the change listener. Releasing the mouse on a
 * slider saves its value to user Preferences under a key prefixed with the pid. At construction,
 * saved values are loaded when the preferences store works, and the reset button sets all three
 * back to 0.0 and saves them.
 */
package com.ralvirel.av4.settings;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.LocalizableStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorBalancerPanel extends JPanel implements LocalizableStrings {

    /**
     * Stays null until setBalancer is called; while it is null, the change listener ignores
     * events.
     */
    private ColorBalancer balancer;
    private JSlider brightness;
    private JSlider contrast;
    private JSlider saturation;
    /**
     * Shared by every panel, so entries for different panels are told apart only by the pid prefix
     * on each key.
     */
    private static Preferences prefs = Preferences.userNodeForPackage(ColorBalancerPanel.class);
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    /**
     * Set false by every slider change and back to true when the mouse is released on a slider.
     */
    private boolean sliderFinished = true;
    private String pid;

    public ColorBalancerPanel(String pid) {
        this.pid = pid;
        buildPanel();
    }

    private void buildPanel() {
        setLayout(new GridBagLayout());

        // -- Brightness
        final JLabel brightnessLabel = new JLabel(CBP_BRIGHTNESS.format());
        // Brightness sets its 0 to 100 range explicitly so its two end labels match the ends;
        // contrast and saturation use the JSlider default range of 0 to 100.
        brightness = new JSlider(0, 100);
        brightness.setMajorTickSpacing(50);
        brightness.setMinorTickSpacing(10);
        brightness.setLabelTable(getBrightnessLabels());
        // The listener and mouseAdapter field initializers run before the constructor body calls
        // buildPanel, so both are non-null here.
        brightness.addChangeListener(listener);
        brightness.addMouseListener(mouseAdapter);

        // -- Contrast
        final JLabel contrastLabel = new JLabel(CBP_CONTRAST.format());
        contrast = new JSlider();
        contrast.addChangeListener(listener);
        contrast.addMouseListener(mouseAdapter);

        // -- Saturation
        final JLabel saturationLabel = new JLabel(CBP_SATURATION.format());
        saturation = new JSlider();
        saturation.addChangeListener(listener);
        saturation.addMouseListener(mouseAdapter);


        // -- reset
        final JideButton reset = new JideButton(CBP_RESET.format());
        reset.setButtonStyle(1);
        reset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setDefaults();
            }
        });

        // Checking the store also flips and flushes a marker entry. Missing saved values default
        // to 0.0, which maps to slider position 50. These setValue calls fire the change listener,
        // but balancer is still null, so nothing is forwarded.
        if (!backingStoreAvailable()) // use defaults
            System.out.println("no prefs backing store - loading color balance defaults");
        else // load from prefs
        {
            System.out.println("loading color balance prefs");
            setValue(brightness, prefs.getDouble(pid + "_brightness", 0.0));
            setValue(contrast, prefs.getDouble(pid + "_contrast", 0.0));
            setValue(saturation, prefs.getDouble(pid + "_saturation", 0.0));
        }

        // Each slider sits in its own column on row 0 with its label below it on row 1, and equal
        // weights split any extra width among the three.
        add(brightness, new GridBagConstraints() {{
            gridx = 0;
            gridy = 0;
            fill = HORIZONTAL;
            weightx = 0.33f;
        }});
        add(brightnessLabel, new GridBagConstraints() {{
            gridx = 0;
            gridy = 1;
            fill = NONE;
            weightx = 0.33f;
        }});

        add(contrast, new GridBagConstraints() {{
            gridx = 1;
            gridy = 0;
            fill = HORIZONTAL;
            weightx = 0.33f;
        }});
        add(contrastLabel, new GridBagConstraints() {{
            gridx = 1;
            gridy = 1;
            fill = NONE;
            weightx = 0.33f;
        }});

        add(saturation, new GridBagConstraints() {{
            gridx = 2;
            gridy = 0;
            fill = HORIZONTAL;
            weightx = 0.33f;
        }});
        add(saturationLabel, new GridBagConstraints() {{
            gridx = 2;
            gridy = 1;
            fill = NONE;
            weightx = 0.33f;
        }});

        // Reset spans both rows in column 3 and has zero weight, so it takes no extra width.
        add(reset, new GridBagConstraints() {{
            gridx = 3;
            gridy = 0;
            fill = BOTH;
            weightx = 0.0f;
            gridheight = 2;
        }});
    }

    private Dictionary getBrightnessLabels() {
        final Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
        labels.put(0, new JLabel(CBP_DARKER.format(), JLabel.LEADING));
        labels.put(100, new JLabel(CBP_LIGHTER.format(), JLabel.TRAILING));
        return labels;
    }

    private double getValue(JSlider slider) {
        // Divides by the maximum, which assumes a minimum of 0: position 75 of 100 gives 2 * (0.75
        // - 0.5) = 0.5.
        return 2.0 * ((((double) slider.getValue() / slider.getMaximum()) - 0.5));
    }

    private void setValue(JSlider slider, double value) {
        // Inverse of getValue: 0.5 gives (0.25 + 0.5) * 100 = 75 ticks, rounded to the nearest
        // int; changing the slider fires the change listener.
        final float ticks = (float) (value / 2 + 0.5) * slider.getMaximum();
        slider.setValue(Math.round(ticks));
    }

    public void setBalancer(ColorBalancer settings) {
        // Only a different balancer is taken, and it immediately gets the current three slider
        // values so it matches what the panel shows.
        if (balancer != settings) {
            this.balancer = settings;
            settings.setBrightness(getBrightness());
            settings.setContrast(getContrast());
            settings.setSaturation(getSaturation());
        }
    }

    public ColorBalancer getBalancer() {
        return balancer;
    }

    public double getBrightness() {
        return getValue(brightness);
    }

    public double getContrast() {
        return getValue(contrast);
    }

    public double getSaturation() {
        return getValue(saturation);
    }

    public void setDefaults() {
        // Each setValue fires the change listener, so an attached balancer receives the 0.0 values
        // before they are saved.
        setValue(brightness, 0.0);
        setValue(contrast, 0.0);
        setValue(saturation, 0.0);
        updatePrefsBacking(brightness);
        updatePrefsBacking(contrast);
        updatePrefsBacking(saturation);
    }

    /*
    * Returns true if the Preferences backing store is available, i.e. if
    * toggling a marker value and flushing the preferences succeeds.
    */
    private static boolean backingStoreAvailable() {
        // Writes a flipped marker and flushes it. A BackingStoreException means values cannot be
        // saved, and any other outcome counts as available; every call changes the stored marker.
        try {
            boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);
            prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
            prefs.flush();
        }
        catch (BackingStoreException e) {
            return false;
        }
        return true;
    }

    private void updatePrefsBacking(JSlider js) {
        if (backingStoreAvailable()) {
            // Any slider other than brightness or contrast is saved under the saturation key.
            if (js.equals(brightness))
                prefs.putDouble(pid + "_brightness", getValue(brightness));
            else if (js.equals(contrast))
                prefs.putDouble(pid + "_contrast", getValue(contrast));
            else
                prefs.putDouble(pid + "_saturation", getValue(saturation));
        }
    }

    /**
     * Saving on release rather than on each change means a drag writes its slider's preference
     * once instead of at every step.
     */
    private final MouseAdapter mouseAdapter = new MouseAdapter() {
        public void mouseReleased(MouseEvent e) {
            if (e.getSource() == brightness)
                updatePrefsBacking(brightness);
            else if (e.getSource() == contrast)
                updatePrefsBacking(contrast);
            else if (e.getSource() == saturation)
                updatePrefsBacking(saturation);
            System.out.println("updated pref - " + e.getSource().toString());
            sliderFinished = true;
        }
    };

    private final ChangeListener listener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if (balancer == null)
                return;
            // Uses the same -1.0 to 1.0 mapping as the public getters before forwarding the value
            // to the balancer.
            double value = getValue((JSlider) e.getSource());
            if (e.getSource() == brightness)
                balancer.setBrightness(value);
            else if (e.getSource() == contrast)
                balancer.setContrast(value);
            else if (e.getSource() == saturation)
                balancer.setSaturation(value);
            sliderFinished = false;
        }
    };

    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
