/*
 * Builds a fixed-size Swing panel of controls for overlaying two images. Its command buttons
 * report to the owning OverlayFrame's shared action listener, which tells them apart by their
 * action-command strings. Two radio buttons in one ButtonGroup choose image 1 or image 2, and
 * callers read that choice through isImage1Enabled and isImage2Enabled. The frame has to be stored
 * before initComponents runs, because the wiring asks the frame for its listener.
 */
package com.ralvirel.av4.amalgamation;

import com.ralvirel.av4.LocalizableStrings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import net.miginfocom.swing.MigLayout;

public class OverlayBottomPanel2 extends JPanel implements LocalizableStrings {
    private javax.swing.JButton resetAlignButton;
    private javax.swing.JButton openImage2Button;
    private javax.swing.JRadioButton image2RadioButton;
    private javax.swing.JPanel alignBorderPanel;
    private javax.swing.JButton openImage1Button;
    private javax.swing.JButton alignLeftButton;
    private javax.swing.JRadioButton image1RadioButton;
    private javax.swing.JButton alignUpButton;
    private javax.swing.JPanel alignButtonsPanel;
    private javax.swing.JSlider alphaSlider;
    private javax.swing.JPanel alphaPanel;
    private javax.swing.JPanel alignDPadPanel;
    private javax.swing.JPanel filesBorderPanel;
    private javax.swing.JButton alignRightButton;
    private javax.swing.JButton saveAmalButton;
    private javax.swing.JButton alignDownButton;
    private javax.swing.ButtonGroup bttnGrp;

    /**
     * Supplies the action listener that every command button shares; it is read during
     * initComponents, so it must be set first.
     */
    private OverlayFrame overlayFrame;

    private float topAlpha = 0.5f;
    private float bottomAlpha = 0.5f;

    /**
     * Selects the clicked radio button's model in the group and prints both buttons' states to
     * standard output. Any event whose source is not image1RadioButton is treated as a click on
     * image 2.
     */
    private final ActionListener selectionListener = new ActionListener() {

	@Override
	public void actionPerformed(ActionEvent e) {
	    if(e.getSource() == image1RadioButton) {
		bttnGrp.setSelected(image1RadioButton.getModel(), true);
		System.out.println("image1 button: " + image1RadioButton.isSelected() +"  image2 selected: " + image2RadioButton.getModel().isSelected());
	    } else {
		bttnGrp.setSelected(image2RadioButton.getModel(), true);
		System.out.println("image2 button: " + image1RadioButton.isSelected() +"  image2 selected: " + image2RadioButton.getModel().isSelected());
	    }
	}
    };
    /**
     * The frame is assigned before initComponents because initComponents calls
     * overlayFrame.getActionListener() for each button.
     */
    public OverlayBottomPanel2(OverlayFrame frame) {
	overlayFrame = frame;
	initComponents();
    }

    private void initComponents() {
	MigLayout migLayout = new MigLayout();
	setLayout(migLayout);
	setName("Form");

	// Setting the minimum, maximum and preferred sizes to the same 844x157 keeps layout managers
	// from resizing the panel.
	setMinimumSize( new Dimension(844, 157));
	setMaximumSize( new Dimension(844, 157));
	setPreferredSize( new Dimension(844, 157));

	filesBorderPanel = new JPanel();
	openImage1Button = new JButton();
	openImage2Button = new JButton();
	saveAmalButton = new JButton();
	alignBorderPanel = new JPanel();
	alignButtonsPanel = new JPanel();
	image1RadioButton = new JRadioButton();
	image2RadioButton = new JRadioButton();
	resetAlignButton = new JButton();
	alignDPadPanel = new JPanel();
	alignDownButton = new JButton();
	alignUpButton = new JButton();
	alignRightButton = new JButton();
	alignLeftButton = new JButton();
	alphaPanel = new JPanel();
	alphaSlider = new JSlider();

	filesBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_FILES.format()));
	filesBorderPanel.setName("filesBorderPanel");

	openImage1Button.setText(OF_B_OPEN_IMAGE1.format());
	openImage1Button.setName("openImageButton1");
	// Each command button adds the same frame listener and sets its own command ("openFile1",
	// "openFile2", "saveAmal", "resetAmal"), so the frame's handling depends on these strings
	// staying as they are.
	openImage1Button.addActionListener(overlayFrame.getActionListener());
	openImage1Button.setActionCommand("openFile1");
	openImage1Button.setToolTipText(OF_B_OPEN_IMAGE1_TT.format());

	openImage2Button.setText(OF_B_OPEN_IMAGE2.format());
	openImage2Button.setName("openImageButton2");
	openImage2Button.addActionListener(overlayFrame.getActionListener());
	openImage2Button.setActionCommand("openFile2");
	openImage2Button.setToolTipText(OF_B_OPEN_IMAGE2_TT.format());

	saveAmalButton.setText(OF_B_SAVE_AMAL.format());
	saveAmalButton.setName("saveAmalButton");
	saveAmalButton.addActionListener(overlayFrame.getActionListener());
	saveAmalButton.setActionCommand("saveAmal");
	saveAmalButton.setToolTipText(OF_B_SAVE_AMAL.format());


	alignBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_ALIGN.format()));
	alignBorderPanel.setName("alignBorderPanel");

	bttnGrp = new ButtonGroup();
	image1RadioButton.setText(OF_RADIO_IMAGE1.format());
	image1RadioButton.addActionListener(selectionListener);
	image1RadioButton.setName("selectImage1RadioButton");
	image1RadioButton.setActionCommand("selectImage1RadioButton");
	image2RadioButton.setText(OF_RADIO_IMAGE2.format());
	image2RadioButton.addActionListener(selectionListener);
	image2RadioButton.setName("selectImage2RadioButton");
	image2RadioButton.setActionCommand("selectImage2RadioButton");
	bttnGrp.add(image1RadioButton);
	bttnGrp.add(image2RadioButton);
	// Starting with image 1 selected means getSelection() returns a model from the first call,
	// which isImage1Enabled and isImage2Enabled need.
	bttnGrp.setSelected(image1RadioButton.getModel(), true);

	resetAlignButton.setText(OF_B_RESET_AMAL.format());
	resetAlignButton.setName("resetAlignButton");
	resetAlignButton.addActionListener(overlayFrame.getActionListener());
	resetAlignButton.setActionCommand("resetAmal");
	resetAlignButton.setToolTipText(OF_B_RESET_AMAL.format());
    }

    public JSlider getJSlider() {
	return alphaSlider;
    }

    /**
     * Maps every step from min to max to a label showing the value divided by 100 with one decimal
     * place. For example, (0, 100, 10) gives keys 0, 10, …, 100 labelled "0.0" to "1.0".
     * String.format uses the default locale, so the separator may be a comma. The step must be
     * positive or the loop never ends.
     */
    private Hashtable getLabelTable(int min, int max, int step) {
	Hashtable<Integer, JLabel> ht = new Hashtable<Integer, JLabel>();
	for(int j = min; j <= max; j+=step) {
	    String s = String.format("%.1f",j/100.0);
	    ht.put(j, new JLabel(s));
	}
	return ht;
    }


    public ButtonGroup getButtonGroup() {
	return bttnGrp;
    }

    /**
     * Compares the selected model's action command with the string set in initComponents. Because
     * the group holds exactly these two buttons, exactly one of the two checks is true.
     */
    public boolean isImage1Enabled() {
	return bttnGrp.getSelection().getActionCommand().equals("selectImage1RadioButton");
    }

    public boolean isImage2Enabled() {
	return bttnGrp.getSelection().getActionCommand().equals("selectImage2RadioButton");
    }

    /**
     * Opens a bare 844x200 window that ends the JVM when it is closed.
     */
    public static void main(String[] args) throws IOException {
	final JFrame jf = new JFrame();

	jf.addWindowListener(new WindowAdapter() {
		public void windowActivated(WindowEvent e) {
		}
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
		});

	jf.setPreferredSize(new Dimension(844, 200));
	jf.setMinimumSize(new Dimension(844, 200));
	jf.setMaximumSize(new Dimension(844, 200));
	jf.show();
    }
}
