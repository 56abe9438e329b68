/*
 * Keeps customer groups as flat text files in the configured "group-dir", one customer per line
 * written as name|mobile|gender in the "UnicodeLittle" charset. The group name is reduced to its
 * last path element with File.getName before it is joined to the directory, so every method reads
 * and writes inside that directory. One listCustomers overload reads and filters a group file.
 * updateCustomers rewrites the file from edited form rows, and the form overload of listCustomers
 * replaces the file from an uploaded mobile|name|gender file. I/O errors are printed and the
 * method still returns its list, which may be empty or partial.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.webclient.data.DoCustomer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

/**
 * The Class BoFileCustomer.
 */
public class BoFileCustomer {
		
	/**
	 * List customers.
	 *
	 * @param groupName the group name
	 * @return the list
	 */
	public List listCustomers(String groupName){
		return listCustomers(groupName,null,null);
	}
	
	/**
	 * List customers.
	 *
	 * @param groupName the group name
	 * @param mobile the mobile
	 * @param name the name
	 * @return the list
	 */
	public List listCustomers(String groupName, String mobile, String name){
		
	    // String.valueOf makes a null group name the literal "null", and getName drops any
	    // directory part, so "a/b/team" resolves to group-dir/team.
	    String fileName = new StringBuffer().append(Configuration.getProperty("group-dir")).append(File.separator).append(new File(String.valueOf(groupName)).getName()).toString();
		List customers=new ArrayList();
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"UnicodeLittle"));
			String line = null;
			String [] arr = null;
			DoCustomer cust = null;
			// each line is name|mobile|gender
			while((line = br.readLine()) != null){
				arr = line.split("\\|");
				// A null filter matches every line. A non-null filter matches any line whose field
				// contains it as a substring, so mobile "555" matches "05551234".
				if((mobile == null || (arr[1].indexOf(mobile) != -1)) && (name == null || (arr[0].indexOf(name) != -1))){
					cust = new DoCustomer();
					cust.setName(arr[0]);
					cust.setMobile(arr[1]);
					cust.setGender(arr[2]);
					customers.add(cust);
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return customers;
	}

	/**
	 * Rewrites the group file from the form, leaving out the rows marked in customerId.
	 *
	 * @param form the form
	 * @return the rows that were not written because a field was blank
	 */
	public List updateCustomers(ActionForm form){
		
		List errors = new ArrayList();
		String groupName = (String) ((DynaActionForm) form).get("groupName");
		String [] mobile = (String [])((DynaActionForm) form).get("mobileNumber");
		String [] firstName = (String[])((DynaActionForm) form).get("firstName");
		String [] gender = (String [])((DynaActionForm) form).get("gender");
		// Each non-zero entry is a 1-based row number to drop, and a zero entry is ignored.
		Integer [] customerId = (Integer [])((DynaActionForm) form).get("customerId");
		
	    String fileName = new StringBuffer(String.valueOf(Configuration.getProperty("group-dir"))).append(File.separator).append(new File(String.valueOf(groupName)).getName()).toString();
		
		// Nulling the mobile number marks a row for removal. For example customerId {2, 0} sets
		// mobile[1] to null, so the second row is not written.
		for(int i=0;i<customerId.length;i++){
			if(customerId[i].intValue() != 0){
				mobile[customerId[i].intValue() - 1] = null;
			}
		}
		try{
			// Opening a FileOutputStream truncates the group file, so only the rows written below
			// survive the update.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),"UnicodeLittle"));
			if(mobile.length > 0){
				String record = null;
				for(int i=0;i<mobile.length;i++){
					if(mobile[i]!=null){
						// firstName and gender are indexed with the same i as mobile, so the three
						// arrays must be at least as long as mobile.
						if(mobile[i].trim().length() != 0 && firstName[i].trim().length() !=0 && gender[i].trim().length() != 0){
							record= new StringBuffer(String.valueOf(firstName[i])).append("|").append(mobile[i]).append("|").append(gender[i]).toString();
							bw.write(record);
							bw.write(System.getProperty("line.separator"));
						}else{
							// A row with any blank field is left out of the file and reported back
							// in the name|mobile|gender form.
							errors.add(new StringBuffer(String.valueOf(firstName[i])).append("|").append(mobile[i]).append("|").append(gender[i]).toString());
						}
					}
				}
			}
			bw.close();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return errors;				
	}

public List listCustomers(ActionForm form){
	FormFile formFile=(FormFile)((DynaActionForm) form).get("custFile");
	InputStream in=null;
	BufferedReader br=null;			
	PrintWriter pw=null;
	String groupName = (String) ((DynaActionForm) form).get("groupName");
	
	List customers = new ArrayList();
	try{
		in=formFile.getInputStream();
		br=new BufferedReader(new InputStreamReader(in,"UnicodeLittle"));
		// The target group file is truncated as soon as it opens, before the upload is read, so a
		// failed upload can leave it empty or partly written.
		pw=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new StringBuffer().append(Configuration.getProperty("group-dir")).append(File.separator).append(new File(String.valueOf(groupName)).getName()).toString()),"UnicodeLittle"));
		
		String [] value = null;
		int i = 0;
		String line="";
		// each uploaded line is mobile|name|gender
		while((line=br.readLine())!=null){
		
			// Blank or whitespace-only lines are skipped, both from the returned list and from the
			// file.
			if(line.trim().length() > 0){
			
					value = line.split("\\|");				
					// The uploaded field order is mobile, name, gender, which differs from the
					// order kept in the group file.
					String mobileNumber = value[0];
					String customerName = value[1];
					String gender = value[2];
					
					DoCustomer customer = new DoCustomer();

					customer.setMobile(mobileNumber);
					customer.setName(customerName);
					customer.setGender(gender);
				    customers.add(customer);
					// the group file keeps name|mobile|gender, as listCustomers(String) reads it
					pw.println(new StringBuffer(customerName).append("|").append(mobileNumber).append("|").append(gender));
			}
			line=null;			
		}
		pw.close();

	}catch(FileNotFoundException e){
		e.printStackTrace();
	}catch(IOException e){
		e.printStackTrace();
	}catch(Exception e){
		e.printStackTrace();
	}		
	return customers;
}
	
	

}
