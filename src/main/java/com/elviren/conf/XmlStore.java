package com.elviren.conf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * An XML file in the working directory holding one element per entry, each with an identifying
 * attribute, a text child and <data key="..">value</data> children. Every change is written back
 * at once. Base of TemplateParser and KeywordParser.
 */
class XmlStore
{
	private String fileName;

	private String entry;

	private String idAttribute;

	private Document document = null;

	XmlStore(String fileName, String root, String entry, String idAttribute)
	{
		this.fileName = fileName;
		this.entry = entry;
		this.idAttribute = idAttribute;
		File file = new File(fileName);
		try
		{
			if (file.isFile())
				document = new SAXReader().read(file);
		}
		catch (Exception e)
		{
			System.out.println("File not read: " + fileName + " " + e);
		}
		if (document == null)
			document = DocumentHelper.createDocument(DocumentHelper.createElement(root));
	}

	/**
	 * The ids of all entries, in file order (a new Vector the caller may change).
	 */
	Vector ids()
	{
		Vector ids = new Vector();
		for (Iterator it = document.getRootElement().elements(entry).iterator(); it.hasNext();)
			ids.addElement(((Element) it.next()).attributeValue(idAttribute));
		return ids;
	}

	Element find(String id)
	{
		for (Iterator it = document.getRootElement().elements(entry).iterator(); it.hasNext();)
		{
			Element element = (Element) it.next();
			if (element.attributeValue(idAttribute).equals(id))
				return element;
		}
		return null;
	}

	String text(String id, String child)
	{
		Element element = find(id);
		return element == null ? null : element.elementText(child);
	}

	Hashtable data(String id)
	{
		Hashtable data = new Hashtable();
		Element element = find(id);
		if (element != null)
		{
			for (Iterator it = element.elements("data").iterator(); it.hasNext();)
			{
				Element pair = (Element) it.next();
				data.put(pair.attributeValue("key"), pair.getText());
			}
		}
		return data;
	}

	/**
	 * Adds the entry, or replaces it in place when add is false; a missing entry is then left
	 * alone. attribute (if not null) is set to value.
	 */
	void put(String id, boolean add, String attribute, String value, String child, String text, Hashtable data)
	{
		Element element = find(id);
		if (add)
			element = document.getRootElement().addElement(entry).addAttribute(idAttribute, id);
		if (element == null)
			return;
		if (attribute != null)
			element.addAttribute(attribute, value);
		element.clearContent();
		element.addElement(child).setText(text);
		for (Enumeration keys = data.keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			element.addElement("data").addAttribute("key", key).setText((String) data.get(key));
		}
		save();
	}

	void remove(String id)
	{
		Element element = find(id);
		if (element != null)
		{
			document.getRootElement().remove(element);
			save();
		}
	}

	private void save()
	{
		try
		{
			FileOutputStream out = new FileOutputStream(fileName);
			XMLWriter writer = new XMLWriter(out, new OutputFormat("\t", true, "UTF-8"));
			writer.write(document);
			writer.close();
			out.close();
		}
		catch (IOException e)
		{
			System.out.println("File not saved: " + fileName + " " + e);
		}
	}
}
