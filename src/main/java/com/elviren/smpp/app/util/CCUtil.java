package com.elviren.smpp.app.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Different utilities for CC
 */
public class CCUtil {
	
	/**
	 * Holds the Runtime fetched by the most recent getMemoryInfo call.
	 */
	private static Runtime runtime;
	
	/**
	 * Utility method. This method check the current time with the message
     * start and end hour and minute. <br>
     * If messages are configured to be send at a specific time each day, 
     * then this method must be called at each time a message is tried to systemize.
     * 
     * @return True if time checking is disabled, or if the current time
     * is equal or between the {@code message}-start-hour, {@code message}-start-minute,
     * {@code message}-end-hour and {@code message}-end-minute, otherwise return false.
     */
	public static boolean isRightTime() {
        // check to see if we are in a valid time to receive messages
        boolean checkRightTime = Configuration.getPropertyAsBoolean("enable-time");
		if (checkRightTime == false) {
    		return true;
    	}
		// Read message start and end time from configuration file
        int startHour = getIntProperty("message-start-hour", 6);
        int startMinute = getIntProperty("message-start-minute", 30);
        int endHour = getIntProperty("message-end-hour", 23);
        int endMinute = getIntProperty("message-end-minute", 59);
		// Get now hour and minute, users time
		java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Hours and minutes come from the default time zone through the Date getters.
        int currentHour = calendar.getTime().getHours();
        int currentMinute = calendar.getTime().getMinutes();
        // The window is inclusive at both ends, 06:30 to 23:59 by default, and it cannot wrap past
        // midnight. With start 22 and end 2, hour 23 is above 2 and hour 1 is below 22, so the
        // method always returns false.
        if ((currentHour > endHour ) || (currentHour < startHour )) {
        	return false;
        }
        if (currentHour == startHour) {
            if (currentMinute < startMinute) {
                return false;
            }
        }
        if (currentHour == endHour) {
            if (currentMinute > endMinute) {
                return false;
            }
        }
        return true;
    }
	
	/**
	 * Utility method.
	 */
	private static int getIntProperty(String propName, int defaultValue)
    {
        // A non-numeric configured value throws NumberFormatException.
        return Integer.parseInt(Configuration.getProperty(propName, Integer.toString(defaultValue)));
    }
	
	/**
	 * @return Return application memory information as "total:used:max".
	 */
	public static String getMemoryInfo()  {
		runtime = Runtime.getRuntime();
		// Values are in bytes, held as floats, so the text reads like "1.6777216E7:...". Used
		// memory is total minus free.
		float totalVMMemory = runtime.totalMemory();
		float freeVMMemory = runtime.freeMemory();
		float usedVMMemory = totalVMMemory - freeVMMemory;
		float maxVMMemory = runtime.maxMemory();

		return new StringBuffer(String.valueOf(totalVMMemory)).append(":").
		       append(usedVMMemory).append(":").append(maxVMMemory).toString();
	}
	
	/**
	 * @return Return a map of service names to service ids.
	 */
	public static Map getServiceObjects() {
		// A new map is built on each call. The ids are strings and are not contiguous.
		Map objects = new HashMap();
		objects.put("FileMonitor", "1");
		objects.put("DatabaseMonitor", "2");
		objects.put("SMSCService", "3");
		objects.put("RequestMonitor", "4");
		objects.put("MailMonitor", "5");
		objects.put("LinkMonitor", "6");
		objects.put("QueueMonitor", "13");
		
		objects.put("MQMonitor", "21");
		
		return objects;
	}
}
