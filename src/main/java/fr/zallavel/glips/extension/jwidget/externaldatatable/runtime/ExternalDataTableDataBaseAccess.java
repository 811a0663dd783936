package fr.zallavel.glips.extension.jwidget.externaldatatable.runtime;

import fr.zallavel.glips.rtda.config.DataBaseAccess;

import java.util.LinkedList;

/**
 * This class is used to perform the access to the database
 */
public class ExternalDataTableDataBaseAccess extends DataBaseAccess {

	/**
	 * the jwidget runtime in which we store the data read in the database
	 */
	private ExternalDataTableRuntime jwidgetRuntime;

	/**
	 * the request sent to the database
	 */
	private String request;

	/**
	 * builds a new access to a database
	 * 
	 * @param jwidgetRuntime
	 *            the jwidget runtime in which the data will be stored
	 * @param dbName
	 *            the name of the database from which data is read
	 * @param tableName
	 *            the name of the table from which data is read
	 * @param request
	 *            the request to be sent to the database
	 */
	public ExternalDataTableDataBaseAccess(ExternalDataTableRuntime jwidgetRuntime,
			String dbName,
			String tableName,
			String request) {
		// The picture comes from the runtime, so jwidgetRuntime must not be null.
		super(jwidgetRuntime.getPicture(), dbName, tableName);
		this.jwidgetRuntime = jwidgetRuntime;
		this.request = request;
	}

	/**
	 * returns the request to send
	 * 
	 * @return the request
	 */
	public String getRequest() {

		String theRequest = "";

		//if a request is defined
		if (request != null && !request.equals("")) {
			theRequest = request;
		} else {
			// A null or empty request falls back to the whole table. For example, table "alarms"
			// gives "SELECT * FROM alarms". The name is concatenated as given.
			theRequest = "SELECT * FROM " + getTableName();
		}

		return theRequest;
	}

	/**
	 * called to warn the access that some data is received from the database
	 * 
	 * @param data
	 *            the list of rows of data
	 */
	protected void receiveData(LinkedList<Object[]> data) {
		// Rows are forwarded unchanged to the runtime.
		jwidgetRuntime.receiveData(data);
	}
}
