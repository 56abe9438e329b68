/*
 * Loads database settings from a properties file and opens a connection when constructed, ending
 * the process if the file, driver or connection cannot be obtained. getSendMessage chooses a reply
 * from the first element of a vector.
 */
package com.elviren.app;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

public class PullBusiness {

	/**
	 * Static, so each new instance replaces the connection seen by all instances.
	 */
	static Connection con;
	static Statement stmt;
	static ResultSet rs;
	static ResultSetMetaData resultData;
	String source, driver, url, protocol, user, pass, dsn, tableName;
	static String nameString;

	
	public PullBusiness() {
		try {
			Properties userprop = new Properties();
			// Resolved against the working directory, using the platform's path separator.
			FileInputStream fin = new FileInputStream("com" + java.io.File.separator + "elviren" + java.io.File.separator + "app" + java.io.File.separator + "smsdb.properties"); 
			userprop.load(fin);
			source=userprop.getProperty("SOURCE");
			driver = userprop.getProperty("DRIVER");
			protocol = userprop.getProperty("PROTOCOL");
			user = userprop.getProperty("USERNAME");
			pass = userprop.getProperty("PASSWORD");
			dsn = userprop.getProperty("DSN");
			url = protocol + dsn;
                 
		} catch (FileNotFoundException fe) {
			System.out.println("File not found");
			System.exit(0);
		} catch (IOException ie) {
			System.out.println("I/O Error");
		}
		try {
			Class.forName(driver);
			con = DriverManager.getConnection(url, user, pass);
		} catch (ClassNotFoundException ce) {
			System.out.println("Driver not found");
			System.exit(0);
		} catch (SQLException se) {
			System.out.println("Problem with the SQL Connection");
			System.exit(0);
		}
	}
	
	public String getSendMessage(Vector vecMessages) {
		
		// An empty vector throws here, outside the try; a null first element is caught below.
		String strName = (String)vecMessages.elementAt(0);
		String strSendMessage;
		try { 
			// The match ignores case: "ONE" yields "two" and any other text yields "three", while
			// a null name throws inside the try and yields "error".
			if(strName.equalsIgnoreCase("one"))  strSendMessage = "two";
			else  strSendMessage = "three";
		}
		catch(Exception se) {
			System.out.println(se.getMessage());
			strSendMessage = "error";
		}
		return strSendMessage;
	}
	

}
