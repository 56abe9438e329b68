/*
 * Offers two diagnostics: compileReport compiles WebappReport.jrxml, resolved against the working
 * directory, with JasperReports, and main prints every system property as key:value.
 */
package com.elviren.ccserver;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

public class EnvironmentCheck {

	public void compileReport() {
		try {
			File f = new File("WebappReport.jrxml");
		    JasperCompileManager.compileReport(f.getAbsolutePath());

		} catch (JRException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints all system properties.
	 */
	public static void main(String[] args) {
	     Properties props = System.getProperties();
	     Enumeration keys = props.keys();
	     
	     while (keys.hasMoreElements()) {
	    	 // Properties keys are typed as Object, so they are turned into strings before lookup.
	    	 String key =  keys.nextElement().toString();
	    	 System.out.println(key + ":" + props.getProperty(key));
	     }
	     	
		
	}

}
