package com.elviren.webclient.data;

/**
 * An entry of the process log: when a bulk source started or stopped.
 */
public class DoProcess {
	private String dateTime;
	private String message;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
