/*
 * Drives the plug-ins built by PluginsExample through their Swing components and checks what
 * reaches the picture. That covers view requests logged by the animations handler, tag values
 * written by the measure combo, rows in the data table, and the trend configuration's axis
 * duration after tool clicks. Changes coming from the picture side are handled on the event
 * thread, so tests flush it before they read a combo or table. The dialog test opens a real frame
 * and looks for the dialog among the open windows, so it needs a display.
 */
package fr.zallavel.glips.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zallavel.glips.extension.jwidget.externaldatatable.runtime.ExternalDataTableRuntime;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomDialogTool;
import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.widget.ComboListItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PluginsTest {

	/**
	 * An empty task run with invokeAndWait returns only after every task already queued on the
	 * event thread has run. It must be called from another thread, because invokeAndWait refuses
	 * to run on the event thread itself.
	 */
	private static void flushEdt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Combo items are expected to be ComboListItem; anything else throws ClassCastException.
	 */
	private static Object selectedValue(JComboBox<?> combo) {
		return ((ComboListItem) combo.getSelectedItem()).getValue();
	}

	@Test
	void comboLoadViewRequestsTheChosenViewAndFollowsViewsLoadedElsewhere() throws Exception {
		SVGPicture picture = PluginsExample.picture();
		JComboBox<Object> combo = new JComboBox<Object>();
		PluginsExample.comboLoadView(picture, combo);
		// The handler's list keeps growing, so reading it after the selections shows every request
		// made.
		List<String> requests = picture.getMainDisplay().getAnimationsHandler().requests;
		assertEquals(5, combo.getItemCount());

		// Index 2 is tanks.svg, 3 the returnToPrevious marker and 4 quit. Index 1 is never chosen,
		// so pumps.svg is never requested here.
		combo.setSelectedIndex(2);
		combo.setSelectedIndex(3);
		combo.setSelectedIndex(4);
		assertEquals(List.of("display main project:/plant/views/tanks.svg", "returnToLast main", "quit"), requests);

		// A load made elsewhere moves the combo to the matching item, and a view it does not list
		// sends it to index 0. Neither adds a request, so following a load must not echo one back.
		picture.getMainDisplay().getViewBrowsersManager().fireViewLoaded("main", "/views/pumps.svg");
		flushEdt();
		assertEquals("/views/pumps.svg", selectedValue(combo));
		picture.getMainDisplay().getViewBrowsersManager().fireViewLoaded("main", "/views/elsewhere.svg");
		flushEdt();
		assertEquals(0, combo.getSelectedIndex());
		assertEquals(3, requests.size(), "following a load requests nothing");
	}

	@Test
	void comboSendMeasureWritesOnlyWithTheRightAndTheAuthorization() throws Exception {
		SVGPicture picture = PluginsExample.picture();
		SVGPicture.MainDisplay display = picture.getMainDisplay();
		JComboBox<Object> combo = new JComboBox<Object>();
		PluginsExample.comboSendMeasure(picture, combo);
		assertEquals(3, combo.getItemCount());

		// Index 2 holds the value 20, while index 1 holds 10.
		combo.setSelectedIndex(2);
		assertEquals(Integer.valueOf(20), display.tags.get("speed"));

		// A tag written from the picture side moves the combo to the item with that value once the
		// event thread has run.
		display.setTag("speed", 10);
		flushEdt();
		assertEquals(Integer.valueOf(10), selectedValue(combo));

		// With the authorization tag false, choosing 20 again must leave "speed" at 10.
		display.setTag("auth", Boolean.FALSE);
		combo.setSelectedIndex(2);
		assertEquals(Integer.valueOf(10), display.tags.get("speed"), "not authorized");

		display.setTag("auth", Boolean.TRUE);
		// Here the tag allows writing but the user has lost the right, so no write may happen
		// either.
		display.userRights.clear();
		combo.setSelectedIndex(0);
		assertEquals(Integer.valueOf(10), display.tags.get("speed"), "without the user's right");
	}

	@Test
	void dataTableShowsTheRowsAndReloadShowsNewOnes() throws Exception {
		// Dropping the table undoes rows inserted by an earlier run in the same JVM, such as row 3
		// below, so the count starts at two.
		PluginsExample.execute("DROP TABLE IF EXISTS alarms");
		ExternalDataTableRuntime runtime = PluginsExample.dataTable(PluginsExample.picture());
		flushEdt();
		assertEquals(2, runtime.getWidget().getTable().getRowCount());
		// The second row's label column is expected to be the label of id 2.
		assertEquals("Tank 3 low", runtime.getWidget().getTable().getValueAt(1, 1));

		PluginsExample.execute("INSERT INTO alarms VALUES (3, 'Valve 2 open')");
		// The reload button is expected to reread the table, so row 3 then shows.
		runtime.getWidget().getReloadButton().doClick();
		flushEdt();
		assertEquals(3, runtime.getWidget().getTable().getRowCount());
	}

	@Test
	void zoomToolsKeepTheDurationWithinItsBounds() {
		TrendsConfiguration configuration = new TrendsConfiguration(600000, 3600000);
		ToolBarComponent tools = PluginsExample.trendTools(configuration, null);
		AbstractButton in = (AbstractButton) tools.getComponentAtIndex(0);
		AbstractButton out = (AbstractButton) tools.getComponentAtIndex(1);

		// One zoom-in click halves 600000 to 300000. The test then expects further clicks to stop
		// at 2.
		in.doClick();
		assertEquals(300000, configuration.getHorizontalAxisDuration());
		for (int i = 0; i < 30; i++) {
			in.doClick();
		}
		assertEquals(2, configuration.getHorizontalAxisDuration());
		// Zooming out is expected to stop at the configured maximum, 3600000.
		for (int i = 0; i < 30; i++) {
			out.doClick();
		}
		assertEquals(3600000, configuration.getHorizontalAxisDuration());
		((AbstractButton) tools.getComponentAtIndex(2)).doClick();
		// The initial-zoom tool at index 2 restores the configured 600000, not the maximum.
		assertEquals(600000, configuration.getHorizontalAxisDuration());

		// The vertical initial-zoom tool at index 3 is also expected to reset the horizontal
		// duration to 600000. It also sets sub-mode 1 and records its name as the current action.
		configuration.setHorizontalAxisDuration(5);
		((AbstractButton) tools.getComponentAtIndex(3)).doClick();
		assertEquals(600000, configuration.getHorizontalAxisDuration());
		assertEquals(1, configuration.getCurrentSubMode());
		assertEquals("VerticalZoomInitial", tools.getComponentsHandler().getCurrentAction());
	}

	@Test
	void durationDialogRefusesADurationOverTheMaximum() throws Exception {
		TrendsConfiguration configuration = new TrendsConfiguration(600000, 3600000);
		ToolBarComponent tools = PluginsExample.trendTools(configuration, null);
		TimeZoomDialogTool tool = (TimeZoomDialogTool) tools.getComponentAtIndex(4);
		// The tool is initialised on the event thread after its frame is showing, as in
		// PluginsExample.main.
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(tools);
			frame.pack();
			frame.setVisible(true);
			tool.initialize();
		});
		// The click is posted without waiting, so this thread stays free to look for the dialog
		// while the click is handled.
		SwingUtilities.invokeLater(tool::doClick);
		TitledDialog dialog = null;
		// Polls up to 100 times at 50 ms, about five seconds, for a showing TitledDialog. If none
		// appears, shown stays null and the test errors at the first lookup.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof TitledDialog && w.isShowing()) {
					dialog = (TitledDialog) w;
				}
			}
		}
		// This is an effectively final copy so the lambdas below can use it.
		TitledDialog shown = dialog;
		TimeChooserWidget chooser = (TimeChooserWidget) find(shown, c -> c instanceof TimeChooserWidget);
		AbstractButton ok = (AbstractButton) find(shown, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText()));
		JSpinner number = (JSpinner) find(chooser, c -> c instanceof JSpinner);
		JComboBox<?> unit = (JComboBox<?>) find(chooser, c -> c instanceof JComboBox);
		assertTrue(shown.getMessage().startsWith("Choose"));
		// 2 h is 7200000 ms, over the 3600000 maximum, so OK must turn disabled and the message
		// must start with "Too long".
		SwingUtilities.invokeAndWait(() -> {
			number.setValue(2);
			unit.setSelectedItem("h");
		});
		assertFalse(ok.isEnabled());
		assertTrue(shown.getMessage().startsWith("Too long"));

		// 20 min is 1200000 ms, within bounds. OK is enabled again, and clicking it stores the
		// value and hides the dialog.
		SwingUtilities.invokeAndWait(() -> {
			number.setValue(20);
			unit.setSelectedItem("min");
		});
		assertTrue(ok.isEnabled());
		SwingUtilities.invokeAndWait(ok::doClick);
		assertEquals(1200000, configuration.getHorizontalAxisDuration());
		assertFalse(shown.isVisible());
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * Searches depth-first in component order and tests each child before its descendants. It
	 * returns the first match, or null when none matches; the given container itself is never
	 * tested.
	 */
	private static Component find(Container c, Predicate<Component> wanted) {
		for (Component child : c.getComponents()) {
			Component found = wanted.test(child) ? child : child instanceof Container ? find((Container) child, wanted) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
