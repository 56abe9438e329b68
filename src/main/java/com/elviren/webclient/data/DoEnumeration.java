/*
 * Holds one ENUMERATION row as plain strings (a value of enumType named enumName in one language),
 * set and read through bean properties.
 */
package com.elviren.webclient.data;

/**
 * A row of ENUMERATION: a named value of one type and language.
 */
public class DoEnumeration {
	/**
	 * Kept as a String rather than a number, like every other field of the row.
	 */
	private String enumId;
	private String enumName;
	private String language;
	private String enumType;
	private String enumValue;

	public String getEnumId() {
		return enumId;
	}

	public void setEnumId(String enumId) {
		this.enumId = enumId;
	}

	public String getEnumName() {
		return enumName;
	}

	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getEnumType() {
		return enumType;
	}

	public void setEnumType(String enumType) {
		this.enumType = enumType;
	}

	public String getEnumValue() {
		return enumValue;
	}

	public void setEnumValue(String enumValue) {
		this.enumValue = enumValue;
	}
}
