/*
 * Sends SMS messages one at a time as HTTP form POSTs to a configured URL, optionally through a
 * proxy with NT or username/password credentials. Fixed form fields are loaded once from a
 * database PARAMETERS table and reused; each message adds its text and mobile number. The response
 * body is scanned for a line containing "ID" to decide acceptance, and each outcome is written to
 * a shared dated message log. A message whose request throws is handed to a queue producer
 * instead. Configuration is read in the constructor before the client and proxy are set up.
 */
package com.elviren.smpp.app;

import biz.minaret.log4j.DatedFileAppender;

import com.elviren.smpp.app.jms.QueueProducer;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.Message;
import com.elviren.webclient.util.db.Database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;

public class ClickATellHttpMultiConnect implements SMSService
{

	private static Logger _log = new Logger(ClickATellHttpMultiConnect.class
			.getName());
	private HttpClient client = null;
	/**
	 * Static and created by the first instance, so all instances write through one message-log
	 * appender.
	 */
	private static Logger _messageLog = null;
	private PostMethod post = null;
	private List parameters = null;

	private List fixedParams = null;
	private String httpurl;
	private boolean requireProxy;
	private String proxyurl;
	private int proxyport;
	private boolean proxyAuthType;
	private String proxyUserName;
	private String proxyPassword;
	private String proxyDomain;
	private QueueProducer producer = null;
	/**
	 * Shared instance state, cleared for each message; because submit is synchronized, two calls
	 * cannot interleave writes to it, or to post and parameters.
	 */
	private StringBuffer infoBuffer = new StringBuffer();

	public ClickATellHttpMultiConnect()
	{

		try
		{
			initialize();
			if (_messageLog == null)
				initMessageLogger("MessageLog");
			client = new HttpClient();
			fixedParams = getParameters();
			if (requireProxy)
			{
				System.out.println("using proxy server..............");
				// The proxy is set on the single HttpClient, so every later POST goes through it.
				client.getHostConfiguration().setProxy(proxyurl, proxyport);

				// A true proxyauthtype selects NT credentials with host "null" and the configured
				// domain; false uses a plain username and password. Both apply to any host and
				// realm.
				if (proxyAuthType)
				{
					client.getState().setProxyCredentials(AuthScope.ANY,
							new NTCredentials(proxyUserName, proxyPassword,
									"null", proxyDomain));
				}
				else
				{
					client
							.getState()
							.setProxyCredentials(AuthScope.ANY,
									new UsernamePasswordCredentials(
											proxyUserName, proxyPassword));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Fills the URL and every proxy field, so it must run before the constructor configures the
	 * client.
	 */
	void initialize() {

		httpurl = Configuration.getProperty("httpurl");
		requireProxy = Configuration.getPropertyAsBoolean("proxyrequired");
		proxyurl = Configuration.getProperty("proxyurl");
		// proxyport is parsed only when a proxy is required; otherwise it may be blank.
		if (requireProxy)
			proxyport = Integer.parseInt(Configuration.getProperty("proxyport"));
		proxyAuthType = Configuration.getPropertyAsBoolean("proxyauthtype");
		proxyUserName = Configuration.getProperty("proxyusername");
		proxyPassword = Configuration.getProperty("proxypassword");
		proxyDomain = Configuration.getProperty("proxydomainname");
	}

	private List getParameters()
	{
		List formParams = new ArrayList();
		try
		{
			Database db = new Database("derby-ext");
			// Takes FIELD_ID 87 to 94 inclusive as the fixed form fields.
			ResultSet rs = db
					.query("SELECT * FROM PARAMETERS WHERE FIELD_ID >= 87 AND FIELD_ID < 95");
			while (rs.next())
			{
				String field_name = rs.getString("FIELD_NAME").toString()
						.trim();
				String field_value = rs.getString("FIELD_VALUE").toString()
						.trim();
				// Rows with a blank name or value after trimming are skipped, so an unset
				// parameter is left out of the form rather than sent empty.
				if (field_name.equalsIgnoreCase("")
						|| field_value.equalsIgnoreCase(""))
					; // ignore
				else
					formParams.add(new NameValuePair(field_name, field_value));
			}
			rs.close();
			if (db != null)
				db.close();
	
			return formParams;
		} catch (Exception e)
		{
			// On a database failure, the list built so far is returned, possibly empty, and the
			// POSTs go out without those fields.
			e.printStackTrace();
		}
		return formParams;
	}

	public synchronized void submit(List messages)
	{

		try
		{
			Message message = null;
			BufferedReader br = null;
			// A new producer is made for each batch and closed in the outer finally once every
			// message has been tried.
			producer = new QueueProducer("SendQueue", "Database");
			System.out.println(new StringBuffer("messages b4 submitting")
					.append(messages.size()).toString());
			for (int i = 0; i < messages.size(); i++)
			{
				try
				{
					post = new PostMethod(httpurl);

					message = (Message) messages.get(i);
					parameters = new ArrayList();
					// Fixed fields come first, then text and to. The list is rebuilt for each
					// message, so one message's fields never carry into the next.
					parameters.addAll(fixedParams);
					parameters
							.add(new NameValuePair("text", message.getMessage()));
					parameters.add(new NameValuePair("to", message.getMobile()));

					NameValuePair[] form_data = new NameValuePair[parameters
							.size()];
					for (int j = 0; j < parameters.size(); j++)
					{

						form_data[j] = (NameValuePair) parameters.get(j);
					}

					post.setRequestBody(form_data);
					boolean accepted = false;
					// The HTTP status is not checked; acceptance is decided from the response body
					// alone.
					client.executeMethod(post);
					InputStream in = post.getResponseBodyAsStream();
					String str = null;
					br = new BufferedReader(new InputStreamReader(in));
					accepted = false;
					infoBuffer.delete(0, infoBuffer.length());
					// Log record fields are separated by pipes: time in milliseconds, mobile, info
					// string, text, then the outcome detail appended below.
					infoBuffer.append(Calendar.getInstance()
							.getTimeInMillis()).append("|").append(message.getMobile())
							.append("|").append(message.getInfoAsString())
							.append("|").append(message.getMessage());

					// The first line containing the substring "ID" marks the message as accepted
					// and stops reading. Other lines are only printed. If no line matches, the
					// message is logged as Rejected.
					while ((str = br.readLine()) != null)
					{
						System.out.println(str);
						if (str.indexOf("ID") == -1)
						{
							continue;
						} else
						{
							System.out
									.println(new StringBuffer(
											"Message has been succesfully sent to::")
											.append(message.getMobile())
											.toString());					
							infoBuffer.append("|").append("No Error");
							_messageLog.info("system", "message.log",
									new Object[]
									{ "Accepted", infoBuffer.toString() });
							accepted = true;
							break;
						}
					}
					if (!accepted)
					{
						System.out.println(new StringBuffer(
								"Message not sent succesfully to").append(
								message.getMobile()).toString());
						// A rejection means the loop read to the end of the stream, so str holds
						// null here, and that is what gets appended.
						infoBuffer.append("|").append(str);
						_messageLog.info("system", "message.log", new Object[]
						{ "Rejected", infoBuffer.toString() });
					}
					parameters = null;
				} catch (IOException ioe)
				{
					System.err.println(ioe.toString());
					// A message whose request throws is handed to the producer rather than logged;
					// the loop then goes on to the next message.
					producer.sendMessage(message);
				} catch (Exception e)
				{
					e.printStackTrace();
					producer.sendMessage(message);
				} finally
				{
					// Releases the connection whether or not the request succeeded, so the client
					// can reuse it.
					if (null != post)
						post.releaseConnection();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			producer.close();
		}
	}

	public boolean isBound()
	{
		// HTTP has no session to bind, so this always reports bound.
		return true;
	}

	/**
	 * This overload does nothing; only submit(List) sends messages.
	 */
	public void submit(String serviceType, List messages,
			String scheduledDeliveryDate, String validityPeriod, byte esmClass,
			byte protocolId, byte priorityFlag, byte registeredDelivery, byte replaceIfPresentFlag,
			byte dataCoding, byte smDefaultMsgId,int threadId)
	{

	}

	/**
	 * Builds a dated file appender that writes UTF-16LE lines, each starting with a millisecond
	 * timestamp, into the configured log-dir. Additivity is off, so these records stay out of the
	 * parent loggers. A failure is logged and rethrown, and the constructor catches and prints it.
	 */
	private static void initMessageLogger(String name) throws Exception
	{
		_messageLog = new Logger(name);
		try
		{
			DatedFileAppender appender = new DatedFileAppender();
			appender.setName(name);
			appender.setDirectory(Configuration.getProperty("log-dir"));
			appender.setEncoding("UTF-16LE");
			appender.setPrefix("messages.");
			appender.setSuffix(".log");
			appender
					.setLayout(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS}|%m%n"));
			appender.setThreshold(Priority.INFO);
			appender.activateOptions();
			_messageLog.getLogger().setAdditivity(false);
			_messageLog.getLogger().addAppender(appender);
		} catch (Exception e)
		{
			_log.warn("system", "error.message.log", new Object[]
			{ e });
			e.printStackTrace();
			throw e;
		}

	}

	public boolean isReceiverOnly()
	{

		return false;
	}

	public boolean isProcessing()
	{
		return false;
	}
}
