package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsBundle;
import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsIcons;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;
import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * the tool which allows to set the horizontal axis duration via a dialog
 * 
 */
public class TimeZoomDialogTool extends JButton {

	/**
	 * the tool id
	 */
	private String id = "TimeZoomDialog";

	/**
	 * the components handler
	 */
	private ComponentsHandler componentsHandler;

	/**
	 * the action listener of the tool
	 */
	private ActionListener listener;

	/**
	 * the configuration
	 */
	private TrendsConfiguration configuration;

	/**
	 * the dialog
	 */
	private DurationChooserDialog dialog;

	/**
	 * Constructor
	 * 
	 * @param toolBar
	 *            the toolbar to which this tool will be added
	 */
	public TimeZoomDialogTool(ToolBarComponent toolBar) {

		// The constructor only reads the handler and configuration. The dialog is built in
		// initialize(), which needs this button to already sit in a window.
		this.componentsHandler = toolBar.getComponentsHandler();
		this.configuration = componentsHandler.getView().getController().getConfiguration();
	}

	/**
	 * initializes the tool
	 */
	public void initialize() {

		// the top level ancestor
		Container topLevelAncestor = getTopLevelAncestor();

		// The dialog's owner comes from the window holding this button. An applet is not a Frame,
		// so the main display's top-level frame is used instead. Any other ancestor is cast to
		// JDialog.
		if (topLevelAncestor instanceof Frame)
			dialog = new DurationChooserDialog((Frame) topLevelAncestor);

		else if (topLevelAncestor instanceof JApplet)
			dialog = new DurationChooserDialog(componentsHandler.getView().getController().getJwidgetRuntime()
					.getPicture().getCanvas().getPicture().getMainDisplay().getTopLevelFrame());

		else
			dialog = new DurationChooserDialog((JDialog) topLevelAncestor);

		// The dialog is sized once here, at creation, and not on each display.
		dialog.pack();

		// the tool tip text
		setToolTipText(TrendsBundle.bundle.getString(id));

		// the icon
		setIcon(TrendsIcons.getIcon(id, false));

		// the action listener
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// the current action is changed
				componentsHandler.setCurrentAction(id, false);

				// the dialog is shown
				dialog.showDialog(TimeZoomDialogTool.this);
			}
		};

		// the listener is added
		addActionListener(listener);
	}

	/**
	 * disposes of the tool
	 */
	public void dispose() {

		// the listeners are removed
		removeActionListener(listener);

		// Only valid after initialize(); before it the dialog is still null. The dialog is
		// disposed before the references are dropped.
		dialog.disposeDialog();

		listener = null;
		componentsHandler = null;
		configuration = null;
		dialog = null;
	}

	/**
	 * the class which is a dialog allowing to easily change the duration of the horizontal axis
	 * 
	 */
	protected class DurationChooserDialog extends TitledDialog {

		/**
		 * the time chooser widget
		 */
		private TimeChooserWidget timeChooserWidget;

		/**
		 * Constructor
		 * 
		 * @param parentFrame
		 *            the Frame from which the dialog is displayed
		 */
		public DurationChooserDialog(Frame parentFrame) {
			super(parentFrame, true, true);
		}

		/**
		 * Constructor
		 * 
		 * @param parentDialog
		 *            the dialog from which this dialog is displayed
		 */
		public DurationChooserDialog(JDialog parentDialog) {
			super(parentDialog, true);
		}

		/**
		 * builds and returns the content panel
		 * 
		 * @return the content panel
		 */
		protected JPanel buildContentPanel() {

			// the title
			String title = TrendsBundle.bundle.getString("TimeZoomDialogWidget");

			// the message
			String informationMessage = TrendsBundle.bundle.getString("TimeZoomDialogWidgetMessage");

			// the label String
			String durationLabel = TrendsBundle.bundle.getString("TimeZoomDialogWidgetTime");

			// the error message if the time chosen is too long
			String tooLongLabel = TrendsBundle.bundle.getString("TimeZoomDialogWidgetTimeTooLong");

			setTitleMessage(title);
			setMessage(informationMessage, 0);

			// the duration label
			JLabel widgetJLabel = new JLabel(durationLabel + " :");

			// the time chooser widget
			timeChooserWidget = new TimeChooserWidget();

			// the listener to know whether this time is ok or not
			ActionListener widgetListener = new ActionListener() {
				// Runs on each change in the time widget, so OK stays disabled while the chosen
				// time exceeds the maximum displayable time.
				public void actionPerformed(ActionEvent evt) {

					// the chosen time
					long chosenTime = TrendsConfiguration.getTime(timeChooserWidget.getValue());

					// the maximum displayable time
					long maxDisplayableTime = configuration.getMaxDisplayableTime();

					// A time equal to the maximum is accepted; only a strictly longer one is
					// refused.
					if (chosenTime > maxDisplayableTime) {

						okButton.setEnabled(false);
						setMessage(tooLongLabel, 2);

					} else {

						okButton.setEnabled(true);
						setMessage("", 0);
					}
				}
			};

			// the listener is added to the time chooser widget
			timeChooserWidget.addListener(widgetListener);

			// the panel that includes the widgets
			JPanel widgetsPanel = new JPanel();
			widgetsPanel.setLayout(new BorderLayout(5, 0));
			widgetsPanel.add(widgetJLabel, BorderLayout.WEST);
			widgetsPanel.add(timeChooserWidget, BorderLayout.CENTER);

			// the action listener
			final ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent evt) {

					// One listener serves both buttons. Only OK writes the duration, and either
					// button hides the dialog.
					if (evt.getSource().equals(okButton)) {

						// the new horizontal axis duration is set
						configuration.setHorizontalAxisDuration(timeChooserWidget.getValue());
					}

					// the dialog is closed
					setVisible(false);
				}
			};

			// the action listener is initialized
			okButtonListener = listener;
			// The same listener is stored for both buttons, so OK and Cancel run the same code
			// path.
			cancelButtonListener = listener;

			// the listener is added to the buttons
			okButton.addActionListener(listener);
			cancelButton.addActionListener(listener);

			// the content pane
			JPanel contentPane = new JPanel();
			// 30 pixels of padding on the left and right, none above or below.
			contentPane.setBorder(new EmptyBorder(0, 30, 0, 30));
			contentPane.add(widgetsPanel, BorderLayout.CENTER);

			// The widget starts at one minute whenever the content is built, not at the current
			// axis duration.
			timeChooserWidget.init("1 min");

			return contentPane;
		}

		public void showDialog(JComponent relativeComponent) {

			// Focus goes to the time field before the dialog is shown.
			timeChooserWidget.takeFocus();

			// the dialog is shown
			super.showDialog(relativeComponent);
		}

		public void disposeDialog() {

			// The time widget is released before the dialog itself.
			timeChooserWidget.dispose();

			super.disposeDialog();
		}

	}
}
