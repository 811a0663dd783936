/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.config;

import fr.zallavel.glips.rtda.components.picture.SVGPicture;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * Reads a database that the host's configuration names. requestData() runs
 * getRequest() over JDBC and hands the rows to receiveData: the first row
 * holds the column labels.
 */
public abstract class DataBaseAccess {

	private final SVGPicture picture;
	private final String dbName;
	private final String tableName;

	public DataBaseAccess(SVGPicture picture, String dbName, String tableName) {
		this.picture = picture;
		this.dbName = dbName;
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public abstract String getRequest();

	protected abstract void receiveData(LinkedList<Object[]> data);

	public void requestData() {
		String url = picture.getMainDisplay().getPictureManager().getConfigurationDocument(picture).getDataBaseUrl(dbName);
		LinkedList<Object[]> rows = new LinkedList<Object[]>();
		try (Connection con = DriverManager.getConnection(url);
				Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(getRequest())) {
			int n = rs.getMetaData().getColumnCount();
			Object[] labels = new Object[n];
			for (int i = 0; i < n; i++) {
				labels[i] = rs.getMetaData().getColumnLabel(i + 1);
			}
			rows.add(labels);
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Database " + dbName + ": " + e.getMessage(), e);
		}
		receiveData(rows);
	}
}
