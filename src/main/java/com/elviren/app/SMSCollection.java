/*
 * Reads database settings from cconnect.conf once, then returns table rows and delivery reports as
 * Vectors: the first element is a header vector and the later elements are rows. Each query method
 * opens its own connection through getConnection and closes it through closeConnection. The row
 * readers call getMetaInfo first, so only the Name, MobileNo and Address columns are copied.
 * db.source chooses between Excel sheet names, written [name$], and plain table names. Every
 * method reassigns the shared con, stmt and rs fields.
 */
package com.elviren.app;

import com.elviren.conf.log4j.CategoryIntf;
import com.elviren.conf.log4j.Configure;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SMSCollection {

	Connection con;
	Statement stmt;
	ResultSet rs;
	ResultSetMetaData resultData;
	String source, driver, url, protocol, user, pass, dsn,tableName;
	/**
	 * Static, so the table name built by the last getUserData call is shared by every instance.
	 */
	static String nameString;
	private static CategoryIntf cat =Configure.getCategory("com.elviren.app.SMSCollection");
	/**
	 * On a missing or unreadable file the error is printed and every setting stays null, so later
	 * connections fail.
	 */
	public SMSCollection()
	{
		try
		{
		
			Properties userprop=new Properties();
			FileInputStream fin=new FileInputStream("cconnect.conf");
			userprop.load(fin);
			source=userprop.getProperty("db.source");					
			driver=userprop.getProperty("db.driver");
			protocol=userprop.getProperty("db.protocol");
			user=userprop.getProperty("db.user");
			pass=userprop.getProperty("db.password");
			dsn=userprop.getProperty("db.dsn");
			url=protocol+dsn;
		}
		catch(FileNotFoundException fe)
		{
			System.out.println("DB properties file not found");
		}
		catch(IOException ie)
		{
			System.out.println("I/O Error");
		}
		catch(Exception ue)
		{
			System.out.println("unknown Exception"+ue);
		} 		
		
	}

	/**
	 * Opens a new connection on each call; on a missing driver or a connection error it returns
	 * null, and callers catch the NullPointerException that follows.
	 */
	public Connection getConnection()
	{
		try
		{
			Class.forName(driver);   
			Connection conn = DriverManager.getConnection(url, user,pass);
			return conn;
		}
		catch(ClassNotFoundException ce)
		{
			System.out.println("Driver not found"+ce);
			return null;
		}
		catch (SQLException se)
		{
			System.out.println("Problem with the SQL Connection"+se);
			return null;
		}
	}

	public void closeConnection(Connection conn)
	{           
		try
		{
			if (conn !=null)
				conn.close();
		}
		catch(Exception e)
		{
			System.out.println("Error in closing connection"+e);
		}
	}
	
	
	// Sets all the messages in the offers, greetings and promotions sheets to sent status
	public boolean setTrue()
	{
		try
		{
			
			// The three updates run in order on one statement; a failure leaves the later sheets
			// unchanged, and true is returned either way.
			con=getConnection();
			stmt=con.createStatement();
			
			String query = "UPDATE [offers$] SET Sent='t'";
			stmt.executeUpdate(query);

			query = "UPDATE [greetings$] SET Sent='t'";
			stmt.executeUpdate(query);
			query = "UPDATE [promotions$] SET Sent='t'";
			stmt.executeUpdate(query);
			
		}
		catch(SQLException se)
		{
			closeConnection(con);
			cat.setInfo("Error setting all the messages to true"+se.getMessage());
		}
		catch(java.lang.NullPointerException pe)
		{
			closeConnection(con);
		}
		closeConnection(con);
		return true;
	}
	
	// Marks the row with the given name and mobile number as not sent
	public boolean updateStatusFalse(String strTableName,String strName,String strMobile)
	{

		
		// Only the table name is concatenated into the SQL; name and number are bound, and a row
		// is reset only when both match. True is returned even on failure.
		strTableName = "[" + strTableName + "$]";
		con=getConnection();
		try
		{
			String query = "UPDATE " + strTableName + " SET Sent='f' where Name=? and MobileNo=?";
			PreparedStatement pstmt = con.prepareStatement(query);
			stmt = pstmt;
			pstmt.setString(1, strName);
			pstmt.setString(2, strMobile);
			int count = pstmt.executeUpdate();
			cat.setInfo("No of messages to be sent: " + count);
			closeConnection(con);
		}
		catch(SQLException se)
		{
			cat.setInfo("Couldn't update sent message status: " + se.getMessage());
			closeConnection(con);
		}
		catch(java.lang.NullPointerException pe)
		{
			cat.setInfo("Error updating the sent status to true"+pe.getMessage());
			closeConnection(con);
		}
		return true;
	}
	
	/**
	 * Matches on MobileNo alone, so every row with that number is marked sent, whatever its name;
	 * true is returned even when the update fails.
	 */
	public boolean updateStatusTrue(String strTableName,String strMobile)
	{

		strTableName = "[" + strTableName + "$]";
		
		try

		{
			con=getConnection();
			String query = "UPDATE " + strTableName + " SET Sent='t' where MobileNo=?";
			PreparedStatement pstmt = con.prepareStatement(query);
			stmt = pstmt;
			pstmt.setString(1, strMobile);
			pstmt.executeUpdate();
			stmt.close();
			closeConnection(con);
		}
		catch(SQLException se)
		{
			cat.setInfo("Error updating the sent status to true"+se.getMessage());			
		}
		catch(java.lang.NullPointerException pe)
		{
			cat.setInfo("Error updating the sent status to true"+pe.getMessage());
		}
		return true;
	}
	// Returns the column names followed by every row of the table that has no empty column
	public Vector getUnsentResults(String strTableName)
	{
	
		// The Sent column is never consulted: every row is read, and only rows with a value in
		// each header column are kept. If source is neither recognised value, both SELECTs fail
		// and the result holds just an empty header.
		String strNameString = "";
		Vector vecResults = new Vector();
		if (source.equals("excelsheet"))
			strNameString = "[" + strTableName + "$]";
		if (source.equals("database"))
			strNameString = " " + strTableName;
		// SELECT * fetches every column, but only the names getMetaInfo returned are copied, in
		// its order.
		Vector vecNames = getMetaInfo(strNameString);
		vecResults.addElement(vecNames);
		try
		{
			con=getConnection();
			stmt=con.createStatement();
			String query = "SELECT * from " + strNameString;
			rs=stmt.executeQuery(query);
			boolean blNull = false;
			while(rs.next())
			{
				Vector vecData = new Vector();
				for (int i = 0; i < vecNames.size(); i++)
				{
					String strColumnName = vecNames.elementAt(i).toString();
					String strValue = rs.getString(strColumnName);
					// One null drops the whole row, e.g. Name "A" with MobileNo null; blNull is
					// reset after each row so the next one is judged alone.
					if (strValue == null)
						blNull = true;
					vecData.addElement(strValue);
				}
				if(!blNull)
				{
					vecResults.addElement(vecData);
				}
				blNull = false;
				
			}
			rs.close();
			stmt.close();
			closeConnection(con);
			return vecResults;
		}
		catch(SQLException se)
		{
			System.out.println(se.getMessage());
			closeConnection(con);
		}
		catch(java.lang.NullPointerException pe)
		{
			closeConnection(con);
		}
		return vecResults;
	}
	//This method is for getting the column names which we are going to use for template which is jtable header
	public Vector getMetaInfo(String strName)
		{
			System.out.println(strName);
			int columns = 0;
			Vector datavec = new Vector();
			
		try
		{
			con=getConnection();
			stmt=con.createStatement();
			// Run only for its metadata, so the header is normally Name, MobileNo, Address; if any
			// of these columns is missing the query fails and an empty header comes back.
			String query = "SELECT Name,MobileNo,Address from " + strName;
			rs=stmt.executeQuery(query);
			resultData=rs.getMetaData();
			columns = resultData.getColumnCount();
			String names;
			for(int i=1;i<=columns;i++)
			{	
				names = resultData.getColumnName(i);
				datavec.addElement(names);					
			}
			closeConnection(con);
			return datavec;
		}
		catch(SQLException se)
		{
			System.out.println(se.getMessage());
			closeConnection(con);
		}
		catch(java.lang.NullPointerException pe)
			{
				closeConnection(con);
			}
		return datavec;
	}
	
	/**
	 * "report" is a reserved name that reads report.txt instead of the data source. Each data row
	 * is a Boolean selection flag followed by Name, MobileNo and Address. SMSSend.sendMessage
	 * reads this layout as columns 0, 1 and 2.
	 */
	public Vector getUserData(String strTableName, boolean blnCheck)	
	{

		// Checked before db.source is read, so reports come from the file even without a
		// configured source.
		if (strTableName.equals("report"))
		{
			return getReports();
		}
		
		if (source.equals("excelsheet"))
			nameString  = "[" + strTableName + "$]";
		if (source.equals("database"))
				nameString = " " + strTableName;
		
		// The header has no entry for the selection flag, so each row is one element longer than
		// it.
		Vector vecNames = getMetaInfo(nameString);
		Vector vecResults = new Vector();
		vecResults.addElement(vecNames);
		boolean result=true;		
		try
		{
			con=getConnection();
			stmt=con.createStatement();
			
			String query = "SELECT * from " + nameString;
			
			rs=stmt.executeQuery(query);
			boolean blNull = false;
			while(rs.next())
			{
				Vector vecData = new Vector();
				// Every row gets the same flag, so the caller decides whether all rows start
				// ticked or none.
				Boolean blSelect = new Boolean(blnCheck);
				vecData.add(blSelect);
				for (int i = 0; i < vecNames.size(); i++)
				{
					String strColumnName = vecNames.elementAt(i).toString();
					String strValue = rs.getString(strColumnName);
					if (strValue == null)
						blNull = true;
					vecData.addElement(strValue);
				}
				if(!blNull)
				{
					vecResults.addElement(vecData);
				}
				blNull = false;
			}
			rs.close();
			stmt.close();
			closeConnection(con);
			return vecResults;
		}
		catch(SQLException ee)
		{
			closeConnection(con);
		}
		catch(java.lang.NullPointerException pe)
			{
				closeConnection(con);
			}
		return vecResults;
		
	}	
	
	// This method is for getting reports and based on that what the states of the messages i.e. SMS Center not reachable, reached to mobile etc
	
	public Vector getReports()
	{
		// The header does not depend on the file, so a missing report.txt still yields a
		// one-element vector.
		Vector vecHead = new Vector();
		vecHead.addElement("Recipient");
		vecHead.addElement("Time Stamp");
		vecHead.addElement("Status");
		vecHead.addElement("Message Template");
		Vector vecReports = new Vector();
		vecReports.addElement(vecHead);
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader (new FileInputStream("report.txt")));
			String line;
			while ((line = br.readLine()) != null)
			{
				Vector vecData = new Vector();
				// StringTokenizer skips empty fields, so an empty field shifts every later
				// position. From a|b|c|d|e|f|g|h it keeps b as recipient, e as time, g as status
				// and h as template.
				StringTokenizer reportToken = new StringTokenizer (line, "|");
				String unwanted = reportToken.nextToken();
				String mobile = reportToken.nextToken();
				unwanted = reportToken.nextToken();
				unwanted = reportToken.nextToken();
				String time =  reportToken.nextToken();
				unwanted = reportToken.nextToken();
				// A line with fewer than seven fields throws NoSuchElementException, which the
				// IOException handler does not catch.
				String status =  reportToken.nextToken();
				// A line written without a template (GsmMultiConnect) ends after the status.
				String message = reportToken.hasMoreTokens() ? reportToken.nextToken() : "";
				vecData.addElement(mobile);
				vecData.addElement(time);
				vecData.addElement(status);
				vecData.addElement(message);
				vecReports.addElement(vecData);
			}
			return vecReports;
		}
		catch (IOException ie)
		{
		}
		return vecReports;
	}
	
	
				
	


}
