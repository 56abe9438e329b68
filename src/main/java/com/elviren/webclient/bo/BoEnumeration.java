/*
 * Reads and maintains rows of the ENUMERATION table, each made of an id, a name, a language, a
 * type and a value, and hands them out as DoEnumeration lists, LabelValue option lists or a
 * name-to-value map. Every method opens its own Database, runs prepared statements and closes the
 * connection in a finally block. Id lists are turned into an "IN (?,?,…)" clause whose
 * placeholders bindEnumIds then fills in the same order. createEnumeration builds one
 * DoEnumeration from a Struts form and sends it to the insert or update path, and each of those
 * first checks that no other row has the same name and language.
 */
package com.elviren.webclient.bo;

import com.elviren.webclient.data.DoEnumeration;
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

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;

/**
 * The Class BoEnumeration.
 */
public class BoEnumeration {
	
	/**
	 * List enumerations.
	 *
	 * @param enumIds the enum ids
	 * @return the list
	 * @throws Exception the exception
	 */
	public List listEnumerations(String[] enumIds) throws Exception{
		List enumerations=new ArrayList();
		Database database=null;
		// Builds one "?" per id and closes the bracket after the last one, so three ids give
		// "(?,?,?)". When the array is null or empty the clause is left unfinished but is never
		// added to the query.
		StringBuffer enumerationList=new StringBuffer("(");
		if(enumIds!=null){
			for(int i=0;i<enumIds.length;i++){
				enumerationList.append("?").append((i==enumIds.length-1)?")":",");
			}
		}
		StringBuffer query=new StringBuffer("");
		try{
			database=new Database();
			query.append("SELECT * FROM ENUMERATION ");
			// Without ids the whole table is listed. Sorting by name and then language keeps every
			// translation of a name together.
			if(enumIds!=null && enumIds.length > 0){
				query.append("WHERE ENUM_ID IN ").append(enumerationList).append(" ");
			}
			query.append("ORDER BY ENUM_NAME, LANGUAGE");
			PreparedStatement ps=database.createPreparedStatement(query.toString());
			// bindEnumIds sets nothing when enumIds is null, which matches the query having no
			// placeholders in that case.
			bindEnumIds(ps,enumIds);
			ResultSet rs=ps.executeQuery();
			DoEnumeration enumeration=null;
			while(rs.next()){
				enumeration=new DoEnumeration();
				enumeration.setEnumId(rs.getString("ENUM_ID"));
				enumeration.setEnumName(rs.getString("ENUM_NAME"));
				enumeration.setLanguage(rs.getString("LANGUAGE"));
				enumeration.setEnumType(rs.getString("ENUM_TYPE"));
				enumeration.setEnumValue(rs.getString("ENUM_VALUE"));
				enumerations.add(enumeration);
			}
			return enumerations;
		}catch(DbException e){
			// Only DbException is wrapped, keeping just its message. SQLException and
			// NumberFormatException from the id parsing pass through unchanged.
			throw new Exception(e.getMessage());
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Find enumeration.
	 *
	 * @param language the language
	 * @param name the name
	 * @param type the type
	 * @return the string
	 */
	public String findEnumeration(String language, String name, String type){
		Database database=null;
		// Starts as the empty string, so the caller gets "" when no row matches or when the lookup
		// fails.
		String enumValue="";
		try{
			database=new Database();
			PreparedStatement ps=database.createPreparedStatement("SELECT DISTINCT ENUM_VALUE FROM ENUMERATION WHERE ENUM_TYPE=? AND LANGUAGE=? AND ENUM_NAME=?");
			ps.setString(1,type);
			ps.setString(2,language);
			ps.setString(3,name);
			ResultSet rs=ps.executeQuery();
			// If several distinct values match, the loop keeps the last row read, and that depends
			// on the order the database returns.
			while(rs.next()){
				enumValue=rs.getString("ENUM_VALUE");
			}
			return enumValue;
		}catch(Exception e){
			// Any failure is only printed, and execution falls through to the final return with
			// whatever value had been read so far.
			System.out.println("Error in getting the application map");
		}finally{
			if(database!=null){
				database.close();
			}
		}
		return enumValue;
	}

	/**
	 * List enumerations for combo.
	 *
	 * @param enumIds the enum ids
	 * @return the list
	 * @throws Exception the exception
	 */
	public List listEnumerationsForCombo(String[] enumIds) throws Exception{
		List enumerations=new ArrayList();
		Database database=null;
		StringBuffer enumerationList=new StringBuffer("(");
		if(enumIds!=null){
			for(int i=0;i<enumIds.length;i++){
				enumerationList.append("?").append((i==enumIds.length-1)?")":",");
			}
		}
		StringBuffer query=new StringBuffer("");
		try{
			database=new Database();
			// Only rows of type APPLICATION are offered to the combo, and DISTINCT removes
			// repeated name/value pairs.
			query.append("SELECT DISTINCT ENUM_NAME, ENUM_VALUE FROM ENUMERATION WHERE ENUM_TYPE='APPLICATION'");
			if(enumIds!=null && enumIds.length > 0){
				query.append("AND ENUM_ID IN ").append(enumerationList).append(" ");
			}
			PreparedStatement ps=database.createPreparedStatement(query.toString());
			bindEnumIds(ps,enumIds);
			ResultSet rs=ps.executeQuery();
			DoEnumeration enumeration=null;
			while(rs.next()){
				enumeration=new DoEnumeration();
								
				enumeration.setEnumName(rs.getString("ENUM_NAME"));
				enumeration.setEnumValue(rs.getString("ENUM_VALUE"));
				enumerations.add(enumeration);
			}
			
			List comboEnumeration = new ArrayList();
			// The first entry is a fixed "--All--" choice with an empty second argument, which
			// lets the page offer "no filter".
			comboEnumeration.add(new LabelValue("--All--", ""));
			for(int i=0;i< enumerations.size();i++){
				// Each row passes ENUM_VALUE as the first LabelValue argument and ENUM_NAME as the
				// second, the reverse of the column order in the query.
				comboEnumeration.add(new LabelValue(((DoEnumeration)enumerations.get(i)).getEnumValue(),((DoEnumeration)enumerations.get(i)).getEnumName()));
			}
			
			return comboEnumeration;
		}catch(DbException e){
			throw new Exception(e.getMessage());
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Creates the enumeration.
	 *
	 * @param form the form
	 * @param action the action
	 * @throws Exception the exception
	 */
	public void createEnumeration(ActionForm form,String action) throws Exception{
		// The form field is an array, but only its first element is used as the id of the row to
		// edit.
		String [] enumId=(String[])((DynaActionForm) form).get("enumId");
		String enumName=(String)((DynaActionForm) form).get("enumName");
		String language=(String)((DynaActionForm) form).get("language");
		String enumType=(String)((DynaActionForm) form).get("enumType");
		String enumValue=(String)((DynaActionForm) form).get("enumValue");
		
		DoEnumeration enumeration=new DoEnumeration();
		if(enumId!=null && enumId.length>0)enumeration.setEnumId(enumId[0]);
		enumeration.setLanguage(language);
		enumeration.setEnumName(enumName);
		enumeration.setEnumType(enumType);
		enumeration.setEnumValue(enumValue);
		
		// Actions other than "ADD" or "EDIT" build the object and then do nothing.
		if("ADD".equals(action)){
			saveToDatabase(enumeration);
		}else if("EDIT".equals(action)){
			updateToDatabase(enumeration);
		}
	}
	
	/**
	 * Update to database.
	 *
	 * @param enumeration the enumeration
	 * @throws Exception the exception
	 */
	private void updateToDatabase(DoEnumeration enumeration)throws Exception{
		Database database=null;
		try{
			database=new Database();

			// Same duplicate rule as on insert, except that the row being edited is left out of
			// the check, so saving it without renaming does not count as a clash.
			PreparedStatement check=database.createPreparedStatement("SELECT 1 FROM ENUMERATION WHERE ENUM_NAME=? and LANGUAGE=? AND ENUM_ID!=?");
			check.setString(1,enumeration.getEnumName());
			check.setString(2,enumeration.getLanguage());
			// The id must be numeric. A null or non-numeric id throws NumberFormatException, which
			// neither catch below handles, so it reaches the caller as it is.
			check.setLong(3,Long.parseLong(enumeration.getEnumId()));
						
			ResultSet rs=check.executeQuery();
			if(rs.next()){
				throw new Exception("Enumeration already exists");
			}
						
			PreparedStatement ps=database.createPreparedStatement("UPDATE ENUMERATION SET ENUM_NAME=?,LANGUAGE=?,ENUM_TYPE=?,ENUM_VALUE=? WHERE ENUM_ID=?");
			ps.setString(1,enumeration.getEnumName());
			ps.setString(2,enumeration.getLanguage());
			ps.setString(3,enumeration.getEnumType());
			ps.setString(4,enumeration.getEnumValue());
			ps.setLong(5,Long.parseLong(enumeration.getEnumId()));
			ps.execute();
			database.close();
		}catch(DbException e){
			e.printStackTrace();
			throw new Exception("Error in adding template details in database");
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}
	
	/**
	 * Save to database.
	 *
	 * @param enumeration the enumeration
	 * @throws Exception the exception
	 */
	private void saveToDatabase(DoEnumeration enumeration)throws Exception{
		Database database=null;
		try{
			database=new Database();

			// A name may exist only once per language. Any existing pair stops the insert with
			// "Enumeration already exists".
			PreparedStatement check=database.createPreparedStatement("SELECT 1 FROM ENUMERATION WHERE ENUM_NAME=? and LANGUAGE=?");
			check.setString(1,enumeration.getEnumName());
			check.setString(2,enumeration.getLanguage());
			ResultSet rs=check.executeQuery();
			if(rs.next()){
				throw new Exception("Enumeration already exists");
			}
			// The new id comes from the IDGEN counter, which BoIdGenerator reads and advances on
			// its own connection, separate from this one.
			int id=BoIdGenerator.getNextVal("ENUMERATION");
			// The INSERT has no column list, so the five values must follow the table's column
			// order: id, language, type, name, value.
			PreparedStatement ps=database.createPreparedStatement("INSERT INTO ENUMERATION VALUES (?,?,?,?,?)");
			ps.setInt(1, id);
			ps.setString(2,enumeration.getLanguage());
			ps.setString(3,enumeration.getEnumType());
			ps.setString(4,enumeration.getEnumName());
			ps.setString(5,enumeration.getEnumValue());
			ps.execute();
			database.close();
		}catch(DbException e){
			e.printStackTrace();
			throw new Exception("Error in adding enumeration details in database");
		}catch(SQLException e){
			e.printStackTrace();
			throw e;
		}finally{
			if(database!=null){
				database.close();
			}
		}		
	}
	
	/**
	 * Delete enumeration.
	 *
	 * @param form the form
	 * @throws Exception the exception
	 */
	public void deleteEnumeration(ActionForm form) throws Exception{
		Database database=null;
		try{
			String values[]=(String [])((DynaActionForm) form).get("enumId");
			// An empty selection skips the database entirely. The connection is only opened when
			// there is something to delete.
			if(values.length>0){
				database=new Database();
				StringBuffer enumerationList=new StringBuffer("(");
				for(int i=0;i<values.length;i++){
					enumerationList.append("?").append((i==values.length-1)?")":",");
				}
				PreparedStatement ps=database.createPreparedStatement(new StringBuffer("DELETE FROM ENUMERATION WHERE ENUM_ID IN ").append(enumerationList.toString()).toString());
				bindEnumIds(ps,values);
				ps.executeUpdate();
			}
		}catch(Exception x){
			throw x;
		}finally{
			if(database!=null){
				database.close();
			}
		}
	}	

	/**
	 * Fills placeholders 1..n in array order, matching the "(?,…)" lists built by the callers.
	 * Each id is trimmed and parsed as a long, so " 7" binds 7, and a non-numeric id throws before
	 * the statement runs.
	 */
	private void bindEnumIds(PreparedStatement ps, String[] enumIds) throws SQLException{
		if(enumIds!=null){
			for(int i=0;i<enumIds.length;i++){
				ps.setLong(i+1,Long.parseLong(enumIds[i].trim()));
			}
		}
	}
	
	/**
	 * Gets the application enumerations.
	 *
	 * @return the application enumerations
	 */
	public Map getApplicationEnumerations(){
		// Keys are ENUM_NAME values. If one name has two different values, the row read later
		// replaces the earlier one in the map.
		Map enumerationMap=new HashMap();
		Database database=null;
		StringBuffer query=new StringBuffer("");
		try{
			database=new Database();
			query.append("SELECT DISTINCT ENUM_NAME, ENUM_VALUE FROM ENUMERATION WHERE ENUM_TYPE='APPLICATION'");
			ResultSet rs=database.query(query.toString());
			DoEnumeration enumeration=null;
			while(rs.next()){
				enumerationMap.put(rs.getString("ENUM_NAME"), rs.getString("ENUM_VALUE"));
			}
			
			return enumerationMap;
		}catch(Exception e){
			// Errors are only printed, and the map is returned with whatever entries were loaded
			// before the failure.
			System.out.println("Error in getting the application map");
		}finally{
			if(database!=null){
				database.close();
			}
		}
		return enumerationMap;
	}
}
