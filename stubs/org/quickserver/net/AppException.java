/*
 * Stand-in for QuickServer's org.quickserver.net.AppException (QuickServer 1.4.x is not served
 * by any registry): the checked exception that starting or stopping a server throws.
 */
package org.quickserver.net;

public class AppException extends Exception {

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
