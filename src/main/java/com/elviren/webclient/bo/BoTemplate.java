/*
 * Reads and writes SMS and mail message templates and their role assignments through the Database
 * helper. Listing methods build SQL, bind values with prepared statements (bindTemplateIds for id
 * lists) and map rows to DoTemplate or LabelValue objects; the role-based listings treat
 * SUPERADMIN, in any letter case, as not limited to one role. createTemplate turns a Struts form
 * into a DoTemplate and routes ADD to saveToDatabase and EDIT to updateToDatabase, both of which
 * first reject a name and language pair already in use. changeParameters rewrites template text
 * into HTML input fields, and every method that opens a Database closes it in a finally block.
 */
package com.elviren.webclient.bo;

import com.elviren.webclient.data.DoTemplate;
import com.elviren.webclient.util.LabelValue;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;

public class BoTemplate {
    
	/**
	 * Returns templates ordered by name, then language: all of them, or only those whose TPL_ID is
	 * in templateIds. A null or empty array means no filter.
	 */
	public List listTemplates(String[] templateIds) throws Exception {
		List templates = new ArrayList();
		Database database = null;
		StringBuffer templateList = new StringBuffer("(");
		
		// Builds one placeholder per id, so three ids give (?,?,?); with no ids the buffer stays
		// "(" and is never used.
		if (templateIds != null) {
			for (int i=0; i<templateIds.length; i++) {
				templateList.append("?")
						 .append((i == templateIds.length - 1)? ")": ",");
			}
		}
		
		StringBuffer query = new StringBuffer("");
		
		try {
			database = new Database();
			
			query.append("SELECT * FROM ")
				 .append("TEMPLATE")
				 .append(" ");
				 if (templateIds != null && templateIds.length > 0) {
				 		query.append("WHERE ")
				 			 .append("TPL_ID")
				 			 .append(" IN ")
				 			 .append(templateList)
				 			 .append(" ");
				 	 }
		
			query.append("ORDER BY ") 		
				 .append("TPL_NAME")
				 .append(", ")
				 .append("LANGUAGE");
			
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			if (templateIds != null && templateIds.length > 0) {
				bindTemplateIds(ps, templateIds);
			}
			ResultSet rs = ps.executeQuery();
			DoTemplate template = null;
						
			while (rs.next()) {
				template = new DoTemplate();
				template.setTemplateId(rs.getString("TPL_ID"));
				template.setTemplateName(rs.getString("TPL_NAME"));
				template.setLanguage(rs.getString("LANGUAGE"));
				template.setTemplateType(rs.getString("TPL_TYPE"));				
				template.setMessage(rs.getString("TPL_SMS"));						
				template.setMail(rs.getString("TPL_MAIL"));						
				
				templates.add(template);
			}
						 
			return templates;
		} catch (DbException e) {
			// Only DbException is rewrapped as a plain Exception carrying its message; a
			// SQLException from the statement propagates unchanged.
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
 
	
	//getting the templates by role id
	
	
	public List listTemplatesByRoleId(String roleId) throws Exception {
		List templates = new ArrayList();
		Database database = null;
		StringBuffer query = new StringBuffer("");
		DoTemplate template=null;
		try {   
			// SUPERADMIN gets every template joined to every role assignment, of any type, so a
			// template assigned to two roles appears twice. Other roles get only the User
			// templates assigned to them.
			if(roleId.equalsIgnoreCase("SUPERADMIN"))
			{
				query.append("select ")
				.append("template.tpl_id,")
				.append("template.language,")
				.append("template.tpl_type,")
				.append("template.tpl_name,")
				.append("template.tpl_mail,")
				.append("template.tpl_sms,")
				.append("template_role_assignment.role_id ")
				.append("from template,template_role_assignment ")
				.append("where template.tpl_id=template_role_assignment.tpl_id"); 
			}
			else
			{
				query.append(new StringBuffer("select ")
				.append("template.tpl_id,")
				.append("template.language,")
				.append("template.tpl_type,")
				.append("template.tpl_name,")
				.append("template.tpl_mail,")
				.append("template.tpl_sms,")
				.append("template_role_assignment.role_id ")
				.append("from template,template_role_assignment  ")
				.append("where template.tpl_id=template_role_assignment.tpl_id and ")
				.append("template.tpl_type=")
				.append("'").append("User")
				.append("'").append(" and template_role_assignment.role_id=?")
				.toString());  
			}
			database = new Database();
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			// The placeholder exists only in the non-SUPERADMIN query, so the binding must follow
			// the same test.
			if(!roleId.equalsIgnoreCase("SUPERADMIN"))
			{
				ps.setString(1, roleId);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				template=new DoTemplate();
				// Columns are read by position, so the select list order (id, language, type,
				// name, mail, sms, role) must stay in step with these setters.
				template.setTemplateId(rs.getString(1));
				template.setLanguage(rs.getString(2));
				template.setTemplateType(rs.getString(3));				
				template.setTemplateName(rs.getString(4));						
				template.setMail(rs.getString(5));						
				template.setMessage(rs.getString(6));						
				template.setRoleId(rs.getString(7));						
				templates.add(template); 
			}
			
			return templates;
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	
	public List listTemplatesForCombo(String roleId) throws Exception {
		List templates = new ArrayList();	
		List modifiedTemplates = new ArrayList();
		Database database = null;
		StringBuffer query = new StringBuffer("");
		DoTemplate template=null;
		try {
			
			// Unlike listTemplatesByRoleId, SUPERADMIN here also sees only User templates.
			if(roleId.equalsIgnoreCase("SUPERADMIN"))
			{
				query.append("select ")
				.append("template.tpl_id,")
				.append("template.language,")
				.append("template.tpl_type,")
				.append("template.tpl_name,")
				.append("template.tpl_mail,")
				.append("template.tpl_sms,")
				.append("template_role_assignment.role_id ")
				.append("from template,template_role_assignment ")
				.append("where template.tpl_type=")
				.append("'").append("User")
				.append("'").append(" and template.tpl_id=template_role_assignment.tpl_id"); 
			}
			else
			{
				query.append(new StringBuffer("select ")
				.append("template.tpl_id,")
				.append("template.language,")
				.append("template.tpl_type,")
				.append("template.tpl_name,")
				.append("template.tpl_mail,")
				.append("template.tpl_sms,")
				.append("template_role_assignment.role_id ")
				.append("from template,template_role_assignment  ")
				.append("where template.tpl_id=template_role_assignment.tpl_id and ")
				.append("template.tpl_type=")
				.append("'").append("User")
				.append("'").append(" and template_role_assignment.role_id=?")
				.toString());  
			}
			
			database = new Database();	
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			if(!roleId.equalsIgnoreCase("SUPERADMIN"))
			{
				ps.setString(1, roleId);
			}
			ResultSet rs = ps.executeQuery();
						
			while (rs.next()) {
				template=new DoTemplate();
				template.setTemplateId(rs.getString(1));
				template.setLanguage(rs.getString(2));
				template.setTemplateType(rs.getString(3));				
				template.setTemplateName(rs.getString(4));						
				template.setMail(rs.getString(5));						
				template.setMessage(rs.getString(6));						
				template.setRoleId(rs.getString(7));						
				templates.add(template); 	
			}
			
			// changeParameters edits the DoTemplate objects in place and returns the same list.
			modifiedTemplates = changeParameters(templates);
			return	modifiedTemplates;
			
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	//Replaces each {placeholder} except {name} (and the character before it, if any) with a numbered text input field.
	public List changeParameters(List templates)
	{
		
		String mtemplate=null;
		// index is shared across all templates in the list, so field names keep counting: one
		// field in the first template makes the second template's first field param2.
		int index=1;
		int j=0;
		
		for(int k=0; k<templates.size(); k++)
		{
		  String msg=((DoTemplate)templates.get(k)).getMessage();
		  StringBuffer sb=new StringBuffer(msg);
		  StringTokenizer st = new StringTokenizer(sb.toString(),"{");
		  
		  // The count of "{"-delimited tokens sets how many placeholders are visited. For "Hi
		  // {name}, code {otp}." there are three tokens, so the loop runs twice.
		  int count=st.countTokens();	  
		  int i=0;
		  j=0;
		  for(int x=1; x<count; x++)
		  {
			// i and j are where the next searches for "{" and "}" begin, so each pass takes the
			// next brace pair after the one last handled.
			int start=sb.indexOf("{", i);
			int end=sb.indexOf("}", j);
			String name=sb.substring(start+1,end);
			if(name.equals("name"))
			{
				// {name} stays in the text; moving both search starts two past its closing brace
				// steps beyond it.
				i=end+2;
				j=end+2;
				continue;
			}
			
			// In "Hi {name}, code {otp}." the second pass finds start 16 and end 20 and replaces
			// positions 15 to 20 (the space and {otp}), giving "Hi {name}, code<input type=text
			// name=param1>.". A placeholder at position 0 has no preceding character to remove.
			sb=sb.replace(Math.max(start-1,0),end+1,new StringBuffer("<input type=text name=param")
			.append(index).append(">").toString());
			index=index+1;
			i=end;
			j=end;
		 }
		((DoTemplate)templates.get(k)).setMessage(sb.toString());
	 } 
	 return templates;
	} 

	/**
	 * Replaces every non-overlapping occurrence of pattern from left to right, matching literally
	 * rather than as a regular expression: replace("a{x}b{x}", "{x}", "1") gives "a1b1".
	 */
	public String replace(String str, String pattern, String replace) {
		    int s = 0;
		    int e = 0;
		    StringBuffer result = new StringBuffer();
		
		    while ((e = str.indexOf(pattern, s)) >= 0) {
		      result.append(str.substring(s, e));
		      result.append(replace);
		      s = e+pattern.length();
		    }
		    result.append(str.substring(s));
		    return result.toString();
    }
	  
	public String findTemplate(String language, String name, String type){
		
		Database database = null;
		String templateText = "";
		StringBuffer query = new StringBuffer("");
		
		try {
			database = new Database();
			// Bind order below must follow placeholder order: type, language, name.
			query.append("SELECT DISTINCT TPL_SMS FROM TEMPLATE WHERE TPL_TYPE=?");
			query.append(" AND LANGUAGE=?")
				.append(" AND ")
				.append("TPL_NAME=?");
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			ps.setString(1, type);
			ps.setString(2, language);
			ps.setString(3, name);
			ResultSet rs = ps.executeQuery();
			DoTemplate template = null;
						
			while (rs.next()){
				// If several distinct texts match, the last row read wins; no match, or any
				// exception, returns the empty string.
				templateText = rs.getString("TPL_SMS");
			}
			
		}catch(Exception e){
			System.out.println("Error in getting the application map");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		
		return templateText;
		
	}
	
	/**
	 * Maps template name to SMS text for all APPLICATION templates. A name with several distinct
	 * texts keeps whichever row comes last, and an error mid-read leaves the entries already
	 * added.
	 */
	public Map getApplicationTemplates(){
		Map templateMap = new HashMap();
		Database database = null;
		StringBuffer query = new StringBuffer("");
		
		try {
			database = new Database();
			query.append("SELECT DISTINCT TPL_NAME, TPL_SMS FROM TEMPLATE WHERE TPL_TYPE='APPLICATION'");			
			ResultSet rs = database.query(query.toString());
			DoTemplate template = null;
						
			while (rs.next()) {
				templateMap.put(rs.getString("TPL_NAME"), rs.getString("TPL_SMS"));
			}			
		}catch(Exception e){
			System.out.println("Error in getting the application map");
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return templateMap;
	}
	
	/**
	 * Builds combo options from APPLICATION templates, optionally limited to the given ids,
	 * starting with an --All-- entry whose second argument is the empty string.
	 */
	public List listTemplatesForCombo(String[] templateIds) throws Exception {
		List templates = new ArrayList();
		Database database = null;
		
		StringBuffer templateList = new StringBuffer("(");
		
		if (templateIds != null) {
			for (int i=0; i<templateIds.length; i++) {
				templateList.append("?")
						 .append((i == templateIds.length - 1)? ")": ",");
			}
		}
		
		StringBuffer query = new StringBuffer("");
		
		try {
			database = new Database();
			query.append("SELECT DISTINCT TPL_NAME, TPL_SMS FROM TEMPLATE")
				.append(" WHERE TPL_TYPE='APPLICATION'");
			if (templateIds != null && templateIds.length > 0) {
				query.append("AND TPL_ID IN ")
			 		.append(templateList)
			 		.append(" ");
			 }					 
			PreparedStatement ps = database.createPreparedStatement(query.toString());
			if (templateIds != null && templateIds.length > 0) {
				bindTemplateIds(ps, templateIds);
			}
			ResultSet rs = ps.executeQuery();
			DoTemplate template = null;
						
			while (rs.next()) {
				template = new DoTemplate();
				template.setTemplateName(rs.getString("TPL_NAME"));
				template.setMessage(rs.getString("TPL_SMS"));				
				templates.add(template);
			}
			
			List comboTemlate = new ArrayList();
			comboTemlate.add(new LabelValue("--All--", ""));
					
			for (int i=0; i<templates.size(); i++) {
				// Each option passes the SMS text as the first LabelValue argument and the
				// template name as the second.
				comboTemlate.add(new LabelValue(((DoTemplate)templates.get(i)).getMessage(), ((DoTemplate)templates.get(i)).getTemplateName()));
			}																										
			return comboTemlate;
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	
	public void createTemplate(ActionForm form, String action, String userId, String roleId) throws Exception {
		// Only the first templateId is used, an action other than ADD or EDIT does nothing, and
		// userId and roleId reach only the ADD path.
		String[] templateId = (String[])((DynaActionForm)form).get("templateId");
		String templateName = (String)((DynaActionForm)form).get("templateName");
		String language = (String)((DynaActionForm)form).get("language");
		String templateType = (String)((DynaActionForm)form).get("templateType");
		String message = (String)((DynaActionForm)form).get("message");
		String mail = (String)((DynaActionForm)form).get("mail");
		
		DoTemplate template = new DoTemplate();
		if(templateId != null && templateId.length > 0){
			template.setTemplateId(templateId[0]);
		}
		template.setLanguage(language);
		template.setTemplateName(templateName);
		template.setTemplateType(templateType);
		template.setMessage(message);
		template.setMail(mail);
		
		if ("ADD".equals(action)) {
			saveToDatabase(template,userId, roleId);
		} else if ("EDIT".equals(action)) {
			updateToDatabase(template);
		}
	}
	
	private void updateToDatabase(DoTemplate template) throws Exception {
		Database database = null;

		try {
			
			database = new Database();
			// The name and language pair must be unique among other templates; excluding the
			// template's own id lets an edit keep its current name.
			String sql = new StringBuffer("SELECT 1 FROM TEMPLATE WHERE TPL_NAME=?").
							append(" and LANGUAGE=?").
							append(" AND TPL_ID!=?").toString();
			
			PreparedStatement check = database.createPreparedStatement(sql);
			check.setString(1, template.getTemplateName());
			check.setString(2, template.getLanguage());
			// The template id must be numeric text, since it is parsed to long for both
			// statements.
			check.setLong(3, Long.parseLong(template.getTemplateId()));
			ResultSet rs = check.executeQuery();
			if(rs.next()){
				// This exception is neither DbException nor SQLException, so it leaves the method
				// with its own message intact.
				throw new Exception("Template name already exists");
			}
			
			PreparedStatement ps = database.createPreparedStatement("UPDATE TEMPLATE SET TPL_NAME=?,LANGUAGE=?,TPL_TYPE=?,TPL_SMS=?, TPL_MAIL=? WHERE TPL_ID=?");

			ps.setString(1, template.getTemplateName());
			ps.setString(2, template.getLanguage());
			ps.setString(3, template.getTemplateType());
			ps.setString(4, template.getMessage());
			ps.setString(5, template.getMail());
			ps.setLong(6, Long.parseLong(template.getTemplateId()));						

			ps.execute();
			database.close();

		} catch (DbException e) {
			e.printStackTrace();
			throw new Exception("Error in adding template details in database");
		} catch (SQLException e) {
		 	e.printStackTrace();
		 	throw e;
		} finally {
			if (database != null) {
				database.close();
			}
		}			
	}
	
	
	private void saveToDatabase(DoTemplate template,String userId,String roleId) throws Exception {
		Database database = null;

		try {
			
			database = new Database();
			// Same uniqueness check as updateToDatabase, but over all rows, since the new template
			// has no id yet.
			String sql = new StringBuffer("SELECT 1 FROM TEMPLATE WHERE TPL_NAME=?").
							append(" and LANGUAGE=?").toString();
			
			PreparedStatement check = database.createPreparedStatement(sql);
			check.setString(1, template.getTemplateName());
			check.setString(2, template.getLanguage());
			ResultSet rs = check.executeQuery();
			if(rs.next()){
				throw new Exception("Template name already exists");
			}
			
			// The id from BoIdGenerator's TEMPLATE sequence is used for both the template row and
			// its role assignment.
			int id = BoIdGenerator.getNextVal("TEMPLATE");
			
			// INSERT without a column list relies on the table's column order: id, language, type,
			// name, SMS text, mail.
			PreparedStatement ps = database.createPreparedStatement("INSERT INTO TEMPLATE VALUES (?,?,?,?,?,?)");

            PreparedStatement ps2 = database.createPreparedStatement("INSERT INTO TEMPLATE_ROLE_ASSIGNMENT VALUES(?,?,?)");
			ps.setInt(1, id);
			ps.setString(2, template.getLanguage());
			ps.setString(3, template.getTemplateType());
			ps.setString(4, template.getTemplateName());
			ps.setString(5, template.getMessage());
			ps.setString(6, template.getMail());
			ps.executeUpdate();
			// The template row is committed before the assignment insert, so a failure in the
			// second insert leaves a committed template with no assignment row.
			database.commit();
			
			// The assignment row binds null to its first column, then the role id, then the
			// template id.
			ps2.setString(1,null);
			ps2.setString(2,roleId);
			ps2.setInt(3,id);			
			ps2.executeUpdate();
			database.commit();
			
			database.close();

		} catch (DbException e) {
			e.printStackTrace();
			throw new Exception("Error in adding template details in database");
		} catch (SQLException e) {
		 	e.printStackTrace();
		 	throw e;
		} finally {
			if (database != null) {
				database.close();
			}
		}			
	}
	
	public void deleteTemplate(ActionForm form) throws Exception {
		Database database = null;
		try {
			String values[] = (String[])((DynaActionForm)form).get("templateId");
			// An empty id array deletes nothing and opens no connection.
			if (values.length > 0) {
				database = new Database();
				
				StringBuffer templateList = new StringBuffer("(");
													
				for (int i=0; i<values.length; i++) {
					templateList.append("?")
							 .append((i == values.length - 1)? ")": ",");
				}
					
				// Assignment rows are deleted and committed before template rows, so no assignment
				// is left referring to a deleted template id; both statements use the same
				// placeholder list and the same bound ids.
				PreparedStatement psAssignment = database.createPreparedStatement(new StringBuffer("DELETE FROM ")
										.append("TEMPLATE_ROLE_ASSIGNMENT")
										.append(" WHERE ")
										.append("TPL_ID")
										.append(" IN")
										.append(templateList.toString()).toString());
				bindTemplateIds(psAssignment, values);
				psAssignment.executeUpdate();
				database.commit();
				
				PreparedStatement psTemplate = database.createPreparedStatement(new StringBuffer("DELETE FROM ")
										.append("TEMPLATE")
										.append(" WHERE ")
										.append("TPL_ID")
										.append(" IN ")
										.append(templateList.toString()).toString());
				bindTemplateIds(psTemplate, values);
				psTemplate.executeUpdate();
				database.commit();
			}
		} catch (Exception x) {
			throw x;
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Binds each trimmed id as a long to parameters 1..n in array order, so " 42" binds 42; text
	 * that is not a number throws NumberFormatException before the statement runs.
	 */
	private static void bindTemplateIds(PreparedStatement ps, String[] ids) throws SQLException {
		for (int i = 0; i < ids.length; i++) {
			ps.setLong(i + 1, Long.parseLong(ids[i].trim()));
		}
	}

}
