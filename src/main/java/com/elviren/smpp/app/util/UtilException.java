/*
 * Checked exception that carries only a text message, no cause.
 */
package com.elviren.smpp.app.util;

public class UtilException extends Exception {
	
	public UtilException (String message) {
		super (message);
	}

}
