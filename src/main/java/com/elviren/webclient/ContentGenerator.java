/*
 * Servlet that answers GET and POST with the same fixed canvas markup, a header pane and a login
 * form. The form posts login and password fields to /login.do, and the output never depends on the
 * request.
 */
package com.elviren.webclient;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContentGenerator extends HttpServlet implements Servlet
{

	protected void doGet(HttpServletRequest request,HttpServletResponse response)
					      throws ServletException, IOException
	{

		// GET is served by doPost, so both methods return the same page.
		doPost(request, response);

	}

	//for the write the http response

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
                 		throws ServletException, IOException
	{

		try
		{

    		// Set before getWriter so the header is in place before any body is written.
    		response.setHeader("Content-type", "text/html");
			PrintWriter out = response.getWriter();

			String xml = "<canvas type=\"application\">"+
			"<pane name=\"header\">Customers Login</pane>"+
			"<pane name=\"body\"><form name=\"login-form\" action=\"/login.do\" method=\"post\">"+
			"<textinput name=\"login\"\ttype=\"text\" \tcaption=\"Username :\" \t/>"+
			"\t<textinput \tname=\"password\"\ttype=\"text\" \tcaption=\"Password :\" \t/>"+
			"<action \tname=\"submit\"\ttype=\"submit\" \tcaption=\"Login\" />\""+
			"</form></pane>"+
			"</canvas>";

			out.println(xml);

            out.close();
    	}
    	catch(Exception e)
    	{
    		// Errors are only printed; the client gets whatever was written before the failure.
    		e.printStackTrace();
		}

	}//end of method

	public void init() throws ServletException {
    	super.init();
    }

}
