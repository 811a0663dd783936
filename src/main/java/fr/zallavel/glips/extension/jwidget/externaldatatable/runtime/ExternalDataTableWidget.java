package fr.zallavel.glips.extension.jwidget.externaldatatable.runtime;

import fr.zallavel.glips.rtda.jwidget.JWidgetToolkit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.w3c.dom.Element;

/**
 * This class defines a widget model i.e. the widget that will be displayed by
 * the jwidget. This object is used during the execution of rtda
 */
public class ExternalDataTableWidget extends JPanel {

	/**
	 * the table's runtime
	 */
	protected ExternalDataTableRuntime externalDataTableRuntime;

	/**
	 * the element that defines the jwidget
	 */
	protected Element element;

	/**
	 * the table
	 */
	protected JTable theTable;

	/**
	 * the reload button to use when the showReloadButton attribute value is set
	 * to true
	 */
	protected JButton reloadButton;

	/**
	 * the listener for the reload button
	 */
	protected ActionListener reloadButtonListener;

	/**
	 * the table model
	 */
	protected TableModel model;

	/**
	 * creates the widget from the jwidget configuration element
	 * 
	 * @param externalDataTableRuntime
	 *            the widget's runtime
	 * @param element
	 *            the configuration element of the widget
	 */
	public ExternalDataTableWidget(ExternalDataTableRuntime externalDataTableRuntime,
			Element element) {
		super();

		this.externalDataTableRuntime = externalDataTableRuntime;
		this.element = element;

		//table
		theTable = new JTable();
		// Columns are rebuilt from each model that initialize installs.
		theTable.setAutoCreateColumnsFromModel(true);

		JWidgetToolkit.handleLook(element, theTable);
		// The header is a separate component, so it gets the same look explicitly.
		JWidgetToolkit.handleLook(element, theTable.getTableHeader());
		JWidgetToolkit.handleBackgroundAndBorderLook(element, theTable);
		JWidgetToolkit.handleRowHeight(element, theTable);

		// Only the exact string "true" enables a line type. A missing attribute reads as "" and
		// gives false.
		final boolean showHLines = element.getAttribute(
				"showHorizontalLines").equals(Boolean.toString(true));
		final boolean showVLines = element.getAttribute(
				"showVerticalLines").equals(Boolean.toString(true));

		theTable.setShowHorizontalLines(showHLines);
		theTable.setShowVerticalLines(showVLines);
		theTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// With reordering off, the view column order always matches the model.
		theTable.getTableHeader().setReorderingAllowed(false);

		final JScrollPane scrollpane = new JScrollPane(theTable);
		setOpaque(false);

		// The 2-pixel vertical gap separates the reload button panel from the table.
		setLayout(new BorderLayout(0, 2));
		add(scrollpane, BorderLayout.CENTER);

		//reload button
		final boolean showRefreshButton = element.getAttribute(
				"showReloadButton").equals(Boolean.toString(true));

		//if the reload button has to be displayed
		if (showRefreshButton) {

			reloadButton = new JButton(
					element.getAttribute("reloadButtonLabel"));

			// The button has its own look attributes, separate from the table's.
			JWidgetToolkit.handleLook(
					element,
					new String[]{"reloadButtonForegroundColor",
					"reloadButtonFontFamily",
					"reloadButtonFontSize",
					"reloadButtonBold",
					"reloadButtonItalic"}, reloadButton);

			//the panel that holds the reload button
			final JPanel refreshPanel = new JPanel();
			refreshPanel.setOpaque(false);
			refreshPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			refreshPanel.add(reloadButton);
			add(refreshPanel, BorderLayout.NORTH);

			// The listener is kept in a field so dispose can remove it.
			reloadButtonListener = new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					externalDataTableRuntime.reload();
				}
			};
			reloadButton.addActionListener(reloadButtonListener);
		}
	}

	/**
	 * sets the stored model to the table and resizes its columns
	 */
	public void initialize() {
		// setTableModel must be called first, since JTable rejects a null model with
		// IllegalArgumentException.
		theTable.setModel(model);
		JWidgetToolkit.resizeColumns(theTable);
		validate();
	}

	/**
	 * sets the model of the table
	 * 
	 * @param model
	 *            the new model for the table
	 */
	public void setTableModel(TableModel model) {
		// The model is only stored here. The table shows it after initialize.
		this.model = model;
	}

	/**
	 * @return the table
	 */
	public JTable getTable() {
		return theTable;
	}

	/**
	 * @return the reload button
	 */
	public JButton getReloadButton() {
		return reloadButton;
	}

	/**
	 * disposes the widget
	 */
	public void dispose() {

		// The button only exists when showReloadButton was "true".
		if (reloadButton != null) {
			reloadButton.removeActionListener(reloadButtonListener);
		}
	}
}
