/*
 * Copies a text file, decoded as ISO-8859-1, line by line into a new file encoded with Java's
 * "Unicode" charset.
 */
package com.elviren.smpp.app.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class UnicodeConverter {
	public static void main(String[] args) {
		try {
			 File inputFile = new File("c:\\test.txt");
			 File outputFile = new File("c:\\unicode1.txt");
			
	      BufferedReader input =  new BufferedReader(
                     new InputStreamReader(new FileInputStream(inputFile), "ISO-8859-1"));
		  BufferedWriter output = new BufferedWriter(
		                 new OutputStreamWriter(new FileOutputStream(outputFile), "Unicode"));	
		  
		  String line = null;
		  
		   // readLine drops each terminator and newLine writes the platform separator, so every
		   // output line, the last included, ends with that separator.
		   while (( line = input.readLine()) != null) {
		    output.write(line);
		    output.newLine();
		  }
		 
		  input.close();
		  // Closing the writer flushes its buffer into the file.
		  output.close();
		  
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
