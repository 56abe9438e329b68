/*
 * For the sendMail action, reads message, sender name, subject and an uploaded file from the form
 * bean. It writes them to a .elm file in the configured message-source-dir. The output starts with
 * a header block holding the three fields joined by '|', followed by each uploaded line verbatim.
 * Per-line errors and a count summary are joined with commas into the request's "error" attribute.
 * Every path ends on the Success forward, and read or write failures are rethrown to the caller.
 */
package com.elviren.webclient;

import com.elviren.smpp.app.util.Configuration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

/*********************************************************************
 Reads an uploaded file line by line and writes the message header
 together with every line into a message file in the message source
 directory.
*********************************************************************/
public class BulkMessageAction extends StrutsAction
{
	public BulkMessageAction()
	{
	  super("BulkMessageAction");
	}

	public ActionForward doAction(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		if(!validSession(request))
		{
			request.setAttribute("errors","Invalid session or it has expired, Please login again");
			return new ActionForward("/invalid.jsp", false);
		}
		String action = request.getParameter("action");
		// A missing or empty action just shows the page; only sendMail writes anything.
		if(action == null || action.length() == 0)
			return mapping.findForward("Success");
		if("sendMail".equalsIgnoreCase(action))
		{
			FormFile file = (FormFile)((DynaActionForm) form).get("groupFile");
			StringBuffer messageText = new StringBuffer("");
			// Header fields joined with '|': message Hi, sender Ops and subject News give
			// Hi|Ops|News; a null field is appended as the text null.
			messageText.append(((DynaActionForm) form).get("message")).append("|");
			messageText.append(((DynaActionForm) form).get("fromName")).append("|");
			messageText.append(((DynaActionForm) form).get("subject"));
			// Base name up to the first dot: contacts.v2.txt gives contacts. A name with no dot
			// makes indexOf return -1 and substring throw.
			String tmpFileName=file.getFileName().substring(0,file.getFileName().indexOf("."));
			BufferedReader reader=null;
			PrintWriter writer=null;
			List error=new ArrayList();
			List emailList = new ArrayList();
			try
			{
				InputStream in=file.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));
				// The output file is replaced if it already exists, since FileOutputStream is
				// opened without append.
				String newFile = Configuration.getProperty("message-source-dir")+File.separator+tmpFileName+"_ar.elm";
				// UnicodeLittle writes UTF-16 little-endian with a byte-order mark, so whatever
				// reads the .elm file must decode it that way.
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(newFile),"UnicodeLittle")));
				String mail=null;
				int count=0;
				// Fixed layout: the header block first, then one uploaded line per output line.
				writer.println("<message>");
				writer.println(messageText.toString());
				writer.println("</message>");
				while((mail=reader.readLine())!=null)
				{
					// Counts every line read, blank ones included.
					count++;
					try
					{
						emailList.add(mail);
						writer.println(mail);
					}catch(Exception e)
					{
						error.add(mail+":"+e.getMessage());
					}//end of catch
				}//end of while
				// The summary is added after every completed read, so the error attribute is set
				// even when no line failed, e.g. 3 message queued for mailing.
				error.add(count+" message queued for mailing");
			}catch(FileNotFoundException fe)
			{
				fe.printStackTrace();
				throw fe;
			}catch(IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}catch(Exception e)
			{
				throw e;
			}finally
			{
				// Closing the writer flushes its buffer; without it the file could be left short.
				if(reader != null)
					reader.close();
				if(writer != null)
					writer.close();
			}
			StringBuffer errorString = new StringBuffer("");
			if(error != null && error.size() > 0)
			{
				for(int i=0;i<error.size();i++)
					errorString.append(error.get(i)).append(",");
				// Drops the trailing comma left by the join loop: a,b, becomes a,b.
				errorString.deleteCharAt(errorString.length()-1);
				request.setAttribute("error", errorString.toString());
			}
			return mapping.findForward("Success");
		}
		return mapping.findForward("Success");

	}//End of Method
}
