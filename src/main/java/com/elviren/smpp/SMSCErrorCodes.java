/*
 * Maps numeric SMSC error codes to readable text for logging. The table is filled once in a static
 * initializer and read through getError.
 */
package com.elviren.smpp;

import java.util.HashMap;
import java.util.Map;

public class SMSCErrorCodes
{
	/**
	 * Keyed by boxed Integer codes. Only the static block writes to it, so it is read-only once
	 * the class has been initialized.
	 */
	private static Map _errorCodes = new HashMap();

	/**
	 * The codes are not contiguous: 9, 16, 18 and 22 through 50, among others, have no entry.
	 */
	static
	{
		// Zero maps to a no-response text rather than to success, so a caller that passes a zero
		// status gets that message.
		_errorCodes.put(new Integer(0),"No response from server");
	    _errorCodes.put(new Integer(1),"Message Length is invalid");
	    _errorCodes.put(new Integer(2),"Command Length is invalid");
	    _errorCodes.put(new Integer(3),"Invalid Command ID");
	    _errorCodes.put(new Integer(4),"Incorrect BIND Status for given command");
	    _errorCodes.put(new Integer(5),"ESME Already in Bound State");
	    _errorCodes.put(new Integer(6),"Invalid Priority Flag");
	    _errorCodes.put(new Integer(7),"Invalid Registered Delivery Flag");
	    _errorCodes.put(new Integer(8),"System Error");
	    _errorCodes.put(new Integer(10),"Invalid Source Address");
	    _errorCodes.put(new Integer(11),"Invalid Dest Addr");
	    _errorCodes.put(new Integer(12),"Message ID is invalid");
	    _errorCodes.put(new Integer(13),"Bind Failed");
	    _errorCodes.put(new Integer(14),"Invalid Password");
	    _errorCodes.put(new Integer(15),"Invalid System ID");
	    _errorCodes.put(new Integer(17),"Cancel SM Failed");
	    _errorCodes.put(new Integer(19),"Replace SM Failed");
	    _errorCodes.put(new Integer(20),"Message Queue Full");
	    _errorCodes.put(new Integer(21),"Invalid Service Type");
	    _errorCodes.put(new Integer(51),"Invalid number of destinations");
	    _errorCodes.put(new Integer(52),"Invalid Distribution List name");
	    _errorCodes.put(new Integer(64),"Destination flag is invalid");
	    _errorCodes.put(new Integer(66),"Invalid 'submit with replace' request");
	    _errorCodes.put(new Integer(67),"Invalid esm_class field data");
	    _errorCodes.put(new Integer(68),"Cannot Submit to Distribution List");
	    _errorCodes.put(new Integer(69),"submit_sm or submit_multi failed");
	    _errorCodes.put(new Integer(72),"Invalid Source address TON");
	    _errorCodes.put(new Integer(73),"Invalid Source address NPI");
	    _errorCodes.put(new Integer(80),"Invalid Destination address TON");
	    _errorCodes.put(new Integer(81),"Invalid Destination address NPI");
	    _errorCodes.put(new Integer(83),"Invalid system_type field");
	    _errorCodes.put(new Integer(84),"Invalid replace_if_present flag");
	    _errorCodes.put(new Integer(85),"Invalid number of messages");
	    _errorCodes.put(new Integer(88),"Throttling error (ESME has exceeded allowed message limits)");
	    _errorCodes.put(new Integer(97),"Invalid Scheduled Delivery Time");
	    _errorCodes.put(new Integer(98),"Invalid message validity period (Expiry time)");
	    _errorCodes.put(new Integer(99),"Predefined Message Invalid or Not Found");
	    _errorCodes.put(new Integer(100),"ESME Receiver Temporary App Error Code");
	    _errorCodes.put(new Integer(101),"ESME Receiver Permanent App Error Code");
	    _errorCodes.put(new Integer(102),"ESME Receiver Reject Message Error Code");
	    _errorCodes.put(new Integer(103),"query_sm request failed");
	    _errorCodes.put(new Integer(192),"Error in the optional part of the PDU Body.");
	    _errorCodes.put(new Integer(193),"Optional Parameter not allowed");
	    _errorCodes.put(new Integer(194),"Invalid Parameter Length.");
	    _errorCodes.put(new Integer(195),"Expected Optional Parameter missing");
	    _errorCodes.put(new Integer(196),"Invalid Optional Parameter Value");
	    _errorCodes.put(new Integer(254),"Delivery Failure (used for data_sm_resp)");
	    // 255 is a regular entry with a generic text, not a fallback for codes that are missing
	    // from the table.
	    _errorCodes.put(new Integer(255),"Unknown Error");
	}

	/**
	 * Boxes the code and looks it up. Codes without an entry return null rather than a default, so
	 * getError(88) gives the throttling text while getError(9) gives null, and callers must handle
	 * that.
	 */
	public static String getError(int errorCode)
	{
		return (String)_errorCodes.get(new Integer(errorCode));
	}
}
