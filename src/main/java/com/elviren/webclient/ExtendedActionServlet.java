/*
 * Extends the Struts ActionServlet: at startup it makes sure the "derby-ext" database is set up
 * and loads the matching configuration, and it makes every request decode its parameters as UTF-8
 * before Struts handles it.
 */
package com.elviren.webclient;

import com.elviren.ccserver.DatabaseManager;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionServlet;

public class ExtendedActionServlet extends ActionServlet {

	private static final Logger log = new Logger(
			ExtendedActionServlet.class.getName());

	public ExtendedActionServlet() {
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		log.info("system", "system.info", new Object[] { "Loading ExtendedActionServlet ... " });
		// The database is checked and set up before the configuration is loaded.
		initGroupDatabase();
		initAppConfig(config);
	}

	protected void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// the pages are UTF-8, so their form posts are too
		request.setCharacterEncoding("UTF-8");
		// The encoding must be set before Struts reads any parameter, or it has no effect on them.
		super.process(request, response);
	}

	private void initAppConfig(ServletConfig config) {
		Configuration.load(true, "derby-ext");
	}

	private void initGroupDatabase() {
		DatabaseManager dbManager = new DatabaseManager();
		// The database is set up only when it is not already configured, so a restart leaves an
		// existing one as it is.
		if (!dbManager.isConfigured("derby-ext")) {
			dbManager.initializeDatabase("derby-ext");
		}

	}

}
