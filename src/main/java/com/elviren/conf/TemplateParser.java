package com.elviren.conf;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The message templates of the desktop GSM program: numeric ID -> message text and key/value
 * data, kept in templates.xml in the working directory.
 */
public class TemplateParser extends XmlStore
{
	static String file = "templates.xml";

	static TemplateParser instance = null;

	public static TemplateParser getInstance()
	{
		if (instance == null)
			instance = new TemplateParser();
		return instance;
	}

	private TemplateParser()
	{
		super(file, "templates", "template", "id");
	}

	public Vector getIDS()
	{
		return ids();
	}

	/**
	 * The ID of the last template, "0" when there is none.
	 */
	public String getLastID()
	{
		Vector ids = ids();
		return ids.isEmpty() ? "0" : (String) ids.lastElement();
	}

	public String getMessage(String id)
	{
		return text(id, "message");
	}

	public Hashtable getData(String id)
	{
		return data(id);
	}

	public void addTemplate(String id, String message, Hashtable data)
	{
		put(id, true, null, null, "message", message, data);
	}

	public void modifyTemplate(String id, String message, Hashtable data)
	{
		put(id, false, null, null, "message", message, data);
	}

	public void deleteTemplate(String id)
	{
		remove(id);
	}
}
