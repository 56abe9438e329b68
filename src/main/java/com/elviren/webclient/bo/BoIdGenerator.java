/*
 * Issues sequential integer ids per object name from the IDGEN table, returning the stored CUR_SEQ
 * and saving CUR_SEQ+1. The method is static synchronized, so callers in one JVM never read the
 * same value. For example, CUR_SEQ 41 returns 41 and leaves 42. When no row exists for the name it
 * returns 0 and the update changes nothing.
 */
package com.elviren.webclient.bo;

import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Class BoIdGenerator.
 */
public class BoIdGenerator {
	
	/**
	 * Gets the next val.
	 *
	 * @param object the object
	 * @return the next val
	 */
	public static synchronized int getNextVal(String object) throws DbException{
		Database database=null;
		int  nextVal=0;
		try{
			database=new Database();
			ResultSet rs=database.query(new StringBuffer("SELECT CUR_SEQ from IDGEN WHERE OBJECT='").append(object).append("'").toString());
			if(rs.next())nextVal=rs.getInt("CUR_SEQ");
			database.executeSql(new StringBuffer("UPDATE IDGEN SET CUR_SEQ=").append(nextVal+1).append(" WHERE OBJECT='").append(object).append("'").toString());	
			rs.close();
		}catch(DbException e){
			e.printStackTrace();
			throw e;
		}catch(SQLException e){
			e.printStackTrace();
			throw new DbException(e.getMessage(), e);
		}finally{
			if(database != null)
				database.close();
		}
		return nextVal;
	}
}
