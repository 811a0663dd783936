/*
 * Builds what the plug-ins need from a host: a picture with one user right, an authorization tag,
 * an integer-typed tag and a named database URL. From it come a view combo, a measure-writing
 * combo, a data table and a trend tool bar. PluginsTest calls these factory methods, so the
 * example and the tests run on the same setup. Each combo builder wires the runtime and action in
 * both directions: the action receives the runtime in its constructor, and the runtime receives
 * the action through setAction. main lays all of them out in one window.
 */
package fr.zallavel.glips.extension;

import fr.zallavel.glips.extension.jwidget.combo.runtime.actions.ComboLoadView;
import fr.zallavel.glips.extension.jwidget.combo.runtime.actions.ComboSendMeasure;
import fr.zallavel.glips.extension.jwidget.externaldatatable.runtime.ExternalDataTableRuntime;
import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsController;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.TrendsView;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomDialogTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomInTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomInitialTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomOutTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.VerticalZoomInitialTool;
import fr.zallavel.glips.rtda.AnimationsToolkit;
import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Does the host's part for each plug-in: a picture and a runtime, the
 * plug-in's configuration element, and a window showing them. Run it with
 * mvn -q test-compile exec:exec -Dexec.classpathScope=test
 * -Dmain.class=fr.zallavel.glips.extension.PluginsExample
 */
public class PluginsExample {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection closes.
	 * Without it, tables created by execute would vanish before the table runtime opened its own
	 * connection.
	 */
	public static final String DB_URL = "jdbc:h2:mem:plant;DB_CLOSE_DELAY=-1";

	/** A display whose user holds the right "operator" and whose tag "auth" allows writing. */
	public static SVGPicture picture() {
		SVGPicture.MainDisplay display = new SVGPicture.MainDisplay();
		display.userRights.add("operator");
		display.tags.put("auth", Boolean.TRUE);
		// PluginsTest expects choosing the configured value '10' or '20' to store an Integer under
		// "speed".
		display.tagTypes.put("speed", AnimationsToolkit.INTEGER);
		// The key "plant" is the name the data table's configuration uses in dataBase='plant'.
		display.dataBaseUrls.put("plant", DB_URL);
		return new SVGPicture(display, "main");
	}

	/**
	 * Parses the text as UTF-8 with a default DocumentBuilderFactory and returns the root element;
	 * malformed XML throws.
	 */
	public static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	public static ComboLoadView comboLoadView(SVGPicture picture, JComboBox<?> combo) throws Exception {
		JWidgetRuntime runtime = new JWidgetRuntime(picture, combo);
		// The test sees five items: index 0, then the four views marked used in order, with
		// hidden.svg left out. Index 0 is also where the combo goes when a view it does not list
		// is loaded. Choosing the returnToPrevious and quit markers is expected to request
		// "returnToLast main" and "quit". The right and tag named here match those set in
		// picture().
		ComboLoadView action = new ComboLoadView(picture, "plant", null, combo, null, element(
				"<action right='operator' authorizationTag='auth' target='main'>"
						+ "<view used='true' view='/views/pumps.svg'/><view used='false' view='/views/hidden.svg'/>"
						+ "<view used='true' view='/views/tanks.svg'/><view used='true' view='/**returnToPrevious**/'/>"
						+ "<view used='true' view='/**quit**/'/></action>"), runtime);
		// The runtime has to exist before the action, since the action takes it; setAction then
		// registers the action back on the runtime.
		runtime.setAction(action);
		return action;
	}

	public static ComboSendMeasure comboSendMeasure(SVGPicture picture, JComboBox<?> combo) throws Exception {
		JWidgetRuntime runtime = new JWidgetRuntime(picture, combo);
		// The test sees three items, index 0 then 10 and 20, because 30 is not marked used.
		// Writing happens only while the user has "operator" and "auth" is true.
		ComboSendMeasure action = new ComboSendMeasure(picture, "plant", null, combo, null, element(
				"<action right='operator' authorizationTag='auth' tagToWrite='speed'>"
						+ "<value used='true' value='10'/><value used='true' value='20'/><value used='false' value='30'/>"
						+ "</action>"), runtime);
		runtime.setAction(action);
		return action;
	}

	/** Fills the database with a table of alarms and builds the table's runtime over it. */
	public static ExternalDataTableRuntime dataTable(SVGPicture picture) throws Exception {
		// CREATE IF NOT EXISTS and MERGE keyed on the primary key id let this run again in the
		// same JVM without a duplicate-key failure. Rows 1 and 2 are rewritten, but other rows
		// stay, which is why PluginsTest drops the table first.
		execute("CREATE TABLE IF NOT EXISTS alarms(id INT PRIMARY KEY, label VARCHAR(40))",
				"MERGE INTO alarms VALUES (1, 'Pump 1 stopped'), (2, 'Tank 3 low')");
		ExternalDataTableRuntime runtime = new ExternalDataTableRuntime(picture, element(
				"<jwidget dataBase='plant' table='alarms' showReloadButton='true' reloadButtonLabel='Reload'"
						+ " showHorizontalLines='true'/>"));
		// The test flushes the Swing event queue after this before it counts rows.
		runtime.reload();
		return runtime;
	}

	/**
	 * One connection and one statement serve all the statements, which run in order. The first
	 * SQLException stops the rest, and try-with-resources closes both either way.
	 */
	public static void execute(String... sql) throws SQLException {
		try (Connection con = DriverManager.getConnection(DB_URL); Statement st = con.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** The trend tools over a time axis of 10 minutes that can show one hour at most. */
	public static ToolBarComponent trendTools(TrendsConfiguration configuration, JWidgetRuntime runtime) {
		// The components nest as controller, view, handler, then tool bar. The order of the add
		// calls fixes indices 0 to 4, which main and PluginsTest read with getComponentAtIndex and
		// cast, so reordering them breaks those casts.
		ToolBarComponent toolBar = new ToolBarComponent(
				new ComponentsHandler(new TrendsView(new TrendsController(configuration, runtime))));
		toolBar.add(new TimeZoomInTool(toolBar));
		toolBar.add(new TimeZoomOutTool(toolBar));
		toolBar.add(new TimeZoomInitialTool(toolBar));
		toolBar.add(new VerticalZoomInitialTool(toolBar));
		toolBar.add(new TimeZoomDialogTool(toolBar));
		return toolBar;
	}

	public static void main(String[] args) throws Exception {
		final SVGPicture picture = picture();
		final JComboBox<Object> views = new JComboBox<Object>();
		final JComboBox<Object> values = new JComboBox<Object>();
		comboLoadView(picture, views);
		comboSendMeasure(picture, values);
		final ExternalDataTableRuntime table = dataTable(picture);
		// The durations are in milliseconds: 600000 is the 10-minute initial axis and 3600000 the
		// one-hour maximum. No runtime is passed, because the tools here only change the
		// configuration.
		final ToolBarComponent tools = trendTools(new TrendsConfiguration(600000, 3600000), null);
		// The window is built and shown on the event dispatch thread, after all the parts have
		// been made on the main thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Plug-ins example");
				picture.getMainDisplay().setTopLevelFrame(frame);
				JPanel combos = new JPanel(new GridLayout(1, 2));
				combos.add(views);
				combos.add(values);
				frame.add(combos, BorderLayout.NORTH);
				frame.add(table.getWidget(), BorderLayout.CENTER);
				frame.add(tools, BorderLayout.SOUTH);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				// The frame is shown before the dialog tool at index 4 is initialised, the same
				// order PluginsTest uses.
				frame.setVisible(true);
				((TimeZoomDialogTool) tools.getComponentAtIndex(4)).initialize();
			}
		});
	}
}
