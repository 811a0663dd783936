/*
 * Stand-in for the widget library of the runtime host that loads the
 * fr.zallavel.glips.extension plug-ins: a plain version written from the
 * plug-ins calls.
 */
package fr.zallavel.glips.library.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog with a title line, a message line, the content the subclass builds
 * and OK and Cancel buttons. Message type 2 marks an error.
 */
public abstract class TitledDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected JButton okButton = new JButton("OK");
	protected JButton cancelButton = new JButton("Cancel");
	protected ActionListener okButtonListener;
	protected ActionListener cancelButtonListener;
	private final JLabel titleLabel = new JLabel();
	private final JLabel messageLabel = new JLabel();

	public TitledDialog(Frame parent, boolean modal, boolean resizable) {
		super(parent, modal);
		setResizable(resizable);
		build();
	}

	public TitledDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		build();
	}

	private void build() {
		JPanel head = new JPanel(new BorderLayout());
		head.add(titleLabel, BorderLayout.NORTH);
		head.add(messageLabel, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(head, BorderLayout.NORTH);
		getContentPane().add(buildContentPanel(), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	protected abstract JPanel buildContentPanel();

	public void setTitleMessage(String title) {
		titleLabel.setText(title);
		setTitle(title);
	}

	public void setMessage(String message, int type) {
		messageLabel.setText(message);
		messageLabel.setForeground(type == 2 ? Color.RED : Color.BLACK);
	}

	public String getMessage() {
		return messageLabel.getText();
	}

	public void showDialog(JComponent relativeComponent) {
		setLocationRelativeTo(relativeComponent);
		setVisible(true);
	}

	public void disposeDialog() {
		dispose();
	}
}
