/*
 * Manages recipient groups for bulk messaging, where each group is a GROUP_LIST row plus its own
 * CUST<id> customer table, and new groups also get a GROUP_ROLE_ASSIGNMENT row for the creator's
 * role. Groups are created empty or from an uploaded NAME|MOBILE|GENDER file, reloaded from a text
 * file in the configured group directory, edited, or deleted together with their customer table.
 * The send methods build one personalised Message per recipient by filling the template with the
 * recipient's name. They then pass the whole list to MessageUtil.writeMessagesToFile under a
 * source name that encodes group, role, priority, type, timestamp and language. checkMessageGroups
 * reads those names back from the destination directory to detect a second send to a group on the
 * same day.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Message;
import com.elviren.smpp.app.util.MessageUtil;
import com.elviren.webclient.acl.UserAcl;
import com.elviren.webclient.data.DoCustomer;
import com.elviren.webclient.data.DoGroup;
import com.elviren.webclient.tdo.TdoUser;
import com.elviren.webclient.util.LabelValue;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class BoGroup {

	/**
	 * Minute-precision timestamp used in .blk source names, always twelve digits; because
	 * SimpleDateFormat keeps mutable state, callers format through a clone instead of sharing this
	 * instance.
	 */
	public static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyyMMddHHmm");

	/**
	 * Day-only pattern; checkMessageGroups compares its output with the first eight characters of
	 * the timestamp token in queued file names.
	 */
	public static SimpleDateFormat dateformatter = new SimpleDateFormat(
	"yyyyMMdd");

	/**
	 * Returns DoGroup rows ordered by name; a null or empty groupIds array means every group. Ids
	 * are bound as longs, so a non-numeric id throws NumberFormatException from parseLong before
	 * the query runs.
	 */
	public List listGroups(String[] groupIds) throws Exception {
		List groups = new ArrayList();
		Database database = null;
		// Builds one placeholder per id, e.g. three ids give "(?,?,?)": each index appends "?",
		// then "," or, for the last one, ")". With no ids the buffer is just "(" and is never
		// appended to the query.
		StringBuffer groupList = new StringBuffer("(");
		if (groupIds != null) {
			for (int i = 0; i < groupIds.length; i++) {
				groupList.append("?").append(
						(i == groupIds.length - 1) ? ")" : ",");
			}
		}

		StringBuffer query = new StringBuffer("");

		try {
			database = new Database("derby-ext");
			query.append("SELECT * FROM GROUP_LIST ");
			if (groupIds != null && groupIds.length > 0) {
				query.append(" WHERE GROUP_ID IN ").append(groupList).append(
						" ");
			}
			query.append("ORDER BY GROUP_NAME");
			System.out.println(query);
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			if (groupIds != null && groupIds.length > 0) {
				for (int i = 0; i < groupIds.length; i++) {
					// JDBC parameter indexes are 1-based, hence i + 1; trim tolerates spaces
					// around form values.
					ps.setLong(i + 1, Long.parseLong(groupIds[i].trim()));
				}
			}
			ResultSet rs = ps.executeQuery();
			DoGroup group = null;
			while (rs.next()) {
				group = new DoGroup();
				group.setGroupId(rs.getLong("GROUP_ID"));
				group.setGroupName(rs.getString("GROUP_NAME"));
				group.setGroupLanguage(rs.getString("LANGUAGE"));
				group.setGroupDescription(rs.getString("GROUP_DESC"));
				group.setGroupPriority(rs.getInt("PRIORITY"));
				groups.add(group);
			}

			if (database != null) {
				database.close();
			}
		} catch (DbException e) {
			// DbException is rewrapped keeping only its message; an SQLException from the
			// statement propagates unchanged.
			throw new Exception(e.getMessage());
		}
		return groups;
	}

	/**
	 * Reads the logged-in user's role from the "user" session attribute. SUPERADMIN, in any case,
	 * gets every group that has an assignment row; any other role gets only groups assigned to
	 * that role. Because of the join, a group appears once per assignment row and not at all
	 * without one. A null role runs no query and returns an empty list.
	 */
	public List listGroupsByRole(HttpServletRequest request) throws Exception{
		List groups = new ArrayList();
		Database database = null;
		StringBuffer dbquery= new StringBuffer("");
		UserAcl ual= (UserAcl) request.getSession().getAttribute("user");        	
  		TdoUser tdu= ual.getUser();
  		String roleid= tdu.getRoleId();
  		if(roleid != null){
  			if(roleid.equalsIgnoreCase("SUPERADMIN")){
		dbquery.append("SELECT GROUP_LIST.GROUP_ID,GROUP_LIST.GROUP_NAME,GROUP_LIST.LANGUAGE,GROUP_LIST.GROUP_DESC,GROUP_ROLE_ASSIGNMENT.ROLE_ID,GROUP_LIST.PRIORITY FROM GROUP_LIST,GROUP_ROLE_ASSIGNMENT WHERE GROUP_ROLE_ASSIGNMENT.GROUP_ID=GROUP_LIST.GROUP_ID ORDER BY GROUP_LIST.GROUP_NAME");
  		}
  			else{
  				dbquery.append("SELECT GROUP_LIST.GROUP_ID,GROUP_LIST.GROUP_NAME,GROUP_LIST.LANGUAGE,GROUP_LIST.GROUP_DESC,GROUP_ROLE_ASSIGNMENT.ROLE_ID,GROUP_LIST.PRIORITY FROM GROUP_LIST,GROUP_ROLE_ASSIGNMENT WHERE GROUP_ROLE_ASSIGNMENT.GROUP_ID=GROUP_LIST.GROUP_ID AND GROUP_ROLE_ASSIGNMENT.ROLE_ID=? ORDER BY GROUP_LIST.GROUP_NAME");
  			}

		try{
			database = new Database("derby-ext");
			PreparedStatement ps = database.createPreparedStatement(dbquery.toString());
			// Only the non-SUPERADMIN query has a placeholder, so this test must stay in step with
			// the one that chose the SQL.
			if (!roleid.equalsIgnoreCase("SUPERADMIN")) {
				ps.setString(1, roleid);
			}
			ResultSet rs = ps.executeQuery();
			DoGroup group = null;
			while (rs.next()) {
				group = new DoGroup();
				group.setGroupId(rs.getLong("GROUP_ID"));
				group.setGroupName(rs.getString("GROUP_NAME"));
				group.setGroupLanguage(rs.getString("LANGUAGE"));
				group.setGroupDescription(rs.getString("GROUP_DESC"));
				// ROLE_ID comes from the assignment table, so for SUPERADMIN each row shows which
				// role the group is assigned to.
				group.setGroupRoleId(rs.getString("ROLE_ID"));
				group.setGroupPriority(rs.getInt("PRIORITY"));
				groups.add(group);
			}

			if (database != null) {
				database.close();
			}
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		}
	}
		return groups;
	}

	/**
	 * Prepends an "--All--" entry with an empty value for "no filter". Each group's name is used
	 * as both label and value, so the combo carries names, not ids.
	 */
	public List listGroupsForCombo(String[] groupIds) throws Exception {
		List groups = listGroups(groupIds);
		List comboGroup = new ArrayList();
		comboGroup.add(new LabelValue("--All--", ""));
		for (int i = 0; i < groups.size(); i++) {
			comboGroup.add(new LabelValue(
					((DoGroup) groups.get(i)).getGroupName(),
					((DoGroup) groups.get(i)).getGroupName()));
		}
		return comboGroup;
	}

	/**
	 * Only the first groupId value is used; with none, the id keeps DoGroup's default.
	 * groupPriority must parse as an int, or NumberFormatException escapes before any database
	 * work.
	 */
	public void updateGroup(ActionForm form) throws Exception {
		DoGroup group = new DoGroup();
		String[] values = (String[]) ((DynaActionForm) form).get("groupId");
		if (values != null && values.length > 0) {
			group.setGroupId(Long.parseLong(values[0]));
		}
		group.setGroupName((String) ((DynaActionForm) form).get("groupName"));
		group.setGroupLanguage((String) ((DynaActionForm) form)
				.get("groupLanguage"));
		group.setGroupDescription((String) ((DynaActionForm) form)
				.get("groupDesc"));
		String priority=(String) ((DynaActionForm) form)
				.get("groupPriority");
		group.setGroupPriority(Integer.parseInt(priority));

		updateToDatabase(group);
	}

	/**
	 * Branches on importFromFile. "new" creates an empty file named after the group in group-dir
	 * and inserts a group with no customers and a null user id. "systemFile" takes name and
	 * language from the uploaded file's name, parses every line, then inserts the group and its
	 * customers. Any other value does nothing and returns null. The result is the list returned by
	 * saveToDatabase.
	 */
	public List createGroup(ActionForm form,HttpServletRequest request) throws Exception {
		UserAcl ual= (UserAcl) request.getSession().getAttribute("user");        	
  		TdoUser tdu= ual.getUser();
  		String userid= tdu.getUserId();
  		String roleid= tdu.getRoleId();
		List customers = new ArrayList();
		List errors=null;
		String importFromFile = (String) ((DynaActionForm) form)
				.get("importFromFile");
		String groupDesc = ((DynaActionForm) form).get("groupDesc") != null ? ((DynaActionForm) form)
				.get("groupDesc").toString()
				: null;
		String groupLanguage = (String) ((DynaActionForm) form)
				.get("groupLanguage");
		String groupPriority = (String) ((DynaActionForm) form)
		.get("groupPriority");
		String groupName = null;
		if ("new".equals(importFromFile)) {
			groupName = ((DynaActionForm) form).get("groupName").toString();
			File file = new File(new StringBuffer().append(
					Configuration.getProperty("group-dir")).append(
					File.separator).append(groupName).toString());
			// createNewFile returns false, without error, when the file already exists, so an
			// existing file is left untouched.
			file.createNewFile();
			errors=saveToDatabase(groupName, groupLanguage, groupDesc, Long.parseLong(groupPriority), null,null,roleid);
		} else if ("systemFile".equals(importFromFile)) {
			FormFile formFile = (FormFile) ((DynaActionForm) form)
					.get("groupFile");
			// Expects <name>_<language>.<ext>: for "Staff_en.txt", lastIndexOf("_") is 5, giving
			// name "Staff" and language "en", the text between the last "_" and the last ".". A
			// name lacking "_" or "." makes substring throw StringIndexOutOfBoundsException.
			groupName = formFile.getFileName().substring(0,
					formFile.getFileName().lastIndexOf("_"));
			groupLanguage = formFile.getFileName().substring(
					formFile.getFileName().lastIndexOf("_") + 1,
					formFile.getFileName().lastIndexOf("."));
			BufferedReader reader = null;
			BufferedWriter writer = null;
			try {
				
				InputStream in = formFile.getInputStream();
				// The upload is decoded with the UnicodeLittle charset, which is UTF-16
				// little-endian.
				reader = new BufferedReader(new InputStreamReader(in,
						"UnicodeLittle"));
				String line = null;
				int count = 0;
				DoCustomer customer = null;
				while ((line = reader.readLine()) != null) {
					count++;
					try {
						String[] tokens = validateLine(line);
						customer = new DoCustomer();
						customer.setName(tokens[0]);
						customer.setMobile(tokens[1]);
						customer.setGender(tokens[2]);
						customers.add(customer);
					} catch (Exception e) {
						throw new Exception(new StringBuffer().append(
								"Error at line ").append(count).append(":")
								.append(e.getMessage()).toString());
					}
				}
				// Uploaded groups store the language upper-cased, e.g. "EN"; the "new" branch
				// stores it as entered. The duplicate check compares the stored form.
				errors=saveToDatabase(groupName, groupLanguage.toUpperCase(), groupDesc, Long.parseLong(groupPriority),
						customers,userid,roleid);
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} catch (Exception x) {
				throw x;
			} finally {
				reader.close();
			}
		}
		return errors;
	}
	
	/**
	 * For each selected group, re-reads <group-dir>/<name>_<language>.txt and replaces the group's
	 * customers with removeAll then saveCustomers in one transaction. A failure for one group is
	 * rolled back and added to the returned list, and the loop continues with the next group. An
	 * empty groupId array returns an empty list.
	 */
	public List updateCustomers(ActionForm form) throws Exception{
		Database database=null;
		List customers=null;
		List errors = new ArrayList();
		BoCustomer boCustomer = new BoCustomer();
		try {
			String[] values = (String[]) ((DynaActionForm) form)
					.get("groupId");
			if(values.length>0){
			database = new Database("derby-ext");
			List groups=listGroups(values);
			String groupDir = Configuration.getProperty("group-dir");
			File file = null;
			BufferedReader reader = null;
			BufferedWriter writer = null;
			String groupName=null;
			String groupLanguage=null;
			for(int i=0;i<groups.size();i++){
				customers = new ArrayList();
				groupName=((DoGroup)groups.get(i)).getGroupName();
				groupLanguage=((DoGroup)groups.get(i)).getGroupLanguage();
				try {
				// String.valueOf turns a missing group-dir property into the text "null" rather
				// than a NullPointerException.
				file = new File(new StringBuffer(String.valueOf(groupDir)).append(
						File.separator).append(groupName).append("_").append(groupLanguage).append(".txt").toString());
				InputStream in = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(in,
						"UnicodeLittle"));
				int count=0;
				String line = null;
				DoCustomer customer = null;
				String[] info=null;
				while ((line = reader.readLine()) != null) {
					count++;
					try {
						info = validateLine(line);
						customer = new DoCustomer();
						customer.setName(info[0]);
						customer.setMobile(info[1]);
						customer.setGender(info[2]);
						customers.add(customer);
					} catch (Exception e) {
						// As in createGroup, the first bad line aborts this group only; the
						// per-group handler below records it.
						throw new Exception(new StringBuffer().append(
								"Error at line ").append(count).append(":")
								.append(e.getMessage()).toString());
					}
				}
				// The connection used for listing is replaced with a fresh one so each group's
				// delete-and-reload runs in its own transaction.
				database.close();
				database = new Database("derby-ext");
				database.beginTransaction();
				boCustomer.removeAll(database, new StringBuffer().append(((DoGroup)groups.get(i)).getGroupId()).toString());
				boCustomer.saveCustomers(customers, database, new StringBuffer().append(((DoGroup)groups.get(i)).getGroupId()).toString());
				database.commit();
				if(database != null){
					database.close();
				}
				}catch(Exception e) {
					// Produces entries such as "Unable to process file for Staff_en:<reason>".
					errors.add(new StringBuffer("Unable to process file for ").append(groupName).append("_").append(groupLanguage).append(":").append(e.getMessage()).toString());
					// Undoes a partial removeAll or saveCustomers so the group keeps its previous
					// customers.
					database.rollback();	
					e.printStackTrace();
				} finally {
					if (reader != null) {
						reader.close();
					}
				}
			}
			database.close();
			
		}
			
	} catch (Exception x) {
		database.close();
		throw x;
	}
	
		return errors;
	}

	/**
	 * Rejects the change when another group with a different id already has the same name and
	 * language, then updates the row and commits. listGroups, which opens its own connection,
	 * loads the stored values into oldGroup; an unknown id therefore fails before the UPDATE.
	 */
	private void updateToDatabase(DoGroup group) throws Exception {
		Database database = null;
		DoGroup oldGroup = new DoGroup();
		try {
			database = new Database("derby-ext");
			database.setAutoCommit(false);
			PreparedStatement check = database.createPreparedStatement(
					"SELECT 1 FROM GROUP_LIST WHERE GROUP_NAME=? AND LANGUAGE=? AND GROUP_ID!=?");
			check.setString(1, group.getGroupName());
			check.setString(2, group.getGroupLanguage());
			check.setLong(3, group.getGroupId());
			ResultSet rs = check.executeQuery();
			if (rs.next()) {
				// group name exists
				throw new Exception("Group name already exists");
			}

			String[] groupIds = new String[1];
			groupIds[0] = String.valueOf(group.getGroupId());
			List groups = listGroups(groupIds);
			// If no group has this id, get(0) throws IndexOutOfBoundsException; the general
			// handler rolls back and rethrows.
			oldGroup = (DoGroup) groups.get(0);
			PreparedStatement ps = database.createPreparedStatement("UPDATE GROUP_LIST " +
					"SET " +
					"GROUP_NAME=?, " +
					"LANGUAGE=?," +
					"GROUP_DESC=?," +
					"PRIORITY=? "+
					"WHERE GROUP_ID=?");
			ps.setString(1, group.getGroupName());
			ps.setString(2, group.getGroupLanguage());
			ps.setString(3, group.getGroupDescription());
			ps.setLong(4, group.getGroupPriority());
			ps.setLong(5, group.getGroupId());
			ps.execute();
			database.commit();
			database.close();
		} catch (DbException e) {
			database.rollback();
			e.printStackTrace();
			// A DbException is replaced by a fixed message; the stack trace is printed first.
			throw new Exception("Error in adding group details in database");
		} catch (SQLException e) {
			database.rollback();
			e.printStackTrace();
			throw e;
		} catch (Exception x) {
			database.rollback();
			throw x;
		} finally {
			database.close();
		}
	}

	/**
	 * In one transaction, checks that name plus language is unused, takes the next id from
	 * BoIdGenerator's "GROUP" sequence, inserts GROUP_LIST, creates the CUST<id> table and saves
	 * the customers, then commits. The role assignment is inserted and committed afterwards.
	 * customers may be null, as from the "new" branch, and is passed to saveCustomers as is.
	 */
	private List saveToDatabase(String groupName, String groupLanguage,
			String desc, long priority, List customers,String userid,String roleid) throws Exception {
		Database database = null;
		List errors=new ArrayList();
		try {
			database = new Database();
			database.beginTransaction();
			PreparedStatement check = database.createPreparedStatement(
					"SELECT 1 FROM GROUP_LIST WHERE GROUP_NAME=? AND LANGUAGE=?");
			check.setString(1, groupName);
			check.setString(2, groupLanguage);
			ResultSet rs = check.executeQuery();
			if (rs.next()) {
				// group name exists
				throw new Exception("Group name already exists");
			}
			// The id also names the customer table: id 42 creates CUST42.
			int groupId = BoIdGenerator.getNextVal("GROUP");
			PreparedStatement ps = database
					.createPreparedStatement("INSERT INTO GROUP_LIST " +
							"(GROUP_ID, GROUP_NAME, LANGUAGE, GROUP_DESC, PRIORITY) " +
							"VALUES (?,?,?,?,?)");
			ps.setInt(1, groupId);
			ps.setString(2, groupName);
			ps.setString(3, groupLanguage);
			ps.setString(4, desc);
			ps.setLong(5, priority);
			ps.execute();
			createCustomerGroup(new StringBuffer().append(groupId).toString(),
					database);
			BoCustomer boCustomer = new BoCustomer();
			errors=boCustomer.saveCustomers(customers, database,
					new StringBuffer().append(groupId).toString());
			// This commit makes the group, its table and its customers permanent before the role
			// assignment is written, so they remain even if the assignment insert below fails.
			database.commit();
			PreparedStatement psg = database
			.createPreparedStatement("INSERT INTO GROUP_ROLE_ASSIGNMENT (USER_ID,ROLE_ID,GROUP_ID) VALUES (?,?,?)"); 
			psg.setString(1,userid);
            psg.setString(2,roleid);
            psg.setInt(3,groupId);
            psg.execute();
            database.commit();

		} catch (DbException e) {
			database.rollback();
			e.printStackTrace();
			errors.add("Error in adding group details in database");
			throw new Exception("Error in adding group details in database");
		} catch (SQLException e) {
			database.rollback();
			e.printStackTrace();
			throw e;
		}
          finally {
			database.close();
		}
		return errors;
	}

	

	/**
	 * For each selected group, in its own transaction, drops CUST<id>, deletes its role
	 * assignments, then deletes the GROUP_LIST row. The first failure rolls that group back and
	 * rethrows, so groups already handled stay deleted and later ones are untouched. An empty
	 * array does nothing.
	 */
	public void deleteGroup(ActionForm form) throws Exception {
		Database database = null;
		try {
		String[] values = (String[]) ((DynaActionForm) form).get("groupId");
		if(values.length>0){
		database = new Database();
		List groups=listGroups(values);
		File file = null;
		for(int i=0;i<groups.size();i++){
			try{
			database.beginTransaction();
			String groupId=new StringBuffer().append(((DoGroup)groups.get(i)).getGroupId()).toString();
			// The customer table is dropped first, then the role rows, then the group row, all in
			// the transaction begun above.
			removeCustomerGroup(groupId, database);
            database.executeSql(new StringBuffer().append("DELETE FROM GROUP_ROLE_ASSIGNMENT WHERE GROUP_ID=").append(groupId).toString());
			database.executeSql(new StringBuffer().append("DELETE FROM GROUP_LIST WHERE GROUP_ID=").append(groupId).toString());
			database.commit();
			}catch(Exception e){
				database.rollback();
				e.printStackTrace();			
				throw e;
			}
		}
		database.close();
		
}
}catch (Exception x) {
	database.close();
	throw x;
}	
		
	}

	/**
	 * Splits on "|" (escaped because split takes a regex) and needs exactly three non-empty
	 * fields. split drops trailing empty strings, so "Ann|555|" gives two tokens and reports
	 * "Incomplete information(Ann|555|)". "Ann||F" gives three tokens and fails as "Mobile number
	 * is null". Fields are not trimmed, so a lone space counts as present.
	 */
	private String[] validateLine(String line) throws Exception {
		String[] tokens = line.split("\\|"); // NAME|MOBILE|GENDER
		if (tokens.length != 3) {
			throw new Exception(new StringBuffer().append(
					"Incomplete information(").append(line).append(")")
					.toString());
		}
		String firstName = tokens[0];
		String number = tokens[1];
		String gender = tokens[2];
		// Mobile is checked before name, so "||F" reports the mobile number.
		if (number == null || number.length() == 0)
			throw new Exception("Mobile number is null");
		if (firstName == null || firstName.length() == 0)
			throw new Exception("FirstName is null");
		if (gender == null || gender.length() == 0)
			throw new Exception("Gender is null");
		return tokens;
	}

	/**
	 * Counts matching rows in CUST<groupId> by stepping through the whole result set. On any
	 * exception, such as a non-numeric groupId or a missing table, it returns the count reached so
	 * far, normally 0.
	 */
	public int getTotalRecords(String groupId,String searchNumber,String searchName)
	{
		int records=0;
		StringBuffer query = new StringBuffer();
		boolean filtered=false;
		// The literal text "null" is treated like a missing term; both become "", so the patterns
		// below become "%%", which matches any non-null value.
		if(searchName==null || "null".equalsIgnoreCase(searchName)) { searchName=""; }
		if(searchNumber==null || "null".equalsIgnoreCase(searchNumber)) { searchNumber=""; }
		 try
		 {
		if(searchNumber==null && searchName==null) {  query.append("select cust_id from cust").append(Long.parseLong(groupId.trim())); }
		 else {
		  filtered=true;
    	  // The table suffix comes from parseLong, so " 42 " selects CUST42 and only a number
    	  // reaches the SQL text.
    	  query.append("SELECT cust_id FROM CUST").append(Long.parseLong(groupId.trim()));
    	  query.append(" WHERE FIRST_NAME like ?");
    	  query.append(" AND MOBILE like ?");
    	  query.append(" ORDER BY MOBILE");
        }
    	     Database db= new Database("derby-ext");
    	     PreparedStatement ps = db.createPreparedStatement(query.toString());
    	     if(filtered) {
    	    	 // Wrapping each term in % turns both searches into substring matches on
    	    	 // FIRST_NAME and MOBILE.
    	    	 ps.setString(1, "%" + searchName + "%");
    	    	 ps.setString(2, "%" + searchNumber + "%");
    	     }
             ResultSet rs = ps.executeQuery();
		

		   while(rs.next())
		   {
			   records=records+1;
		   }
		   
		if(db != null){
		db.close();}
	   } catch(Exception e)
	   {
	   }
		return records;
	}

	
	/**
	 * For each selected group, loads its customers, personalises the message for each one and
	 * writes the group as one .blk batch. Each group adds either a success line, e.g. "25 messages
	 * queued for Staff", or an error line, and the loop goes on. The form's language, defaulting
	 * to "en", is used for every group, whatever the group's own language.
	 */
	public List sendMessage(ActionForm form, String roleId) throws Exception {
		List errors = new ArrayList();
		try {
			String[] values = (String[]) ((DynaActionForm) form)
					.get("groupId");
			String messageText = ((DynaActionForm) form)
					.get("groupMessage").toString();
			String language  = ((DynaActionForm) form)
			.get("language").toString();
			String messageType  = ((DynaActionForm) form)
			.get("messageType").toString();
			if(language==null || language.length()==0) {
				language="en";
			}
          List groups=listGroups(values);
          PrintWriter writer = null;
          Message message=null;
          String groupName=null;
          String groupId = null;
          String groupLanguage =null;
          String line = null;
          // Only "yes", in any case, sets registerDelivery; it is passed to every Message built in
          // this call.
          String delivery = Configuration.getProperty("delivery-report");
          boolean registerDelivery =false;
          if("yes".equalsIgnoreCase(delivery)) {
        	  registerDelivery = true;
          }
          for(int i=0;i<groups.size();i++){
        	  groupId = new StringBuffer().append(((DoGroup) groups.get(i)).getGroupId()).toString();
        	  groupName=((DoGroup)groups.get(i)).getGroupName();
        	  groupLanguage=((DoGroup)groups.get(i)).getGroupLanguage();
        	  int groupPriority=((DoGroup)groups.get(i)).getGroupPriority();
        	  StringTokenizer tokenizer=null;
        	  try {
        		  BoCustomer boCustomer= new BoCustomer();
        		  List customers=boCustomer.getCustomers(groupId);
        		  // Layout <group>_<role>_<priority>_<type>_<yyyyMMddHHmm>_<language>.blk. When no
        		  // part contains "_", splitting on "_" gives six tokens, with the name at index 0
        		  // and the timestamp at index 4; checkMessageGroups depends on this.
        		  String source=new StringBuffer().append(groupName).append("_").append(roleId).append("_").append(groupPriority).append("_").append(messageType).append("_").append(((SimpleDateFormat) formatter.clone()).format(Calendar.getInstance().getTime())).append("_").append(language).append(".blk").toString();
        		  Map params=null;
        		  Map info = new HashMap();
        		  info.put("LAN",language);
                  info.put("ROLE",roleId);
        		  DoCustomer doCustomer=null;
        		  List sendList= new ArrayList();
        		  String templateText=null;
        		  for(int j=0;j<customers.size();j++){
        			params = new HashMap();
        		  	doCustomer=(DoCustomer)customers.get(j);
        		  	params.put("name",doCustomer.getName());
        		  	templateText = messageText;
        			// The template is refilled from the original text for each customer; "name" is
        			// the only parameter supplied.
        			templateText = MessageUtil.createMessage(templateText, params);
        			// Validity is now plus message-retry minutes: the default 1440 gives
        			// 1440*60*1000 = 86,400,000 ms, which is 24 hours. The product is computed in
        			// int, so values above 35791 minutes overflow before being added to the long.
        			long validityPeriod=Calendar.getInstance().getTimeInMillis() + (Integer.parseInt(Configuration.getProperty("message-retry","1440"))*60*1000);
        			   message= new Message(doCustomer.getMobile(),templateText,language,null,registerDelivery,groupPriority,"","0",0,0,validityPeriod);
        			   sendList.add(message);
        		  }
        			  // The batch is written only after every customer has been built, so an
        			  // exception in the loop writes nothing for this group.
        			  MessageUtil.writeMessagesToFile(0,sendList,source,info);
        			  errors.add(new StringBuffer("").append(sendList.size()).append(" messages queued for ").append(groupName).toString());
        	 }catch (Exception e) {
        		 errors.add(new StringBuffer().append("Unable to send message to group ").append(groupName).append(":").append(e.getMessage()).toString());
        		 e.printStackTrace();  
        	 }
        	
        	  
          } 
		} catch (Exception e) {
			errors.add(new StringBuffer().append("Unable to send message to groups ").append(e.getMessage()).toString());
			e.printStackTrace();
		}
		return errors;
		
	}
	
	
	/**
	 * Sends to chosen customers of one group. numbers holds customer ids on entry; getCustNames
	 * overwrites them with mobile numbers, so names and numbers line up by index. Name, language
	 * (defaulting to "en") and priority come from the group's GROUP_LIST row. Failures become
	 * error lines instead of exceptions.
	 */
	public List sendToCustomers(String[] numbers, String groupId,HttpServletRequest request,String roleId){
		List errors=new ArrayList();
		Database db=null;
		ResultSet rs=null;
		String gname = null; 
		String glanguage = null;
		int gpriority=0;
		String query = "select group_name,language,priority from group_list where group_id=?";
		try{
		db = new Database("derby-ext");
         PreparedStatement ps = db.createPreparedStatement(query);
         ps.setLong(1, Long.parseLong(groupId.trim()));
         rs=ps.executeQuery();
        // group_id selects at most one row; if none matches, gname stays null and shows as "null"
        // in the source name and messages.
        while(rs.next()) {
        	gname=rs.getString(1);
        	glanguage=rs.getString(2);
        	gpriority=rs.getInt(3);
        }         
	   // Must run before the send loop, because it replaces the ids in numbers with mobile numbers
	   // in place.
	   String[] names= getCustNames(numbers,groupId,db);
	   String messageType = request.getParameter("messageType");
	   String message = request.getParameter("groupMessage");
	   String delivery = Configuration.getProperty("delivery-report");
       boolean registerDelivery =false;
       if("yes".equalsIgnoreCase(delivery)) {
     	  registerDelivery = true;
     	  }
       
       if(glanguage==null || glanguage.length()==0) {
			glanguage="en";
		}
	   Map params=null;
	   try{
		Message mo=null;
		Map info = new HashMap();
		info.put("LAN",glanguage);
        info.put("ROLE",roleId);
		String source=new StringBuffer().append(gname).append("_").append(roleId).append("_").append(gpriority).append("_").append(messageType).append("_").append(((SimpleDateFormat) formatter.clone()).format(Calendar.getInstance().getTime())).append("_").append(glanguage).append(".blk").toString();
	    List sendList= new ArrayList();
		 for(int i=0;i<names.length;i++) {
			 String templateText=null;
			 params = new HashMap();
			params.put("name",names[i].toString());
			templateText = message;
			templateText = MessageUtil.createMessage(templateText, params);
			long validityPeriod=Calendar.getInstance().getTimeInMillis() + (Integer.parseInt(Configuration.getProperty("message-retry","1440"))*60*1000);
	 		mo= new Message(numbers[i].toString(),templateText,glanguage,null,registerDelivery,gpriority,"","0",0,0,validityPeriod);
			sendList.add(mo);
		}
		 MessageUtil.writeMessagesToFile(0,sendList,source,info);
		 errors.add(new StringBuffer("").append(sendList.size()).append(" message(s) queued for ").append(gname).toString());
	   }catch (Exception e) {
		   errors.add(new StringBuffer().append("Unable to send message to:").append(gname).toString());
		 e.printStackTrace();
	   }
		}catch(Exception e1) {
			errors.add(new StringBuffer().append("Unable to send message to :").append(gname).toString());
			e1.printStackTrace();
		}
		finally{
			db.close();
		}
		return errors;
	}
	/**
	 * Prepares one query on CUST<groupId> and runs it for each id, which must parse as an int. A
	 * found id fills names[i] and replaces customers[i] with the mobile number. An id with no row
	 * leaves names[i] null and customers[i] unchanged, and the caller's names[i].toString() then
	 * fails the whole batch.
	 */
	private String[] getCustNames(String[] customers,String groupId,Database db) throws Exception{
		  String[] names= new String[customers.length];
		  ResultSet rs = null;
		  PreparedStatement ps = db.createPreparedStatement(new StringBuffer().append("select first_name,mobile from cust").append(Long.parseLong(groupId.trim())).append(" where cust_id=?").toString());
		  for(int i=0;i<customers.length;i++) {
	           int cid = Integer.parseInt(customers[i]);
	           ps.setInt(1, cid);
	           rs = ps.executeQuery();
	           while(rs.next()) {
	           names[i]= rs.getString(1);
	           // the caller sends to the customer's mobile in place of its id
	           customers[i]= rs.getString(2);
	           }
		  }
	 return names;
	 }
	
	 /**
	  * Sends to recipients given as parallel request arrays, cname and cnumber, with no database
	  * lookup. The source name starts with the user id and carries 0 as its priority token, while
	  * each Message is built with priority 7. If cnumber is shorter than cname, indexing throws
	  * inside the inner try and no batch is written.
	  */
	 public List sendToCustomer(HttpServletRequest request, String roleId,String userId) throws Exception{
		 List errors=new ArrayList();
		 try{
			 String[] names=request.getParameterValues("cname");
			 String[] numbers=request.getParameterValues("cnumber");
			 String language = request.getParameter("language");
			 String messageType = request.getParameter("messageType");
			 String message = request.getParameter("groupMessage");
			 String delivery = Configuration.getProperty("delivery-report");
		     boolean registerDelivery =false;
		     
		     if("yes".equalsIgnoreCase(delivery)) {
		     	  registerDelivery = true;
		     	  }
		       
		       if(language==null || language.length()==0) {
					language="en";
				}
			   Map params=null;
			   try{
				Message mo=null;
				Map info = new HashMap();
				info.put("LAN",language);
		        info.put("ROLE",roleId);
				String source=new StringBuffer().append(userId).append("_").append(roleId).append("_").append(0).append("_").append(messageType).append("_").append(((SimpleDateFormat) formatter.clone()).format(Calendar.getInstance().getTime())).append("_").append(language).append(".blk").toString();
			    List sendList= new ArrayList();
				 for(int i=0;i<names.length;i++) {
					 String templateText=null;
					 params = new HashMap();
					params.put("name",names[i].toString());
					templateText = message;
					templateText = MessageUtil.createMessage(templateText, params);
					long validityPeriod=Calendar.getInstance().getTimeInMillis() + (Integer.parseInt(Configuration.getProperty("message-retry","1440"))*60*1000);
			 		mo= new Message(numbers[i].toString(),templateText,language,null,registerDelivery,7,"","0",0,0,validityPeriod);
					sendList.add(mo);
				}
				 MessageUtil.writeMessagesToFile(0,sendList,source,info);
				 errors.add(new StringBuffer().append(sendList.size()).append("message(s) queued for new customers").toString());
			   }catch (Exception e) {
				   errors.add(new StringBuffer().append("Unable to send message to group new customers:").append(e.getMessage()).toString());
				 e.printStackTrace();
			   }
				}catch(Exception e1) {
					errors.add(new StringBuffer().append("Unable to send message to groups ").append(e1.getMessage()).toString());
					e1.printStackTrace();
				}
				
				return errors;
	 }
	
	/**
	 * Creates CUST<suffix>, where saveToDatabase passes the numeric group id despite the parameter
	 * name. CUST_ID is an identity starting at 0, and MOBILE is NOT NULL UNIQUE, so one group
	 * cannot hold two customers with the same number. The statement runs on the caller's
	 * connection.
	 */
	public void createCustomerGroup(String groupName, Database database)
			throws Exception {
		StringBuffer query = new StringBuffer("");
		query.append("CREATE TABLE CUST").append(groupName).append("(");
		query
				.append(" CUST_ID INTEGER GENERATED BY DEFAULT AS IDENTITY(START WITH 0)  NOT NULL PRIMARY KEY,");
		query
				.append(" FIRST_NAME VARCHAR(50), MOBILE VARCHAR(20) NOT NULL UNIQUE, GENDER VARCHAR(10))");
		try {
			database.executeSql(query.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Errors are printed and rethrown so deleteGroup can roll back and stop.
	 */
	public void removeCustomerGroup(String groupName, Database database)
			throws Exception {
		StringBuffer query = new StringBuffer("");
		query.append("DROP TABLE CUST").append(groupName);
		try {
			database.executeSql(query.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Pre-send check for the selected groups. A group fails if its language differs from the
	 * chosen one, or if today's six-part file in message-destination-dir starts with its name. The
	 * first failure adds "<group>:<reason>" and rethrows; the outer handler then appends "Want to
	 * send again?", and later groups are not checked. An empty result means every group passed.
	 */
	public List checkMessageGroups(ActionForm form) {
		String[] filelist=null;
		List errors = new ArrayList();
		try {
			String[] values = (String[]) ((DynaActionForm) form)
					.get("groupId");
			String language  = ((DynaActionForm) form)
			.get("language").toString();
			String messageType  = ((DynaActionForm) form)
			.get("messageType").toString();
			if(language==null || language.length()==0) {
				language="en";
			}
          List groups=listGroups(values);
          String groupName=null;
          String groupId = null;
          String groupLanguage =null;
          String line = null;
          File f = new File(Configuration.getProperty("message-destination-dir"));
          filelist = f.list();
          for(int i=0;i<groups.size();i++){
        	  groupId = new StringBuffer().append(((DoGroup) groups.get(i)).getGroupId()).toString();
        	  groupName=((DoGroup)groups.get(i)).getGroupName();
        	  groupLanguage=((DoGroup)groups.get(i)).getGroupLanguage();
        	  int groupPriority=((DoGroup)groups.get(i)).getGroupPriority();
        	  // Today's date as yyyyMMdd, compared with the first eight characters of each file's
        	  // timestamp token.
        	  String currdate=((SimpleDateFormat) dateformatter.clone()).format(Calendar.getInstance().getTime());
        	  try {
        	    if(!groupLanguage.equalsIgnoreCase(language)){
        	     throw new Exception("Different language group");
        	    } 
        	    // With an empty directory it returns at the first group that passes the language
        	    // check, so later groups are never compared.
        	    if(filelist.length == 0){
        	     return errors;
        	    }
        	    boolean sentToday=false;
        	    
        	    for(int j=0;j<filelist.length;j++){
        	         String[] tokens = filelist[j].split("_");
            	  String gname=null;
            	         String sdate=null;
            	  String mdate=null;
            	  // Only names splitting into exactly six parts are considered, which is the
            	  // layout of the .blk source names built above. If the group name or type
            	  // contains "_", the name splits into more parts and is skipped.
            	  if(tokens.length == 6){ 
            	         gname=tokens[0];
            	         sdate=tokens[4];
                                mdate=sdate.substring(0,8);
            	         // Group names are compared case-insensitively.
            	         if(groupName.equalsIgnoreCase(gname) && (currdate.equalsIgnoreCase(mdate))){
            	           sentToday=true;
            	         }
            	  }
        	       }
        	    if(sentToday==true){
        	     throw new Exception("Message already sent today ");
        	    }
        		        	 
        	  }catch (Exception e) {
        	
        		  errors.add(new StringBuffer().append(groupName).append(":").append(e.getMessage()).toString());
        		  // Rethrowing stops the loop at the first failing group.
        		  throw e;
        	 }
        	  }
		} catch (Exception e) {
			// Reached after any failure; this line is added after the group's own reason.
			errors.add("Want to send again?");
		}
		return errors;
		
	}

}
