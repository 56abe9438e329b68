/*
 * Lists, deletes, inserts and updates user rows by building SQL text in which user-supplied values
 * pass through escape to double their single quotes. Stored passwords go through DESEncrypter:
 * encrypted before insert or update and decrypted when users are listed. Each method opens its own
 * Database and closes it on the normal path.
 */
package com.elviren.webclient.bo;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.webclient.tdo.TdoUser;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class BoUser {
    /**
     * Returns one user when userId is given, otherwise every user whose role is not SUPERADMIN,
     * sorted by USER_ID; on any error it prints the trace and returns what was read so far,
     * possibly an empty list.
     */
    public ArrayList getUserList(String userId){
        Database db = null;
        ResultSet userRes = null;
        ArrayList userList = new ArrayList();
        try {
            db = new Database();
            String sql = null;
            if(userId != null)
            {
                sql="SELECT USER_ID,PASSWORD,FIRST_NAME,LAST_NAME,ROLE.ROLE_ID, ROLE_NAME FROM USER_DETAILS,ROLE WHERE USER_ID='"+escape(userId)+"' AND " 
                        + "ROLE.ROLE_ID=USER_DETAILS.ROLE_ID";
            }
            else
            {
                sql="SELECT USER_ID,PASSWORD,FIRST_NAME,LAST_NAME,ROLE.ROLE_ID, ROLE_NAME FROM USER_DETAILS,ROLE " +
                		"WHERE  ROLE.ROLE_ID=USER_DETAILS.ROLE_ID AND ROLE.ROLE_ID<>'SUPERADMIN' ORDER BY USER_ID" ;
            }

            userRes = db.query(sql);
            while (userRes.next()) {
                // Columns are read by position, so they must stay in the SELECT order: id,
                // password, first name, last name, role id, role name.
                TdoUser tdoUser = new TdoUser();
                tdoUser.setUserId(userRes.getString(1));
                tdoUser.setPassword(new DESEncrypter().decrypt(userRes.getString(2)));
                tdoUser.setFName(userRes.getString(3));
                tdoUser.setLName(userRes.getString(4));
                tdoUser.setRoleId(userRes.getString(5));
                tdoUser.setRoleName(userRes.getString(6));
                userList.add(tdoUser);
            }
            db.close();
            return userList;
        }catch (DbException e) {
            e.printStackTrace();
        }catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {            
            userRes = null;
            db = null;
        }
        return userList ; 
    }
    
    /**
     * Deletes every listed id in one statement and returns true when at least one row was removed;
     * it opens the database named derby-ext rather than the default one.
     */
    public boolean deleteUser(String[] userId) throws DbException {
        boolean status=false;
        Database db = new Database("derby-ext");
        String sql = "DELETE FROM USER_DETAILS WHERE USER_ID IN ( ";
        String users = "";
        for(int i=0; i<userId.length;i++){
            // Each id becomes a quoted literal followed by a comma, or by the closing parenthesis
            // after the last, so {"a","b"} gives 'a','b').
            users += "'"+escape(userId[i])+"'";
            users +=((i==userId.length-1)? ")" :",") ;  
        }
        System.out.println(users);
        
        sql += users ;

        int retVal = db.update(sql);
        if(retVal >0){
            status = true;
        }
        if (db != null)
            db.close();
        return status;
    }
    
    /**
     * With option true it inserts a new user and returns true only when the id already exists,
     * leaving that row untouched, so a fresh insert returns false; with option false it updates
     * and returns true when a row changed.
     */
    public boolean saveUser(HashMap userMap, boolean option) throws DbException, SQLException {      
        boolean status = false;
        
        if (option) { //new user
            ResultSet res = null;
            Database db = new Database();
            String existUserSql = "SELECT USER_ID FROM USER_DETAILS WHERE USER_ID='"
                    + escape(userMap.get("userid").toString())+"'";
            res = db.query(existUserSql);
            if(res.next()) {
                status = true;
                res = null;
            }
            else {
            	res.close();
                // Values are written by position, so USER_DETAILS columns must be id, password,
                // first name, last name, role, and the role value supplies the closing
                // parenthesis.
                String sql = "insert into user_details values (";
                if (userMap.containsKey("userid")) {
                    sql += "'" + escape(userMap.get("userid").toString()) + "',";
                }
                if (userMap.containsKey("password")) {
                    sql += "'"
                            + new DESEncrypter().encrypt((String) userMap.get("password"))
                            + "',";
                }
                if (userMap.containsKey("fname")) {
                    sql += "'" + escape(userMap.get("fname").toString()) + "',";
                }
                if (userMap.containsKey("lname")) {
                    sql += "'" + escape(userMap.get("lname").toString()) + "',";
                }
                if (userMap.containsKey("role")) {
                    sql += "'" + escape(userMap.get("role").toString()) + "')";
                }
                db.executeSql(sql);
                // The insert is committed explicitly before the database is closed.
                db.commit();
            }
            db.close();
        }//end of if  
        else {
            Database db = new Database();            
            // The update path reads the keys userId, fName and lName, whereas the insert path
            // reads userid, fname and lname, so callers must use the casing of the path they take;
            // the password value must be non-null, though it may be empty.
            String userId = (String)userMap.get("userId");
            String fName = (String)userMap.get("fName");
            String lName = (String)userMap.get("lName");
            String password = (String)userMap.get("password");
            String roleId = (String)userMap.get("role");
            // a blank password leaves the stored one as it is
            password=password.length() == 0 ? null : new DESEncrypter().encrypt(password);
            
            // The password clause sits between the last-name and role values and brings its own
            // quotes; with a blank password this gives FIRST_NAME='A',LAST_NAME='B',ROLE_ID='r'
            // Where USER_ID='u'.
            String sql = "update user_details set FIRST_NAME='"+escape(fName)
            +"',LAST_NAME='"+escape(lName)+(password == null ? "" : "',PASSWORD='"+password)+"',ROLE_ID='"+escape(roleId)+"' "
                    + "Where USER_ID='"+escape(userId)+"'"; 

            int retVal = db.update(sql);
            if(retVal >0){
                status = true;
            }
            db.close();
        } 
        return status;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escape(String value) {
        // A null value stays null, and string concatenation then writes the text null between the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
