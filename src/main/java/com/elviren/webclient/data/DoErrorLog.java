/*
 * Carries one parsed system.log entry to the error log page, with its timestamp as a Date and its
 * thread, type and texts as strings.
 */
package com.elviren.webclient.data;

import java.util.Date;

/**
 * A line of system.log as the error log page shows it.
 */
public class DoErrorLog {
	private Date errorDate;
	private String thread;
	private String type;
	/**
	 * The two texts are set separately; the bean never derives shortText from detailedText, so
	 * whatever reads the log must fill both.
	 */
	private String detailedText;
	private String shortText;

	public Date getErrorDate() {
		return errorDate;
	}

	public void setErrorDate(Date errorDate) {
		this.errorDate = errorDate;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetailedText() {
		return detailedText;
	}

	public void setDetailedText(String detailedText) {
		this.detailedText = detailedText;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}
}
