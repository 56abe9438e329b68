package com.elviren.app;

import com.elviren.conf.log4j.CategoryIntf;
import com.elviren.conf.log4j.Configure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is used to read data from the
 * DataBase or the Excel Sheet
 */

public class DataBaseValues {
	Connection con; // Connection to the database
	Statement stmt; // Statement that is used to execute the Querie
	ResultSet rs; // ResultSet of the querie
	ResultSetMetaData resultData; // Data on the ResultSet
	String source, driver, url, protocol, user, pass, dsn, tableName; // Database properties
	static String nameString;
	
	/** Logging category */
    private static CategoryIntf cat = Configure.getCategory("com.elviren.app.SMSCollection"); 		

	/**
	 * Reads connection settings from cconnect.conf in the working directory. On any failure only a
	 * message is printed and the fields stay null, so later calls fail instead.
	 */
	public DataBaseValues() {
		try {
			Properties userprop = new Properties();
			FileInputStream fin = new FileInputStream("cconnect.conf");
			userprop.load(fin);
			source=userprop.getProperty("db.source");
			driver = userprop.getProperty("db.driver");
			protocol = userprop.getProperty("db.protocol");
			user = userprop.getProperty("db.user");
			pass = userprop.getProperty("db.password");
			dsn = userprop.getProperty("db.dsn");
			// The url is protocol and dsn joined with no separator. A missing key puts the text
			// "null" into the url.
			url = protocol + dsn; 
        
		} catch (FileNotFoundException fe) {
			System.out.println("DB properties file not found");
		} catch (IOException ie) {
			System.out.println("I/O Error");
		} catch (Exception e) {
			System.out.println("unknown Exception" + e );
		}
	}

	/**
	 * Opens a new connection on every call. Returns null when the driver class cannot be loaded or
	 * the connection fails, so callers must allow for null.
	 */
	public Connection getConnection() {
		try {
			Class.forName(driver);
			Connection con = DriverManager.getConnection(url, user, pass);
			return con;
		} catch (ClassNotFoundException ce) {
			System.out.println("Driver not found" + ce);
			return null;
		} catch (SQLException se) {
			System.out.println("Problem with the SQL Connection" + se);
			return null;
		}
	}

	public void closeConnection(Connection con) {
		try {
			if (con != null)
				con.close();
		} catch (Exception e) {
			System.out.println("Error in closing connection" + e);
		}

	}

	/**
	 * This function returns a list of the MetaInformation
	 * for a table or a Excel sheet 
	 * @param strTable Name of the Table or Excel Sheet
	 * @return List of MetaInformation of a Table or the Excel Sheet ResultMetaData
	 */
	public Vector getMetaInfo(String strTable) {
		System.out.println(strTable);
	
		Vector vData = new Vector();
		try {
		
			// A null connection makes createStatement throw NullPointerException. That is caught
			// below, and the result is an empty Vector.
			con = getConnection();
			stmt = con.createStatement();
			String strQuerie = "SELECT * from " + strTable;
			rs = stmt.executeQuery(strQuerie);
			resultData = rs.getMetaData();
			int columns = resultData.getColumnCount();

			// JDBC column indexes start at 1, so the loop runs from 1 to columns inclusive.
			for (int i = 1; i <= columns; i++) {
				String names = resultData.getColumnName(i);
				vData.addElement(names);
			}
			closeConnection(con);
			return vData;

		} catch (SQLException sqle) {
			System.out.println(sqle.getMessage());
			closeConnection(con);
		} catch (NullPointerException npe) {
			closeConnection(con);
		}
		// Reached only after a caught exception. It returns whatever column names were collected,
		// possibly none.
		return vData;

	}
	/**
	 * This function is used to pull data from the spreadsheet or the Database
	 * by reading the pull fields 
	 * @param strTable Name of the table or the Excel sheet
	 * @param strPullField PatientID value used for the pull
	 * @return Vector of arrays of data based on the table
	 * @throws SQLException when the pull query fails, e.g. a missing table or PatientID column
	 */
	public Vector getPullData(String strTable, String strPullField) throws SQLException {

		// An Excel sheet is addressed as [name$] and a database table by its plain name. A null
		// source throws here, outside the try. A source matching neither keeps the static
		// nameString from an earlier call.
		if(source.equals("excelsheet"))	{		
			nameString = "[" + strTable + "$]";
		}
		if(source.equals("database"))	{
			nameString = " " + strTable;
		}
		Vector vHeaders = getMetaInfo(nameString); // Getting the Vector of MetaData
		Vector vList = new Vector();				// Vector to store all the data
		
		// Getting Current Date
		String strDate = null;
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DATE);
		String strDate1 = null;
		if (day < 10)
			strDate1 = "0" + day;
		else
			strDate1 = day + "";
		int month = cal.get(Calendar.MONTH);
		String strDate2 ;
		if (month < 10)
			strDate2 = "0" + month;
		else
			strDate2 = "" + month;
		int year = cal.get(Calendar.YEAR);
		strDate = strDate2 + "/" + strDate1 + "/" + year;
	
		// Element 0 of the result is always the header Vector, so data rows start at index 1.
		vList.addElement(vHeaders);
		boolean bl = true;

		try {
			// Executing the querie to get the data from the database
			con = getConnection();
			String strQuerie = "SELECT * from " + nameString + " where PatientID=?";
			System.out.println(strQuerie);
			PreparedStatement pstmt = con.prepareStatement(strQuerie);
			stmt = pstmt;
			pstmt.setString(1, strPullField);
			rs = pstmt.executeQuery();
			boolean bNull = false;
			while (rs.next()) {
				System.out.println("test");
				Vector vRecord = new Vector();
				// Columns are read by name in header order, so each record lines up with vHeaders.
				for (int i = 0; i < vHeaders.size(); i++) {

					String names = vHeaders.elementAt(i).toString();
					// If there are any null values in the pull field then we do not store it
					String strValue = rs.getString(names);
					if(strValue == null) bNull = true;
					vRecord.addElement(strValue);

				}
				// A row with any null column is left out entirely. bNull is then reset for the
				// next row.
				if(!bNull) {
					vList.addElement(vRecord);
				}
				bNull = false;
		
			}
			// Skipped when an exception is thrown. In that case only the connection is closed.
			rs.close();
			stmt.close();
			closeConnection(con);
		} catch (SQLException sqle) {
			closeConnection(con);
			throw sqle;
		} catch (NullPointerException npe) {
			closeConnection(con);
		}
		return vList;
	}

	public static void main(String[] args) throws SQLException {
		DataBaseValues dataBase = new DataBaseValues();
		Vector vCheck = dataBase.getPullData("checkupdetails","101");
		System.out.println(vCheck);
		for(int i =1; i < vCheck.size(); i++) {
			Vector vChck = (Vector)vCheck.elementAt(i);
			String strMessage = "Dear "+vChck.elementAt(2);
			System.out.println(strMessage);
		}

	}

}
