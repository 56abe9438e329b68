package com.elviren.jetty.start;

import java.util.ArrayList;
import java.util.List;

import org.mortbay.jetty.Server;

/**
 * Starts one Jetty server per configuration file given (etc/admin.xml, etc/jetty.xml) and
 * stops them again. A file that fails is reported and the next one is started.
 */
public class Main {

	private List servers = new ArrayList();

	public void start(String[] configurations) {
		for (int i = 0; i < configurations.length; i++) {
			try {
				Server server = new Server(configurations[i]);
				servers.add(server);
				server.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		for (int i = servers.size() - 1; i >= 0; i--) {
			try {
				((Server) servers.get(i)).stop(true);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		servers.clear();
	}
}
