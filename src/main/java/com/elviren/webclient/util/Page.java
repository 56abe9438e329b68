/*
 * Bean whose constructor fills id, first and last name, email and home page with random values.
 * Every number comes from one static Random shared by all instances.
 */
package com.elviren.webclient.util;

import java.util.Random;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class Page{
	
	private int id;
	private String fname;
	private String lname;
	private String email;
	private String homePage;
	private static Random random = new Random();

	public Page()
	{
		// nextInt(999998) gives 0 to 999997, so ids run from 1 to 999998.
		setId(1 + random.nextInt(999998));
		// 3 plus nextInt(8) gives 3 to 10 letters, lowercased and then given a capital first
		// letter.
		setFname(StringUtils.capitalise(StringUtils.lowerCase(RandomStringUtils
				.randomAlphabetic(3 + random.nextInt(8)))));
		setLname(StringUtils.capitalise(StringUtils.lowerCase(RandomStringUtils
				.randomAlphabetic(3 + random.nextInt(8)))));
		setEmail(getRandomEmail());
		setHomePage(getRandomHomePage());
	}
	
	public String getEmail() {
		return email;
	}

	public String getFname() {
		return fname;
	}

	public String getHomePage() {
		return homePage;
	}

	public int getId() {
		return id;
	}

	public String getLname() {
		return lname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}
	
	/**
	 * Builds a lowercase local part and domain of 3 to 10 letters each, then picks com, net or org
	 * from nextInt(3) values 0, 1 and 2.
	 */
	private String getRandomEmail() {
		StringBuffer email = new StringBuffer();
		email.append(StringUtils.lowerCase(RandomStringUtils
				.randomAlphabetic(3 + random.nextInt(8))));
		email.append("@");
		email.append(StringUtils.lowerCase(RandomStringUtils
				.randomAlphabetic(3 + random.nextInt(8))));
		email.append(".");
		int extension = random.nextInt(3);
		if (extension == 0)
			email.append("com");
		if (extension == 1)
			email.append("net");
		if (extension == 2)
			email.append("org");
		
		return email.toString();
	}
	private String getRandomHomePage() {
		
		StringBuffer homepage = new StringBuffer();
		homepage.append("http://");
		int www = random.nextInt(2);
		if (www == 0)
			homepage.append("www.");
		
		homepage.append(StringUtils.lowerCase(RandomStringUtils
				.randomAlphabetic(6 + random.nextInt(8))));
		homepage.append(".");
		int extension = random.nextInt(3);
		if (extension == 0)
			homepage.append("com");
		if (extension == 1)
			homepage.append("net");
		if (extension == 2)
			homepage.append("org");
		
		return homepage.toString();
		
	}

}
