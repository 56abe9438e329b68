/*
 * Prints the current local date and time once, formatted as month:day:year:hour:minute:second.
 */
package com.elviren.smpp.app.db;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatCheck {
	
	
	public static void main(String[] args){
		
		// HH is a 24-hour clock, the same layout as the mm:dd:yyyy:HH24:MI:SS dates the database
		// monitor stores.
		SimpleDateFormat formatter = new SimpleDateFormat("MM:dd:yyyy:HH:mm:ss");
		
		System.out.println(formatter.format(new Date()));
		
		
	}

}
