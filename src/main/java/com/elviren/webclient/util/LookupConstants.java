/*
 * Shared constant values: Y and N list flags, S and M selection modes, a package name with a
 * class-name suffix, and a page size of 100 records.
 */
package com.elviren.webclient.util;

public class LookupConstants 
{
	public static final String REDUCED_LIST_FLAG = "N";
	public static final String SELECTED_LIST_FLAG = "Y";
	public static final String PACKAGE_NAME =
		"com.elviren.tradeconnect.struts.reports";
	public static final String CLASS_SUFFIX = "LookupModel";
	public static final int RECORDS_PER_PAGE = 100;
	public static final String SELECT_SINGLE = "S";
	public static final String SELECT_MULTIPLE = "M";
}
