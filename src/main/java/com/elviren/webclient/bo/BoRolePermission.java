/*
 * Reads and changes roles and their permissions, which are rows linking a role to business
 * objects. Each public method opens its own Database. Methods that write several tables do so
 * inside one transaction and commit or roll back before closing. saveRole and updateRole insert a
 * ROLE row or rename it and write one PERMISSION row per business object in the role. deleteRole
 * removes a role together with the groups, campaigns and templates assigned to it. The read
 * methods return empty results when an error occurs, and those errors are only printed.
 */
package com.elviren.webclient.bo;

import com.elviren.webclient.data.DoBusinessObject;
import com.elviren.webclient.data.DoOption;
import com.elviren.webclient.data.DoRolePermission;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class BoRolePermission.
 */
public class BoRolePermission {
	
	/**
	 * Gets the role list.
	 *
	 * @return the role list
	 */
	public ArrayList getRoleList(){
		Database db=null;
		ResultSet roleRes=null;
		ArrayList roleList=new ArrayList();
		try{
			db=new Database();
			String sql=null;
			
			// The SUPERADMIN role is never listed, so it cannot be picked for editing or deletion
			// from that list.
			sql="SELECT ROLE_ID,ROLE_NAME FROM ROLE WHERE ROLE_ID!='SUPERADMIN'";
			
			roleRes=db.query(sql);
			while(roleRes.next()){
				DoRolePermission doRole=new DoRolePermission();
				doRole.setRoleId(roleRes.getString(1));
				doRole.setRoleName(roleRes.getString(2));
				roleList.add(doRole);
			}
			db.close();
		}catch(DbException e){
			e.printStackTrace();
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			roleRes=null;
			db=null;
		}
		return roleList;
    }	
	
	/**
	 * Delete role.
	 *
	 * @param roleIds the role ids
	 * @throws Exception the exception
	 */
	public void deleteRole(String[] roleIds) throws Exception{
		Database database=null;
		StringBuffer query=new StringBuffer("(");
		for(int i=0;i<roleIds.length;i++){
			// One placeholder per role id, for example "(?,?)" for two ids. The same string is
			// reused in every delete below.
			query.append("?").append((i==(roleIds.length-1))?")":",");
		}
		try{
			database=new Database();
			// Everything that follows runs in one transaction, so a failure in any step rolls back
			// the earlier deletes too.
			database.beginTransaction();
			PreparedStatement groupQuery=database.createPreparedStatement("select group_list.group_id from group_role_assignment,group_list where group_role_assignment.group_id=group_list.group_id and group_role_assignment.role_id=?");
			for(int i=0;i<roleIds.length;i++){
				groupQuery.setString(1,roleIds[i]);
				ResultSet rs= groupQuery.executeQuery();
				while(rs.next()){
					// Each group assigned to the role owns a table named CUST followed by its
					// group id. The table is emptied and then dropped.
					database.update(new StringBuffer("DELETE FROM CUST").append(rs.getString(1)).toString());
					database.update(new StringBuffer("DROP TABLE CUST").append(rs.getString(1)).toString());
				}
			}
			// The order matters. GROUP_LIST, camp_option, CAMPAIGN and TEMPLATE rows are found
			// through the role-assignment tables, so each subquery runs before its assignment rows
			// are deleted, and ROLE goes last.
			updateForRoles(database,new StringBuffer("DELETE FROM PERMISSION where ROLE_ID IN ").append(query.toString()).toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM GROUP_LIST WHERE GROUP_ID IN (SELECT GROUP_ID FROM GROUP_ROLE_ASSIGNMENT WHERE ROLE_ID IN ").append(query.toString()).append(")").toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM GROUP_ROLE_ASSIGNMENT WHERE ROLE_ID in ").append(query.toString()).toString(),roleIds);
			updateForRoles(database,new StringBuffer("delete from camp_option where camp_id in (select distinct campaign.camp_id from campaign,campaign_role_assignment where campaign.camp_id=campaign_role_assignment.camp_id and campaign_role_assignment.role_id in ").append(query.toString()).append(")").toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM CAMPAIGN WHERE CAMP_ID IN (SELECT CAMP_ID FROM CAMPAIGN_ROLE_ASSIGNMENT WHERE ROLE_ID IN ").append(query.toString()).append(")").toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM CAMPAIGN_ROLE_ASSIGNMENT WHERE ROLE_ID in ").append(query.toString()).toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM TEMPLATE WHERE TPL_ID IN (SELECT TPL_ID FROM TEMPLATE_ROLE_ASSIGNMENT WHERE ROLE_ID IN ").append(query.toString()).append(")").toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM TEMPLATE_ROLE_ASSIGNMENT WHERE ROLE_ID in ").append(query.toString()).toString(),roleIds);
			updateForRoles(database,new StringBuffer("DELETE FROM ROLE WHERE ROLE_ID in ").append(query.toString()).toString(),roleIds);
			database.commit();
		}catch(DbException e){
			database.rollback();
			// DbException and SQLException both roll back and are reported with this one message,
			// whatever the real cause was.
			throw new Exception("Unable to delete Role(s), one or more users exist for the Role(s)");
		}catch(SQLException e){
			database.rollback();
			throw new Exception("Unable to delete Role(s), one or more users exist for the Role(s)");
		}finally{
			if(database != null){
				database.close();
			}
		}
	}

	/**
	 * Binds roleIds to parameters 1..n in order, so sql must contain exactly roleIds.length
	 * placeholders and no others.
	 */
	private void updateForRoles(Database database, String sql, String[] roleIds) throws Exception{
		PreparedStatement ps=database.createPreparedStatement(sql);
		for(int i=0;i<roleIds.length;i++){
			ps.setString(i+1,roleIds[i]);
		}
		ps.executeUpdate();
	}
	
	/**
	 * Save role.
	 *
	 * @param role the role
	 * @throws Exception the exception
	 */
	public void saveRole(DoRolePermission role) throws Exception{
		Database db=null;
		
		try{
			ResultSet res=null;
			db=new Database();
			PreparedStatement existRole=db.createPreparedStatement("SELECT ROLE_ID FROM ROLE WHERE ROLE_ID=?");
			existRole.setString(1,role.getRoleId());
			
		    res=existRole.executeQuery();
			// An existing id stops the save before any transaction begins, after the result and
			// connection have been closed.
			if(res.next()){
				res.close();
				db.close();
				throw new Exception("Role already exists");
			}
			
			db.beginTransaction();
		
			PreparedStatement ps=db.createPreparedStatement("insert into Role values (?,?,?)");
			ps.setString(1,role.getRoleId());
			ps.setString(2,role.getRoleName());
			// A new role always gets 0 in its third column.
			ps.setInt(3,0);
			ps.execute();

			ps=db.createPreparedStatement("INSERT INTO PERMISSION VALUES(?,?)");
			// Writes one PERMISSION row per business object, all in the transaction begun above,
			// so a failing insert also undoes the ROLE insert.
			for(int i=0;i<role.getBusinessObject().size();i++){
				ps.setString(1,role.getRoleId());
				ps.setInt(2,((DoBusinessObject)role.getBusinessObject().get(i)).getObjectId());
				ps.execute();
			}
			db.commit();
		}catch(DbException e){
			db.rollback();
			e.printStackTrace();
			throw e;
		}catch(NumberFormatException e){
			db.rollback();
			e.printStackTrace();
			throw e;
		}catch(SQLException e){
			db.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			db.close();
		}
	}
	
	/**
	 * Update role.
	 *
	 * @param role the role
	 * @throws Exception the exception
	 */
	public void updateRole(DoRolePermission role) throws Exception{
		Database database=null;
		try{
			database=new Database();
			database.beginTransaction();
			
			PreparedStatement ps=database.createPreparedStatement("UPDATE ROLE SET ROLE_NAME=? WHERE ROLE_ID=?");
			ps.setString(1,role.getRoleName());
			ps.setString(2,role.getRoleId());
			ps.execute();
			
			// Permissions are replaced rather than merged. All rows for the role are deleted and
			// the current list is inserted again in the same transaction.
			ps=database.createPreparedStatement("DELETE FROM PERMISSION WHERE ROLE_ID=?");
			ps.setString(1,role.getRoleId());
			ps.execute();
			
			ps=database.createPreparedStatement("INSERT INTO PERMISSION VALUES(?,?)");
			for(int i=0;i<role.getBusinessObject().size();i++){
				ps.setString(1,role.getRoleId());
				ps.setInt(2,((DoBusinessObject)role.getBusinessObject().get(i)).getObjectId());
				ps.execute();
			}
			database.commit();
		}catch(DbException e){
			database.rollback();
			e.printStackTrace();
			throw new Exception("Error in adding role details in database");
		}catch(SQLException e){
			database.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			database.close();
		}
	}
	
	/**
	 * Find role by id.
	 *
	 * @param roleId the role id
	 * @return the do role permission
	 * @throws Exception the exception
	 */
	public DoRolePermission findRoleById(String roleId) throws Exception{
		Database database=null;
		StringBuffer groupList=new StringBuffer("(");
		try{
			database=new Database();
			
			PreparedStatement ps=database.createPreparedStatement("SELECT * FROM ROLE WHERE ROLE_ID=?");
			ps.setString(1,roleId);
			ResultSet rs=ps.executeQuery();
			DoRolePermission role=null;
			DoOption option=null;
			if(rs.next()){
				role=new DoRolePermission();
				role.setRoleId(rs.getString("ROLE_ID"));
				role.setRoleName(rs.getString("ROLE_NAME"));
			}
			// Fills the role's business objects from PERMISSION joined to Business_Object, taking
			// the description column as the object name.
			ps=database.createPreparedStatement("Select P.OBJECT_ID, B.OBJECT_DESC from PERMISSION P, Business_Object B WHERE P.ROLE_ID=? AND P.OBJECT_ID=B.OBJECT_ID");
			ps.setString(1,roleId);
			rs=ps.executeQuery();
			DoBusinessObject businessObject=null;
			while(rs.next()){
				businessObject=new DoBusinessObject();
				businessObject.setObjectId(rs.getInt("OBJECT_ID"));
				businessObject.setObjectName(rs.getString("OBJECT_DESC"));
				role.addBusinessObject(businessObject);
			}
			
			rs.close();
			database.close();
			return role;
		}catch(DbException e){
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Gets the business objects.
	 *
	 * @return the business objects
	 */
	public List getBusinessObjects(){
		Database db=null;
		ResultSet objectRes=null;
		ArrayList objectList=new ArrayList();
		try{
			db=new Database();
			String sql=null;
			
			// Columns are read by position, id from column 1 and description from column 3, so
			// they depend on the table's column order.
			sql="SELECT * FROM BUSINESS_OBJECT";
			
			objectRes=db.query(sql);
			while(objectRes.next()){
				DoBusinessObject doObject=new DoBusinessObject();
				doObject.setObjectId(objectRes.getInt(1));
				doObject.setObjectName(objectRes.getString(3));
				objectList.add(doObject);
			}
			db.close();
		}catch(DbException e){
			e.printStackTrace();
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			objectRes=null;
			db=null;
		}
		return objectList;
    }	
}
