/*
 * Appends one line per call, with the current minute, the error text and the message, to a file
 * named for the current day, so all calls on one day share a file.
 */
package com.elviren.app;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logs {

	public static void writeLogs(String strMessage, String strError) {
		
		DateFormat df = new SimpleDateFormat("ddMMMyyyy");
		String strFile = df.format(new Date());
		strFile = "logs" + java.io.File.separator + strFile + ".log";
	
	 	DateFormat dflog = new SimpleDateFormat("yyyy-MM-dd HH:mm");
 		String strTime = dflog.format(new Date());
	    try 
	    {
	      // The true flag opens the file in append mode; the logs directory must already exist,
	      // else the writer throws and only a stack trace is printed.
	      FileWriter fw = new FileWriter(strFile, true); 
	      fw.write(strTime + " | ERROR : " + strError + " | MESSAGE : " +  strMessage + "\n");
	      fw.close();
	    } 
	    catch (Exception e) 
	    {
	      e.printStackTrace();
	    }
	  }
	    public static void main(String[] args) {
	    	
	    	Logs.writeLogs("test message","error");
	    	
	    }
	}
