/*
 * Struts form bean carrying paging state, the current page of rows and customer fields. Struts
 * fills it through the setters whose names match request parameters, and each array field receives
 * all values sent under one name.
 */
package com.elviren.webclient.util;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;

public class PaginationForm extends ActionForm {
	/**
	 * Paging values stay as text exactly as submitted and are null when the parameter was absent,
	 * so readers must parse and check them.
	 */
	private String start;
	private String range;
	private String results;
	private ArrayList list;
	private String firstName;
	private String [] firstNames;
	private String mobileNumber;
	private String [] mobileNumbers;
	private String gender1;
	/**
	 * Array counterpart of gender1, filled when a request repeats the gender parameter.
	 */
	private String [] gender;
	/**
	 * Struts converts the submitted text into these Integer arrays when it populates the form.
	 */
	private Integer [] customerId;
	private Integer [] clist;
	private String action;
	

	/**
	 * Struts creates the form through this public no-argument constructor.
	 */
	public PaginationForm() {
		
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setClist(Integer[] clist) {
		this.clist = clist;
	}

	public Integer[] getClist() {
		return clist;
	}

	public void setCustomerId(Integer[] customerId) {
		this.customerId = customerId;
	}

	public Integer[] getCustomerId() {
		return customerId;
	}

	public void setFirstNames(String[] firstNames) {
		this.firstNames = firstNames;
	}

	public void setMobileNumbers(String[] mobileNumbers) {
		this.mobileNumbers = mobileNumbers;
	}

	public void setGender(String[] gender) {
		this.gender = gender;
	}

	public String[] getFirstNames() {
		return firstNames;
	}

	public String[] getMobileNumbers() {
		return mobileNumbers;
	}

	public String[] getGender() {
		return gender;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setGender1(String gender1) {
		this.gender1 = gender1;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getGender1() {
		return gender1;
	}

	public ArrayList getList() {
		return list;
	}

	public String getRange() {
		return range;
	}

	public String getResults() {
		return results;
	}

	public String getStart() {
		return start;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setResults(String results) {
		this.results = results;
	}

	public void setStart(String start) {
		this.start = start;
	}

}
