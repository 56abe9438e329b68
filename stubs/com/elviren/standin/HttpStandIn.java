/*
 * Stand-in for the two outside HTTP hosts: the HTTP SMS gateway behind "httpurl" (a Clickatell
 * style form post, used by ClickATellHttpMultiConnect) and the bank's pull server behind
 * "pull-server-url" (used by HttpRequestProcessor). A JDK HttpServer on localhost:
 *  - /sendmsg: logs each posted message and answers "ID: <n>" with a fresh n, or an "ERR:" line
 *    when "to" or "text" is missing;
 *  - /pull: answers 200 with header SMS_RESP_HDR = <code><language>, the code being looked up by
 *    the SMS_TRAN_REQ keyword in an optional keywords file (KEYWORD=code, default 700 = unknown
 *    request).
 * Start: java com.elviren.standin.HttpStandIn [port (8090)] [keywords file]
 */
package com.elviren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HttpStandIn
{
	private static int lastId = 0;

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Properties keywords = new Properties();
		if (args.length > 1)
		{
			FileInputStream in = new FileInputStream(args[1]);
			keywords.load(in);
			in.close();
		}
		start(port, keywords);
		System.out.println("HTTP stand-in listening on localhost:" + port + " (/sendmsg, /pull)");
	}

	public static HttpServer start(int port, final Properties keywords) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/sendmsg", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				Map form = readForm(exchange);
				String to = (String) form.get("to");
				String text = (String) form.get("text");
				String answer;
				if (to == null || to.length() == 0)
					answer = "ERR: 105, Missing destination address (to)";
				else if (text == null || text.length() == 0)
					answer = "ERR: 106, Missing message text (text)";
				else
					answer = "ID: " + nextId();
				log(answer + "|" + form);
				reply(exchange, answer);
			}
		});
		server.createContext("/pull", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				String mobile = exchange.getRequestHeaders().getFirst("SMS_MOBILE_NO");
				String keyword = exchange.getRequestHeaders().getFirst("SMS_TRAN_REQ");
				String language = exchange.getRequestHeaders().getFirst("SMS_LANGUAGE");
				String code = keywords.getProperty(keyword.trim().toUpperCase(), "700") + ("1".equals(language) ? "1" : "0");
				log("pull " + mobile + " " + keyword + " " + language + " -> " + code);
				exchange.getResponseHeaders().set("SMS_RESP_HDR", code);
				reply(exchange, code);
			}
		});
		server.start();
		return server;
	}

	private static synchronized int nextId()
	{
		return ++lastId;
	}

	private static void log(String line)
	{
		System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "|" + line);
	}

	/**
	 * Fields of the query string and of a form-encoded body, decoded in the body's charset
	 * (ISO-8859-1 when none is named).
	 */
	private static Map readForm(HttpExchange exchange) throws IOException
	{
		String charset = "ISO-8859-1";
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.indexOf("charset=") != -1)
			charset = type.substring(type.indexOf("charset=") + 8).trim();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			body.write(buffer, 0, n);
		Map form = new HashMap();
		String query = exchange.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query) + "&" + body.toString("ISO-8859-1");
		String[] pairs = all.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			if (pairs[i].length() == 0)
				continue;
			int eq = pairs[i].indexOf('=');
			String name = eq == -1 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq == -1 ? "" : pairs[i].substring(eq + 1);
			form.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException
	{
		byte[] bytes = (text + "\n").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
