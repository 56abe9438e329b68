/*
 * Runs a daily appointment reminder loop in the calling thread. RunThreadInner reads connection
 * settings and a run time from cconnect.conf, then repeatedly computes the delay until that time
 * of day and sleeps. On a pass where the delay is exactly zero, it queries the appointment sheet
 * for today's date and sends one SMS per row through SMSSend. run has no normal exit, so runThread
 * returns only if construction or the loop throws.
 */
package com.elviren.app;

import com.elviren.conf.log4j.CategoryIntf;
import com.elviren.conf.log4j.Configure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RunThread {

	
	/**
	 * The Class <code>RunThreadInner</code> prepares the appointment
	 * messages for the Users at the configured time of day
	 */
	public class RunThreadInner implements Runnable{
		Connection con; // The connection to the Database
		Statement stmt;  // The statement that will execute all the querie
		ResultSet rs;	// ResultSet of the database
		ResultSetMetaData resultData;  // Meta Data of the Table
		/**
		 * strTime holds time.run as an hour and a minute separated by a colon, for example
		 * "09:30".
		 */
		String source, driver, url, protocol, user, pass, dsn, tableName,strTime,nameString; 
		String strPeriod=null;	// Period of the run, read from time.period
		/** Logging category */
		private CategoryIntf cat = Configure.getCategory("com.elviren.app.SMSCollection"); 		
		SMSSend sms=null; // Instance of the SMs send class
		
		public void run() {
				
			while(true)	{
				// Getting the current Date
				String strDate = null;
				Calendar cal = Calendar.getInstance();
				System.out.println("Minute " + Calendar.MINUTE + " Second " + Calendar.SECOND +  " Time is " + cal.getTime() );
				int day = cal.get(Calendar.DATE);
				String strDate1 = null;
				if (day < 10)
					strDate1 = "0" + day;
				else
					strDate1 = day + "";
				int month = cal.get(Calendar.MONTH);
				// Calendar.MONTH counts from zero, so adding one gives 1 to 12 for the mm/dd/yyyy
				// string below.
				month++;
				String strDate2;
				if (month < 10)
					strDate2 = "0" + month;
				else
					strDate2 = "" + month;
				int year = cal.get(Calendar.YEAR);
				strDate = strDate2 + "/" + strDate1 + "/" + year;
				
				// Sperating the time 
				StringTokenizer st = new StringTokenizer(strTime,":");
				// A missing time.run leaves strTime null, so the tokenizer throws and run ends.
				int intHour = Integer.parseInt(st.nextToken().trim());
				int intMinute = Integer.parseInt("06");
				int intMinute2 = Integer.parseInt(st.nextToken().trim());
			
				// Seconds since midnight; "09:30" gives 9*3600 + 30*60 = 34200.
				long lexecTime = intHour*3600 + intMinute2*60;
				int curHour = cal.get(Calendar.HOUR_OF_DAY);
				int curMinute = cal.get(Calendar.MINUTE);
				long lCurTime = cal.get(Calendar.SECOND);
				lCurTime += curHour*3600 + curMinute*60;
				String strCurTime = curHour + ":" + curMinute;
				// At 10:00:00 lCurTime is 36000, so the delay is -1800 s, which becomes -1800000
				// ms and then 84600000 ms, the wait until the same time the next day.
				long lDelay  = lexecTime - lCurTime;
				lDelay = lDelay * 1000;
				if(lDelay < 0 ) lDelay += 86400000;
			
				System.out.println("Sending scheduled message after " + lDelay + " milliseconds");
        			try {
        				// After each sleep the loop recomputes, and the reminder goes out only on
        				// a pass where the current second equals the run time.
        				if(lDelay == 0)
						{
							System.out.println("coming till here");
							sendMessage(strDate);
							//Sleeping for a minute so that it runs only once at the scheduled time
					 		Thread.currentThread().sleep(60000);
						}
						else
						Thread.currentThread().sleep(lDelay);
			       	}
			       	catch(Exception e1) {}
			}  
		}
		/**
		 * Returns null on any driver or connection failure; sendMessage then throws at
		 * createStatement, and its catch ends the call.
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
			try
			{
				if(con != null)
				con.close();
			}
			catch(Exception e)
			{
				System.out.println("Error in closing connection"+e);
			}
			
		}
		/**
		 * Returns time.period as read, or null if the key is absent or the file could not be read.
		 */
		public String getPeriod() {
			return strPeriod;
		}
	
		/**
		 * Sends the reminder to all the users having an appointment on the current day
		 * @param strDate Current Date
		 */
		public void sendMessage(String strDate)  {
		       System.out.println("Starting to send Message");
				try {
					con = getConnection();
					stmt = con.createStatement();
					// Selects rows of the appointment sheet whose Date, formatted as mm/dd/yyyy,
					// equals strDate.
					String strQuerie = "Select * from [appointment$] where " + "Format$(Date,'mm/dd/yyyy')='" + strDate + "'" ; 	
					rs = stmt.executeQuery(strQuerie);
					System.out.println(strQuerie);
										
					Vector vMessages = new Vector();
			
					// Each row adds five values in a fixed order: Name, MobileNo, Date, Doctor,
					// Time.
					while(rs.next()) {
						
						String strName = rs.getString("Name");
						vMessages.addElement(strName);
						String strMobNo =  rs.getString("MobileNo");
						vMessages.addElement(strMobNo);
						String strDate1 = rs.getString("Date");
						vMessages.addElement(strDate1);
						String strDoc = rs.getString("Doctor");
						vMessages.addElement(strDoc);
						String strTime = rs.getString("Time");
						vMessages.addElement(strTime);
					}
					// The results and the connection are closed before any SMS is sent.
					rs.close();
					stmt.close();
					closeConnection(con);
					System.out.println(vMessages);
					// Steps one row at a time: the second row starts at index 5, with its doctor
					// at 8 and its time at 9.
					for(int i = 0 ; i < vMessages.size(); i+=5) {
						String strMessage = "Dear " + vMessages.elementAt(i) + " your appointment with " + vMessages.elementAt(i+3) + " has been fixed at " + vMessages.elementAt(i+4) + "."; 
						String strMobile =(String)vMessages.elementAt(i+1);
						Vector vMobile = new Vector();
						vMobile.addElement(strMobile);
						sms.gsmSendMessage(vMobile, strMessage);
					} 
				} 
				catch(Exception ex) {
					// Any failure, including one during sending, skips the remaining rows.
					System.out.println("Exception " + ex);
				}  
		}
		
		/**
		 * Reads cconnect.conf from the working directory; on any failure a message is printed and
		 * unread settings stay null.
		 */
		public RunThreadInner() {
			
			try {	
				
			sms=SMSSend.getInstance();
			Properties userprop = new Properties();
			FileInputStream fin = new FileInputStream("cconnect.conf");
			userprop.load(fin);
			source=userprop.getProperty("db.source");
			driver = userprop.getProperty("db.driver");
			protocol = userprop.getProperty("db.protocol");
			user = userprop.getProperty("db.user");
			pass = userprop.getProperty("db.password");
			dsn = userprop.getProperty("db.dsn");
			strTime = userprop.getProperty("time.run");
			strPeriod = userprop.getProperty("time.period");
			url = protocol + dsn; 
			
			}
			catch(FileNotFoundException fe) {
				System.out.println("File not found");
			}
			catch(IOException ie) {
				System.out.println("I/O Error");
			}
			catch(Exception ie) {
				System.out.println("Exception " + ie);
			}
			
		} 
		
	}
	
	/**
	 * Runs the scheduler in the current thread
	 */
	 
	public void runThread() {
		
		try {
		// run is called directly, not on a new thread, so this blocks the caller.
		RunThreadInner obj = new RunThreadInner();
		obj.run();
		}
		catch(Exception e){
			System.out.println("Error in running the thread" + e);
		}
		
	}
	
}
