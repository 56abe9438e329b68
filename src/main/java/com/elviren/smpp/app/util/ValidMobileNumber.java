/*
 * Checks a mobile number against a fixed in-memory list filled once at class load; main runs one
 * sample check and prints the result.
 */
package com.elviren.smpp.app.util;

import java.util.ArrayList;
import java.util.List;

public class ValidMobileNumber {

	private static List mobileNumbers = new ArrayList();
	
	static {
		mobileNumbers.add("15550100001");
	}
	
	public static boolean isValidMobile (String mobile) {
		// Exact String equality with no trimming or prefix handling, so any formatting difference
		// gives false.
		return mobileNumbers.contains(mobile);
	}
	
	public static void main(String[] args) {
		ValidMobileNumber validMobileNumberTest = new ValidMobileNumber();
		 
		String mobile = "15550100002";
		if(!validMobileNumberTest.isValidMobile(mobile)) {
			System.out.println("not valid");	
		} else {
			System.out.println("valid");	
		}
		       
	}
		
}
