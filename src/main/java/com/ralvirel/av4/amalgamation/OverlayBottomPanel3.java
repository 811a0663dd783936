/*
 * Lays out an 844x165 control strip in a MigLayout row made of three titled 155x110 boxes and an
 * alpha box. The first box holds the open-image buttons, the second holds save and clear, the
 * third holds the image-choice radio buttons and reset, and the alpha box holds a slider that
 * stretches across the width left over. The command buttons are flat JideButtons, each wired to
 * the owning frame's action listener and identified by its action command. Callers read the chosen
 * image through isImage1Enabled/isImage2Enabled and get the slider from getJSlider. The frame must
 * be stored before initComponents, which asks it for the listener.
 */
package com.ralvirel.av4.amalgamation;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.util.StringUtils;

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

public class OverlayBottomPanel3 extends JPanel implements LocalizableStrings {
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
    private javax.swing.JButton clearImagesButton;
    private javax.swing.JPanel imagesBorderPanel;
    private javax.swing.ButtonGroup bttnGrp;

    /**
     * Shared by the three titled boxes. Its height also sets the alpha box height, so all four
     * boxes line up.
     */
    private Dimension stdSize = new Dimension(155, 110);
    private Dimension panelSize = new Dimension(844,165);

    private OverlayFrame overlayFrame;

    private float topAlpha = 0.5f;
    private float bottomAlpha = 0.5f;

    /**
     * Puts the clicked radio button's model into the group. Any source other than
     * image1RadioButton counts as image 2.
     */
    private final ActionListener selectionListener = new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent e) {
	    if(e.getSource() == image1RadioButton) {
		bttnGrp.setSelected(image1RadioButton.getModel(), true);
	    } else {
		bttnGrp.setSelected(image2RadioButton.getModel(), true);
	    }
	}
    };
    /**
     * The frame is stored first because initComponents needs overlayFrame.getActionListener().
     */
    public OverlayBottomPanel3(OverlayFrame frame) {
	overlayFrame = frame;
	initComponents();
    }

    private void initComponents() {
	// "fillx" lets the alpha box, added with growx, take whatever width the three fixed boxes
	// leave within the 844 pixels.
	MigLayout migLayout = new MigLayout("fillx");
	setLayout(migLayout);
	setPreferredSize(panelSize);
	setMinimumSize(panelSize);
	setMaximumSize(panelSize);
	filesBorderPanel = new JPanel();
	imagesBorderPanel = new JPanel();
	// The fields are typed JButton but receive JideButtons, so JideButton has to be a JButton
	// subtype.
	openImage1Button = getOverlayButton();
	openImage2Button = getOverlayButton();
	saveAmalButton = getOverlayButton();
	clearImagesButton = getOverlayButton();
	alignBorderPanel = new JPanel();
	alignButtonsPanel = new JPanel();
	image1RadioButton = new JRadioButton();
	image2RadioButton = new JRadioButton();
	resetAlignButton = getOverlayButton();
	alignDPadPanel = new JPanel();
	alignDownButton = getOverlayButton();
	alignUpButton = getOverlayButton();
	alignRightButton = getOverlayButton();
	alignLeftButton = getOverlayButton();
	alphaPanel = new JPanel();
	alphaSlider = new JSlider();

	setPreferredSize(panelSize);
	setMaximumSize(panelSize);
	setMinimumSize(panelSize);

	setName("Form");

	filesBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_FILES.format()));
	filesBorderPanel.setName("filesBorderPanel");
	filesBorderPanel.setPreferredSize(stdSize);
	filesBorderPanel.setMaximumSize(stdSize);
	MigLayout fbpLayout = new MigLayout("align center");
	filesBorderPanel.setLayout(fbpLayout);


	openImage1Button.setText(OF_B_OPEN_IMAGE1.format());
	openImage1Button.setName("openImageButton1");
	openImage1Button.addActionListener(overlayFrame.getActionListener());
	openImage1Button.setActionCommand("openFile1");
	openImage1Button.setToolTipText(OF_B_OPEN_IMAGE1_TT.format());


	openImage2Button.setText(OF_B_OPEN_IMAGE2.format());
	openImage2Button.setName("openImageButton2");
	openImage2Button.addActionListener(overlayFrame.getActionListener());
	openImage2Button.setActionCommand("openFile2");
	openImage2Button.setToolTipText(OF_B_OPEN_IMAGE2_TT.format());

	// Called only after both labels are set, because the width is taken from the preferred size
	// that the text produces.
	makeButtonWidthEqual(openImage1Button, openImage2Button);

	// "wrap" ends the row after each button, so the buttons stack in a column inside the box.
	filesBorderPanel.add(openImage1Button, "wrap");
	filesBorderPanel.add(openImage2Button, "wrap");


	imagesBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_IMAGES.format()));
	imagesBorderPanel.setName("imagesBorderPanel");
	imagesBorderPanel.setPreferredSize(stdSize);
	imagesBorderPanel.setMaximumSize(stdSize);
	MigLayout ibpLayout = new MigLayout("align center");
	imagesBorderPanel.setLayout(ibpLayout);

	saveAmalButton.setText(OF_B_SAVE_AMAL.format());
	saveAmalButton.setName("saveAmalButton");
	saveAmalButton.addActionListener(overlayFrame.getActionListener());
	saveAmalButton.setActionCommand("saveAmal");
	saveAmalButton.setToolTipText(OF_B_SAVE_AMAL.format());

	clearImagesButton.setText(OF_B_CLEAR_AMAL.format());
	clearImagesButton.setName("clearAmalButton");
	clearImagesButton.addActionListener(overlayFrame.getActionListener());
	clearImagesButton.setActionCommand("clearAmal");
	clearImagesButton.setToolTipText(OF_B_CLEAR_AMAL.format());

	makeButtonWidthEqual(saveAmalButton, clearImagesButton);

	imagesBorderPanel.add(saveAmalButton, "wrap");
	imagesBorderPanel.add(clearImagesButton, "wrap");

	alignBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_ALIGN.format()));
	alignBorderPanel.setName("alignBorderPanel");
	alignBorderPanel.setPreferredSize(stdSize);
	alignBorderPanel.setMaximumSize(stdSize);
	MigLayout abpLayout = new MigLayout("align center");
	alignBorderPanel.setLayout(abpLayout);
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
	// Starting with image 1 selected keeps getSelection() non-null for the isImage checks.
	bttnGrp.setSelected(image1RadioButton.getModel(), true);

	resetAlignButton.setText(OF_B_RESET_AMAL.format());
	resetAlignButton.setName("resetAlignButton");
	resetAlignButton.addActionListener(overlayFrame.getActionListener());
	resetAlignButton.setActionCommand("resetAmal");
	resetAlignButton.setToolTipText(OF_B_RESET_AMAL.format());

	// The two radio buttons wrap onto their own rows, and reset sits on the third row.
	alignBorderPanel.add(image1RadioButton, "wrap");
	alignBorderPanel.add(image2RadioButton, "wrap");
	alignBorderPanel.add(resetAlignButton);


	alphaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),OF_BORDER_ALPHA.format()));
	alphaPanel.setName("alphaPanel");
	MigLayout alphLayout = new MigLayout("fillx");
	alphaPanel.setLayout(alphLayout);

	alphaSlider.setName("alphaSlider");
	// On the slider's default 0–100 range, this gives 11 major ticks and a minor tick every 5.
	alphaSlider.setMajorTickSpacing(10);
	alphaSlider.setMinorTickSpacing(5);
	alphaSlider.setPaintTicks(true);
	// The keys the table uses (0, 50, 100) only appear if the slider keeps a range that covers
	// them.
	alphaSlider.setLabelTable(getLabelTable(0, 100, 10));
	alphaSlider.setPaintLabels(true);

	alphaPanel.add(alphaSlider, "growx");

	add(filesBorderPanel);
	add(imagesBorderPanel);
	add(alignBorderPanel);
	// The height constraint matches stdSize.height (110), so the alpha box is as tall as the other
	// boxes while growing in width only.
	add(alphaPanel, "growx, height " + stdSize.height);
    }

    /**
     * Returns a fresh, enabled JideButton with button style 1. Each call creates a new instance,
     * so no two buttons share one.
     */
    public JideButton getOverlayButton() {
	JideButton jbtn = new JideButton();
	jbtn.setEnabled(true);
	jbtn.setButtonStyle(1);
	return jbtn;
    }

    /**
     * Works in two passes. The first finds the widest preferred width, and the second pins each
     * button's preferred, minimum and maximum size to that width while keeping the button's own
     * height. For example, widths 90 and 120 give both buttons width 120. With no arguments,
     * neither loop runs. Later text changes will not resize the buttons.
     */
    public static void makeButtonWidthEqual(JButton... buttons) {
	int maxWidth = Integer.MIN_VALUE;
	for(JButton button : buttons) {
	    maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
	}
	for(JButton button : buttons) {
	    Dimension size = new Dimension(maxWidth, button.getPreferredSize().height);
	    button.setPreferredSize(size);
	    button.setMinimumSize(size);
	    button.setMaximumSize(size);
	}
    }

    public JSlider getJSlider() {
	return alphaSlider;
    }

    // Labels only the two ends and the middle of the slider; the range arguments are not used.
    private Hashtable getLabelTable(int min, int max, int step) {
	// Puts HTML-wrapped labels at positions 0, 50 and 100, so Swing renders the text produced by
	// StringUtils.createMultiLineString as markup.
	Hashtable<Integer, JLabel> ht = new Hashtable<Integer, JLabel>();

	ht.put(0,new JLabel( "<html> " +
			     StringUtils.createMultiLineString(OF_SLIDER_TOP.format(), 1, 1, 0)
			     + " </html>"));
	ht.put(50, new JLabel("<html> " +
			      StringUtils.createMultiLineString(OF_SLIDER_BLEND.format(), 1, 1, 0)
			      + " </html>"));
	ht.put(100,new JLabel("<html> " +
			     StringUtils.createMultiLineString(OF_SLIDER_BOT.format(), 1, 1, 0)
			     + " </html>"));
	return ht;
    }


    public ButtonGroup getButtonGroup() {
	return bttnGrp;
    }

    /**
     * Relies on the action-command strings set in initComponents. Since the group has only these
     * two buttons, exactly one of the two methods returns true.
     */
    public boolean isImage1Enabled() {
	return bttnGrp.getSelection().getActionCommand().equals("selectImage1RadioButton");
    }

    public boolean isImage2Enabled() {
	return bttnGrp.getSelection().getActionCommand().equals("selectImage2RadioButton");
    }

    /**
     * Gives callers the titled box that holds the two open-image buttons.
     */
    public JPanel getFBP() {
	return filesBorderPanel;
    }
    /**
     * Shows an empty 844x200 frame that exits the JVM on close.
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
