/*
 * Each method opens its own Database, runs one prepared statement on ALERTS and closes the
 * Database in finally, also on failure. Errors are printed, not thrown: getAlertsInfo returns the
 * rows read so far, or an empty list, and the write methods return a failure message instead of
 * the success text. Ids arrive as strings and are parsed to int, so a non-numeric id takes the
 * error path.
 */
package com.elviren.webclient.bo;

import com.elviren.webclient.util.db.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the ALERTS table: each alert's name, type, handler class and status. Every alert
 * is a Map with the keys alertId, alertName, alertType, alertHandler and status.
 */
public class BoAlerts {

	/**
	 * All alerts, or (single) a list holding the one alert with the given id.
	 */
	public List getAlertsInfo(boolean single, String id) {
		List alerts = new ArrayList();
		Database database = null;
		try {
			database = new Database();
			StringBuffer query = new StringBuffer("SELECT ALERT_ID, ALERT_NAME, ALERT_TYPE, ALERT_HANDLER, STATUS FROM ALERTS");
			// The WHERE clause must come before ORDER BY, so the pieces are appended in this
			// order.
			if (single) {
				query.append(" WHERE ALERT_ID=?");
			}
			query.append(" ORDER BY ALERT_ID");
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			if (single) {
				// The parameter exists only when single is set; otherwise id is ignored and may be
				// null.
				ps.setInt(1, Integer.parseInt(id));
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Map alert = new HashMap();
				// Columns are read as strings whatever their type, so alertId holds text such as
				// "3".
				alert.put("alertId", rs.getString("ALERT_ID"));
				alert.put("alertName", rs.getString("ALERT_NAME"));
				alert.put("alertType", rs.getString("ALERT_TYPE"));
				alert.put("alertHandler", rs.getString("ALERT_HANDLER"));
				alert.put("status", rs.getString("STATUS"));
				alerts.add(alert);
			}
			rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return alerts;
	}

	/**
	 * Adds an alert, active, under the next ALERTS id.
	 */
	public String saveAlert(String name, String type, String handler) {
		Database database = null;
		try {
			database = new Database();
			PreparedStatement ps = database.createPreparedStatement("INSERT INTO ALERTS (ALERT_ID, ALERT_NAME, ALERT_TYPE, ALERT_HANDLER, STATUS) VALUES (?,?,?,?,?)");
			// BoIdGenerator gives the id for the table named "ALERTS"; a new alert always starts
			// as "Active".
			ps.setInt(1, BoIdGenerator.getNextVal("ALERTS"));
			ps.setString(2, name);
			ps.setString(3, type);
			ps.setString(4, handler);
			ps.setString(5, "Active");
			ps.executeUpdate();
			return "Alert saved successfully";
		} catch (Exception e) {
			e.printStackTrace();
			return "Error occured while saving the alert";
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public String saveEditAlert(String id, String name, String type, String handler, String status) {
		Database database = null;
		try {
			database = new Database();
			PreparedStatement ps = database.createPreparedStatement("UPDATE ALERTS SET ALERT_NAME=?, ALERT_TYPE=?, ALERT_HANDLER=?, STATUS=? WHERE ALERT_ID=?");
			ps.setString(1, name);
			ps.setString(2, type);
			ps.setString(3, handler);
			ps.setString(4, status);
			// The id is parameter 5 because the WHERE placeholder follows the four SET ones.
			ps.setInt(5, Integer.parseInt(id));
			ps.executeUpdate();
			return "Alert updated successfully";
		} catch (Exception e) {
			e.printStackTrace();
			return "Error occured while updating the alert";
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public String deleteAlerts(String[] alertIds) {
		Database database = null;
		try {
			database = new Database();
			PreparedStatement ps = database.createPreparedStatement("DELETE FROM ALERTS WHERE ALERT_ID=?");
			// One statement is reused with a new id each time; a failure stops the loop, skips the
			// remaining ids and returns the error message, while an empty array deletes nothing
			// and still reports success.
			for (int i = 0; i < alertIds.length; i++) {
				ps.setInt(1, Integer.parseInt(alertIds[i]));
				ps.executeUpdate();
			}
			return "Alert(s) deleted successfully";
		} catch (Exception e) {
			e.printStackTrace();
			return "Error occured while deleting the alert(s)";
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
