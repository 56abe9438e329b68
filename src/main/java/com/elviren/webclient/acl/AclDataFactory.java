package com.elviren.webclient.acl;

import com.elviren.webclient.tdo.TdoUser;
import com.elviren.webclient.util.db.Database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AclDataFactory {
	/**
	 * Creates the ACL data for a user, if successful it populates the user details and permissions
	 * in {@link UserAcl} and returns it to the calling method. Otherwise it returns null.
	 * 	 
	 * @return the data object that represents the ACL data for the user.
	 */
	public static UserAcl createUserData(String id) {
		// If no row matches the id, the user keeps whatever a new TdoUser holds, and permissions
		// are still looked up with that user's role id.
		Database database = null;
		UserAcl userAcl = null;
		try {
			String name = null, makerchecker = null;
			Date lastLoginDate = null;
			boolean locked = false, login = false;
			List roles = null;
			
			//Variable declaration
			ResultSet rs = null;
			
			//Get user details
			database = new Database();
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT USER_ID, FIRST_NAME, LAST_NAME, PASSWORD, ROLE_ID FROM USER_DETAILS WHERE USER_ID=?");
			
			PreparedStatement prepared = database.createPreparedStatement(sql.toString());
			prepared.setString(1, id);
			rs = prepared.executeQuery();
			TdoUser user = new TdoUser();
			// Only the first matching row is read.
			if(rs.next()){
				user.setUserId(rs.getString("USER_ID"));
				user.setFName(rs.getString("FIRST_NAME"));
				user.setLName(rs.getString("LAST_NAME"));
				user.setRoleId(rs.getString("ROLE_ID"));
				user.setPassword(rs.getString("PASSWORD"));
				rs.close();
			}
			
			//Get permissions
			List permissions = getRolePermissions(user.getRoleId());
			
	
			// Any exception before this line leaves userAcl null, so callers get null instead of
			// an exception.
			userAcl = new UserAcl(user, permissions);
		} catch (Exception dbEx) {

		} finally {
			if (database != null)
				database.close();
		}
		return userAcl;
	}

	
/**
	 * Method which returns the Permissions for a role
	 * 
	 * @param roleId Id of the role for which the permission has to be retrieved
	 * @return Permissions which would be List of Integers, containing the object Id's
	 */
	private static List getRolePermissions(String roleId) {
		StringBuffer buffer = new StringBuffer("");
		
		buffer.append("SELECT OBJECT_ID from PERMISSION where ROLE_ID=?");
		
		Database database = null;
		// Starts empty, so a role with no rows or a failed query gives an empty list, never null.
		List permissions = new ArrayList();
		
		try {
			database = new Database();
			PreparedStatement prepared = database.createPreparedStatement(buffer.toString());
			prepared.setString(1, roleId);
			ResultSet rs = prepared.executeQuery();
			while(rs.next())
			{
				// Boxed as Integer because UserAcl.isPermitted tests membership with an Integer.
				permissions.add(new Integer(rs.getInt("OBJECT_ID")));
			}
		} catch (Exception dbEx) {

		} finally {
			if (database != null)
				database.close();
		}
		return permissions;
		
	}
	/**
	 * Creates the Menu data, if successful it returns the parsed Menu to
	 * the calling method. Otherwise it returns null.
	 *  
	 * @return the data object that represents the details for all Menus.
	 */
	public static Menu createMenuData() {
		// MenuParser catches its own parse errors and returns the menu built so far, so null here
		// comes only from an exception outside it.
		Menu menu = null;

		try {
			MenuParser parser = new MenuParser();
			menu = parser.parseMenuXML();
		} catch (Exception dbEx) {

		}
		return menu;
	}

}
