/*
 * Stand-in for the widget library of the runtime host that loads the
 * fr.zallavel.glips.extension plug-ins: a plain version written from the
 * plug-ins calls.
 */
package fr.zallavel.glips.library.widgets;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A duration such as "20 min": a number and a unit; its listeners hear every
 * change the user makes.
 */
public class TimeChooserWidget extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner number = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
	private final JComboBox<String> unit = new JComboBox<String>(new String[] { "s", "min", "h", "d" });
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	public TimeChooserWidget() {
		super(new BorderLayout());
		add(number, BorderLayout.CENTER);
		add(unit, BorderLayout.EAST);
		number.addChangeListener(e -> fire());
		unit.addActionListener(e -> fire());
	}

	private void fire() {
		for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getValue()));
		}
	}

	/** Sets the value without telling the listeners. */
	public void init(String value) {
		List<ActionListener> kept = new ArrayList<ActionListener>(listeners);
		listeners.clear();
		String[] parts = value.split(" ");
		number.setValue(Integer.valueOf(parts[0]));
		unit.setSelectedItem(parts[1]);
		listeners.addAll(kept);
	}

	public String getValue() {
		return number.getValue() + " " + unit.getSelectedItem();
	}

	public void addListener(ActionListener listener) {
		listeners.add(listener);
	}

	public void takeFocus() {
		number.requestFocusInWindow();
	}

	public void dispose() {
		listeners.clear();
	}
}
