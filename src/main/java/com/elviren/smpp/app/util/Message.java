/*
 * Holds one outgoing short message: the recipient mobile, the text, the language, scheduling, the
 * delivery-receipt flag, the priority, the coding fields and the validity, all set by the
 * constructor. The reference, sequence and total-segment numbers are set afterwards through their
 * setters. toString joins every field into one pipe-separated line. The two-argument constructor
 * fills defaults: language "en", empty schedule, info and id, no receipt, and zero priority,
 * codings and validity.
 */
package com.elviren.smpp.app.util;

import java.io.Serializable;

public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int getReference() {
		return reference;
	}

	public void setReference(int reference) {
		this.reference = reference;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getTotalSegments() {
		return totalSegments;
	}

	public void setTotalSegments(int totalSegments) {
		this.totalSegments = totalSegments;
	}

	/**
	 * Priority has no setter, so it can only be given to the full constructor.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Neither constructor sets these three, so they stay 0 until their setters are called.
	 */
	private int reference;
	private int sequence;
	private int totalSegments;

	public Message(String mobile, String message) {
		this(mobile, message, "en", "", false, 0, "", "", 0, 0, 0L);
	}

	public Message(String mobile, String message, String language,
			String scheduleTime, boolean registeredDelivery, int priority,
			String info, String id, int dataCoding, int esmClass, long validity) {
		this.mobile = mobile;
		this.message = message;
		this.dataCoding = dataCoding;
		this.esmClass = esmClass;
		this.info = info;
		this.scheduleTime = scheduleTime;
		// The boolean is stored as 1 or 0, which is the form getRegisteredDelivery returns.
		this.registeredDelivery = (registeredDelivery ? 1 : 0);
		this.priority = priority;
		this.id = id;
		this.language = language;
		this.validity = validity;
	}

	public String getMessage() {
		return message;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMessage(String value) {
		message = value;
	}

	public void setMobile(String value) {
		mobile = value;
	}

	public String getInfoAsString() {
		return info;
	}

	public void setInfoAsString(String value) {
		info = value;
	}

	/**
	 * Unicode depends only on the language: it is true just for "ar" in any letter case, and false
	 * for a null language.
	 */
	public boolean isUnicode() {
		return "ar".equalsIgnoreCase(this.language);
	}

	public int getRegisteredDelivery() {
		return registeredDelivery;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public String getId() {
		return id;
	}

	public int getDataCoding() {
		return dataCoding;
	}

	public String getLanguage() {
		return language;
	}

	public int getEsmClass() {
		return esmClass;
	}

	/**
	 * A null scheduleTime prints as empty, but other null strings print as "null". For example,
	 * new Message("123", "hi") gives "|123|hi|en|0|0|0||0||0|0|0|0".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(id).append("|");
		buffer.append(mobile).append("|");
		buffer.append(message).append("|");
		buffer.append(language).append("|");
		buffer.append(priority).append("|");
		buffer.append(dataCoding).append("|");
		buffer.append(esmClass).append("|");
		buffer.append((scheduleTime == null ? "" : scheduleTime)).append("|");
		buffer.append(registeredDelivery).append("|");
		buffer.append(info).append("|");
		buffer.append(validity).append("|");
		buffer.append(reference).append("|");
		buffer.append(sequence).append("|");
		buffer.append(totalSegments);

		return buffer.toString();
	}

	public long getValidity() {
		return validity;
	}

	public void setValidity(long validity) {
		this.validity = validity;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	private String mobile;
	private String message;
	private String info;
	private boolean unicode;
	private String language;
	private int dataCoding;
	private String scheduleTime;
	private int registeredDelivery;
	private int priority;
	private String id;
	private int esmClass;
	private long validity;

}
