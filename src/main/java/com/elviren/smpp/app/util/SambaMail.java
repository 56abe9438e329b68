package com.elviren.smpp.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One bulk mail read from an .elm file: the HTML body, the sender and subject (null when the
 * file leaves them empty) and the list of recipient addresses.
 */
public class SambaMail {

	private String message;
	private String from;
	private String subject;
	private List email;

	public SambaMail() {
		email = new ArrayList();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List getEmail() {
		return email;
	}
}
