/*
 * Checks that changes made through TemplateParser and KeywordParser survive a reload. Each test
 * points the parser's static file path into a fresh temporary folder, clears the cached instance,
 * makes its changes, clears the instance again and reads everything back through getInstance. The
 * tests therefore rely on getInstance building a new parser from the file whenever instance is
 * null.
 */
package com.elviren.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The message template and query keyword stores of the desktop GSM program's dialogs: what is
 * added, changed and deleted is what a fresh start reads back.
 */
public class TemplateStoresTest
{
	private File dir;

	@Before
	public void setUp() throws Exception
	{
		// createTempFile reserves a unique name, and the delete then mkdirs turn that name into an
		// empty directory.
		dir = File.createTempFile("stores", "");
		dir.delete();
		dir.mkdirs();
		// The paths must be set before the first getInstance so the parsers read and write inside
		// the temporary folder.
		TemplateParser.file = new File(dir, "templates.xml").getPath();
		KeywordParser.file = new File(dir, "keywords.xml").getPath();
		// Clearing the instances stops a parser loaded from another test's file from being reused.
		TemplateParser.instance = null;
		KeywordParser.instance = null;
	}

	@After
	public void tearDown()
	{
		// The files go first because File.delete fails on a directory that is not empty.
		new File(TemplateParser.file).delete();
		new File(KeywordParser.file).delete();
		dir.delete();
	}

	/**
	 * Builds a one-entry Hashtable; Hashtable equality compares entries, so it can serve as an
	 * expected value.
	 */
	private static Hashtable pairs(String key, String value)
	{
		Hashtable data = new Hashtable();
		data.put(key, value);
		return data;
	}

	@Test
	public void templatesAddedChangedAndDeletedAreKeptAfterAReload()
	{
		TemplateParser tp = TemplateParser.getInstance();
		// An empty store reports "0" as its last ID.
		assertEquals("0", tp.getLastID());
		tp.addTemplate("1", "Dear <name>, welcome", pairs("name", "Name"));
		tp.addTemplate("2", "عرض خاص", new Hashtable());
		tp.addTemplate("3", "Spare", new Hashtable());
		// Modify replaces the data as well as the text: after the reload only the city pair is
		// left (see the check on getData).
		tp.modifyTemplate("1", "Dear <name> & family, welcome", pairs("city", "Address"));
		tp.modifyTemplate("9", "unknown", new Hashtable());
		tp.deleteTemplate("3");

		TemplateParser.instance = null;
		tp = TemplateParser.getInstance();
		Vector ids = new Vector();
		ids.add("1");
		ids.add("2");
		assertEquals(ids, tp.getIDS());
		// Template 3 was deleted, and the test expects the last ID to be "2", not "3".
		assertEquals("2", tp.getLastID());
		assertEquals("Dear <name> & family, welcome", tp.getMessage("1"));
		assertEquals(pairs("city", "Address"), tp.getData("1"));
		assertEquals("عرض خاص", tp.getMessage("2"));
		assertEquals(null, tp.getMessage("9"));
	}

	@Test
	public void keywordsAddedChangedAndDeletedAreKeptAfterAReload()
	{
		KeywordParser kp = KeywordParser.getInstance();
		kp.addKeyword("BAL", "1", "select Balance from [accounts$] where MobileNo=?", pairs("balance", "Balance"));
		kp.addKeyword("OLD", "1", "select 1", new Hashtable());
		kp.modifyKeyword("BAL", "2", "select Balance, Name from [accounts$] where MobileNo=?", pairs("name", "Name"));
		kp.deleteKeyword("OLD");

		KeywordParser.instance = null;
		kp = KeywordParser.getInstance();
		assertEquals(1, kp.getKeywordNames().size());
		assertTrue(kp.check("BAL"));
		assertFalse(kp.check("OLD"));
		assertEquals("2", kp.getTempID("BAL"));
		// An unknown keyword gives an empty template ID rather than null.
		assertEquals("", kp.getTempID("OLD"));
		assertEquals("select Balance, Name from [accounts$] where MobileNo=?", kp.getSproc("BAL"));
		assertEquals(pairs("name", "Name"), kp.getData("BAL"));
	}
}
