/*
 * Opens a new plain TCP socket to the host and port given at construction on every getSocket call;
 * connection errors reach the caller.
 */
package com.elviren.smpp.app.util;

import java.net.Socket;

import javax.net.SocketFactory;

public class SocketClient {

	private String _host = "localhost";
	private int _port = 10000;

	private SocketFactory _factory = null;

	public SocketClient (String host, int port) {
		_host = host;
		_port = port;
	}

	public Socket getSocket () throws Exception {
		return new Socket (_host,_port);
	}
}
