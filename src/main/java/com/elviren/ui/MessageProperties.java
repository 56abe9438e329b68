/*
 * Keeps four message settings in message.properties in the working directory: createProperties
 * writes the file with Message, Table, sendIndices and sentIndex all empty, and setProperties
 * later reads it, overwrites the values passed in and writes it back.
 */
package com.elviren.ui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MessageProperties {

	public void createProperties() {
		try {
			Properties p = new Properties();
			p.put("Message", "");
			p.put("Table", "");
			p.put("sendIndices", "");
			p.put("sentIndex", "");

			FileOutputStream out = new FileOutputStream("message.properties");
			p.store(out, "CustomerConnect");
			out.close();

		} catch (IOException ex) {

			System.out.println(new StringBuffer("Error in writing properties file MyPropsFile").append(ex).
					toString());
		}

	}

	/**
	 * Null arguments keep the stored value. The file must already exist, so createProperties has
	 * to run first; any exception here is caught silently.
	 */
	public void setProperties(String strMessage, String strTable,
			String strSend, String strSent) {
		try {

			FileInputStream fin = new FileInputStream("message.properties");
			Properties p = new Properties();
			p.load(fin);
			fin.close();
			if (strMessage != null)
				p.setProperty("Message", strMessage);
			if (strTable != null)
				p.setProperty("Table", strTable);
			if (strSend != null)
				p.setProperty("sendIndices", strSend);
			if (strSent != null)
				p.setProperty("sentIndex", strSent);
			FileOutputStream out = new FileOutputStream("message.properties");
			p.store(out, "CustomerConnect");
			out.close();
		} catch (Exception e) {
		}
	}

}
