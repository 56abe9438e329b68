/*
 * Finds the mobile numbers from one list file that do not appear in a delivery log, and writes
 * them to an output file. The list file is read first, and each non-blank line is taken as one
 * number. Each log line that contains the marker text is copied to a side file, and its fourth
 * pipe-separated field is collected. A number counts as sent only if that field equals the number
 * with "966" put in front. main only prints the system properties and never calls parseFile.
 */
package com.elviren.smpp.app.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FileParser4 {

	public void parseFile() {

		BufferedReader br = null;
		List messages = new ArrayList();
		List unsent = new ArrayList();
		List sent = new ArrayList();
		String line = null;
		PrintWriter writer = null;
		boolean initial = false;

		try {

			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File("D:\\client\\Taqseet_ar.txt"))));

			while ((line = br.readLine()) != null) {

				if (line.trim().length() > 0) {
					messages.add(line);
					line = null;
				}
			}
			System.out.println(messages.size());
			br.close();

			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(
							"D:\\client\\messages.2006-02-06.log"))));

			String[] msgs = null;

			try {
				writer = new PrintWriter(new FileWriter("D:\\client\\unsent2.txt"));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			while ((line = br.readLine()) != null) {

				if (line.trim().length() > 0
						&& line.indexOf("Taqseet") > 0) {
					writer.println(line);
					msgs = line.split("\\|");
					// Example: the log line "a|b|c|966501234567|..." adds "966501234567", which
					// marks the list entry "501234567" as sent.
					sent.add(msgs[3]);
					line = null;
				}

			}
			writer.close();
			System.out.println(sent.size());

		}

		catch (Exception e) {

			e.printStackTrace();
		}

		try {

			String mob = "";
			String name = "";
			for (int i = 0; i < messages.size(); i++) {

				mob = (String) messages.get(i);
				System.out.println("checking mobile number" + (i + " " + mob));
				// List.contains scans the whole sent list for each number, so the work grows with
				// list size times log size.
				if (!sent.contains("966" + mob)) {
					unsent.add(mob);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			writer = new PrintWriter(new FileWriter("D:\\client\\unsent.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Numbers come out in the same order as in the list file, and any duplicates in the list
		// are kept.
		for (int i = 0; i < unsent.size(); i++) {
			System.out.println(unsent.get(i));
			writer.println(unsent.get(i));

		}
		writer.close();
	}

	public static void main(String args[]) {

		System.out.println(System.getProperties());
	}
}
