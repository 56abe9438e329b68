package com.elviren.conf;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The query keywords of the desktop GSM program: keyword -> template ID, query and key/value data,
 * kept in keywords.xml in the working directory.
 */
public class KeywordParser extends XmlStore
{
	static String file = "keywords.xml";

	static KeywordParser instance = null;

	public static KeywordParser getInstance()
	{
		if (instance == null)
			instance = new KeywordParser();
		return instance;
	}

	private KeywordParser()
	{
		super(file, "keywords", "keyword", "name");
	}

	public Vector getKeywordNames()
	{
		return ids();
	}

	public String getSproc(String name)
	{
		return text(name, "query");
	}

	/**
	 * "" for an unknown keyword.
	 */
	public String getTempID(String name)
	{
		return find(name) == null ? "" : find(name).attributeValue("template");
	}

	public Hashtable getData(String name)
	{
		return data(name);
	}

	/**
	 * true when the keyword exists.
	 */
	public boolean check(String name)
	{
		return find(name) != null;
	}

	public void addKeyword(String name, String tempId, String query, Hashtable data)
	{
		put(name, true, "template", tempId, "query", query, data);
	}

	public void modifyKeyword(String name, String tempId, String query, Hashtable data)
	{
		put(name, false, "template", tempId, "query", query, data);
	}

	public void deleteKeyword(String name)
	{
		remove(name);
	}
}
