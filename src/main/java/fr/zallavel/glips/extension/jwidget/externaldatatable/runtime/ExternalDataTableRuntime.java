package fr.zallavel.glips.extension.jwidget.externaldatatable.runtime;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;
import fr.zallavel.glips.rtda.jwidget.JWidgetRuntime;

import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;

/**
 * The runtime of the external data table jwidget: it builds the table widget
 * and the database access from the element's "dataBase", "table" and
 * "request" attributes, and shows the rows the access reads.
 */
public class ExternalDataTableRuntime extends JWidgetRuntime {

	private final ExternalDataTableWidget widget;

	private final ExternalDataTableDataBaseAccess dataBaseAccess;

	public ExternalDataTableRuntime(SVGPicture picture, Element element) {
		super(picture, null);
		widget = new ExternalDataTableWidget(this, element);
		component = widget;
		dataBaseAccess = new ExternalDataTableDataBaseAccess(this, element.getAttribute("dataBase"),
				element.getAttribute("table"), element.getAttribute("request"));
	}

	public ExternalDataTableWidget getWidget() {
		return widget;
	}

	/**
	 * reads the data again
	 */
	public void reload() {
		dataBaseAccess.requestData();
	}

	/**
	 * shows the rows read, the first one holding the column labels
	 */
	void receiveData(LinkedList<Object[]> data) {
		final Object[] labels = data.removeFirst();
		final DefaultTableModel model = new DefaultTableModel(data.toArray(new Object[0][]), labels) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				widget.setTableModel(model);
				widget.initialize();
			}
		});
	}
}
