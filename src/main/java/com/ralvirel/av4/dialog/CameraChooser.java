/*
 * Modal picker that lists the video capture devices from VideoDeviceFactory in a combo box. The
 * constructor fills the combo once. Execute then either takes the only entry without showing
 * anything, or shows the dialog, whose OK button stores the combo selection. Callers read the
 * result through getSelectedTitle and getSelectedDevice, which return an empty string until
 * something has been chosen.
 */
package com.ralvirel.av4.dialog;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.StringUtils;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoDeviceFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CameraChooser extends JDialog implements LocalizableStrings
{
    private static final long serialVersionUID = 1L;

    /**
     * Combo entry pairing the label shown to the user with the device ID handed back to callers;
     * toString supplies the label the combo renders.
     */
    private class ComboItem
    {
        public String title;
        public String device;
        public ComboItem(String _title, String _device)
        {
            title = _title;
            device = _device;
        }
        @Override
        public String toString()
        {
            return title;
        }
    }

    private JLabel  jlChooseCamera = null;
    private JComboBox jcChooseCamera = null;
    private JButton jbOk = null;
    private JButton jbCancel = null;
    private ComboItem selectedItem = null;

    /**
     * OK copies the combo selection into selectedItem before hiding; Cancel only hides, so
     * selectedItem keeps its earlier value, null on first use.
     */
    private final ActionListener listener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == jbOk)
            {
                selectedItem = (ComboItem)jcChooseCamera.getSelectedItem();
                setVisible(false);
            }
            if(e.getSource() == jbCancel)
                setVisible(false);
        }
    };


    public CameraChooser()
    {
        super((Frame)null, CAMERACHOOSER_TITLE.format(), true);
        build(getContentPane());
    }

    /**
     * With exactly one entry the dialog is skipped; when no device was found, that entry is the
     * error message with an empty device ID. Otherwise setVisible blocks, as the dialog is modal,
     * until OK or Cancel hides it.
     */
    public void Execute()
    {
        if(jcChooseCamera.getItemCount() == 1)
            selectedItem = (ComboItem)jcChooseCamera.getItemAt(0);
        else
            setVisible(true);
    }

    /**
     * On Windows, returns the part of the device ID from the first "pid_" up to the next '&' or
     * the end, so "x&pid_ab12&y" gives "pid_ab12"; without "pid_" it gives "". Other systems
     * always get "", so labels read like "Name ()".
     */
    private String getPID(String devID)
    {
        if(OS.current().equals(OS.WINDOWS) && !StringUtils.isEmpty(devID))
        {
            int idxPID = devID.indexOf("pid_");
            String cutDevID = (idxPID >= 0) ? devID.substring(devID.indexOf("pid_"), devID.length()) : "";
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<cutDevID.length(); i++)
            {
                char c = cutDevID.charAt(i);
                if(c == '&')
                    break;
                sb.append(c);
            }
            return sb.toString();
        }
        return "";
    }

    private void build(Container container)
    {
        MigLayout migLayout = new MigLayout("align left");
        container.setLayout(migLayout);

        jlChooseCamera = new JLabel(CAMERACHOOSER_TITLE.format() + "   ");
        jcChooseCamera = new JComboBox();
        jcChooseCamera.setEditable(false);
        jbOk = new JButton(CAMERACHOOSER_B_OK.format());
        jbCancel = new JButton(CAMERACHOOSER_B_Cancel.format());

        List<VideoDevice> devices = VideoDeviceFactory.enumerateVideoDevices();
        if(devices != null && devices.size() > 0)
        {
            for(VideoDevice vd : devices)
            {
                jcChooseCamera.addItem(new ComboItem(vd.getDeviceName() + " (" + getPID(vd.getDeviceID()) +")", vd.getDeviceID()));
            }
        }
        else
            jcChooseCamera.addItem(new ComboItem(CAMERACHOOSER_ERROR_NO_DEVS.format(), ""));

        // Sizes the combo from a 22-character prototype rather than from the longest device name.
        jcChooseCamera.setPrototypeDisplayValue("WWWWWWWWWWWWWWWWWWWWWW");

        jbOk.addActionListener(listener);
        jbCancel.addActionListener(listener);

        container.add(jlChooseCamera);
        container.add(jcChooseCamera);
        container.add(jbOk);
        container.add(jbCancel);

        // Measured after the components are added, so the window gets 80 px of width and 40 px of
        // height beyond their preferred size; pack below then uses this as the preferred size.
        setMinimumSize(new Dimension(getPreferredSize().width + 80, getPreferredSize().height + 40));
        setPreferredSize(getMinimumSize());

        setAlwaysOnTop(true);
        setResizable(false);
        setLocationRelativeTo(null);
        pack();
    }

    public String getSelectedTitle()
    {
        return (selectedItem != null) ? selectedItem.title : "";
    }

    public String getSelectedDevice()
    {
        return (selectedItem != null) ? selectedItem.device : "";
    }
}
