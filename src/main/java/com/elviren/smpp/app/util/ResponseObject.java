/*
 * Serializable result holding an error flag, an optional exception, a message and a payload
 * object, all set once through the four-argument constructor that the shorter ones call.
 */
package com.elviren.smpp.app.util;

import java.io.Serializable;

public class ResponseObject implements Serializable {
	
	  private Object _object;
	 
	  private Exception _exception;
	  
	  private String _message;
	  
	  private boolean _error;
	  
	  /**
	   * Error form: message and object stay null.
	   */
	  public ResponseObject (boolean error, Exception e) {
		  this (error, e, null, null);
	  }
	  
	  /**
	   * This and the next constructor report success: error is false and the exception null.
	   */
	  public ResponseObject (String message) {
		  this (false, null, message, null);
	  }
	  
	  public ResponseObject (String message, Object object) {
		  this (false, null, message, object);
	  }
	  
	  public ResponseObject (boolean error, Exception e, String message, Object object) {
		  _error = error;
		  _exception = e;
		  _message = message;
		  _object = object;
	  }
	  
	  public boolean isError () {
		  return _error;
	  }
	  
	  public Exception getException () {
		  return _exception;
	  }
	  
	  public String getMessage () {
		  return _message;
	  }
	  
	  public Object getObject () {
		  return _object;
	  }

}
