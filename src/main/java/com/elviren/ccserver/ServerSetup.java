/*
 * Holds a static configured flag and an empty configure method.
 */
package com.elviren.ccserver;

public class ServerSetup {
	public static boolean configured = false;
	

	public void configure() {
		
	}
}
