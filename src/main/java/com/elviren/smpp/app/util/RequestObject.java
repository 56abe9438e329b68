/*
 * Serializable pair of an int type code and an arbitrary request object, both fixed at
 * construction.
 */
package com.elviren.smpp.app.util;

import java.io.Serializable;

public class RequestObject implements Serializable{
	
	private int _type;
	
	private Object _request;
	
	public RequestObject(int type, Object request) {
		_type = type;
		_request = request;
	}
	
	public Object getRequest() {
		return _request;
	}
	
	public int getType () {
		return _type;
	}

}
