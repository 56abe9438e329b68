/*
 * Writes one Message at a time into the BACKUP_MESSAGE table of the "derby" database through a
 * prepared insert. The handle is opened once when the object is constructed and reopened before an
 * insert whenever it is missing or invalid. Database and SQL errors are only printed, so callers
 * never see a failure.
 */
package com.elviren.smpp.app.db;

import com.elviren.smpp.app.util.Message;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseErrorLogger {
	
	private Database database;

	/**
	 * A failure here only prints the stack trace and leaves database null; the first logMessage
	 * call then opens it.
	 */
	public DatabaseErrorLogger() {
		super();
		try {
			database = new Database("derby");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void logMessage(Message message) {
		
		StringBuffer query = new StringBuffer("");
		query.append("Insert into BACKUP_MESSAGE (mobile, message, info, datacoding, schtime, regdel, priority)");
		query.append("values(?,?,?,?,?, ?, ?)");
		
		try {
			// The store is closed after each insert, so it is opened again for the next one.
			if (database == null || !database.isValid()) {
				database = new Database("derby");
			}
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			
			ps.setString(1, message.getMobile());
			ps.setString(2, message.getMessage());
			ps.setString(3, message.getInfoAsString());
			// The data coding column holds 8 for Unicode messages and 0 otherwise.
			ps.setInt(4, message.isUnicode()? 8 : 0);
			ps.setString(5, message.getScheduleTime());
			ps.setInt(6, message.getRegisteredDelivery());
			ps.setInt(7, message.getPriority());
			
			ps.execute();
			// The handle is closed after every insert, so each call normally reconnects through
			// the check above.
			database.close();
			
		} catch (DbException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}


}
