package com.elviren.smpp.app.file;

/**
 * What a message file's name tells about it: the prefix before the first "_", its path, the
 * language and extension of its last "_" part, and for obj and blk files the extra fields (the
 * web console's blk names also carry the role).
 * The extension decides the file's kind: obj (serialized messages), tpl (one text, then one
 * mobile a line), per (personalized "mobile;text" lines) and blk (bulk "mobile;text" lines).
 */
public class FileData {

	private String fileName;
	private String fullPath;
	private String extension;
	private String language;
	private boolean unicode = false;
	private long time = 0;
	private int sequence = 0;
	private int priority = 0;
	private String messageType;
	private String role;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isUnicode() {
		return unicode;
	}

	public void setUnicode(boolean unicode) {
		this.unicode = unicode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public boolean isObject() {
		return "obj".equalsIgnoreCase(extension);
	}

	public boolean isText() {
		return "tpl".equalsIgnoreCase(extension);
	}

	public boolean isPersonalized() {
		return "per".equalsIgnoreCase(extension);
	}

	public boolean isBulk() {
		return "blk".equalsIgnoreCase(extension);
	}
}
