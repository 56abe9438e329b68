/*
 * Prepares and clears a database through the Database wrapper by running a classpath script line
 * by line. Each script runs in one transaction and is committed at the end. isConfigured treats
 * the PARAMETERS table as the marker of setup, and a query on it decides. main runs the derby
 * cleanup, and testNetworkClient prints a row count through the derby-ext pool.
 */
package com.elviren.ccserver;

import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Sets up and cleans up a database by running the bundled SQL scripts.
 */
public class DatabaseManager {
	
    public void initializeDatabase(String platform) {
    	Database db = null;
    	
    	try {
    		
    		
    		db = new Database(platform);
    		// Auto-commit is off so that the whole script is committed at once after the last
    		// line.
    		db.setAutoCommit(false);
  		    // The path is taken from the classpath root; for example, "derby" gives
  		    // /config-derby.script. A missing resource fails when the reader is built.
  		    BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().
  		    		                                 getResourceAsStream("/config-"+platform+".script")));
  		    String statement = null;

  		    // Each line is sent as one complete statement, so every statement in the script must
  		    // fit on a single line.
  		    while ((statement=br.readLine()) != null){
  		    	System.out.println(statement);
	    		db.executeSql(statement);
  		    }  
	    	db.commit();
	    	if (db !=null) db.close();

    	} catch(DbException e) {
    		e.printStackTrace();
    	} catch(IOException e1) {
    		db.rollback();
    		e1.printStackTrace();
    	}
    }    

    public void cleanupDatabase(String platform) {
    	Database db = null;

    	try {
   	    	db = new Database(platform);
	    	db.setAutoCommit(false);

  		    // Uses the cleanup-<platform>.script resource, with the same one-statement-per-line
  		    // rule as setup.
  		    BufferedReader br = new BufferedReader(new InputStreamReader(this.getClass().
  		    		               getResourceAsStream("/cleanup-"+platform+".script")));
  		    String statement = null;
  		    while ((statement=br.readLine()) != null){
	    		db.executeSql(statement);
  		    }  
	    	db.commit();
	    	db.close();

    	} catch(DbException e) {
    		e.printStackTrace();
    	} catch(IOException e1) {
    		db.rollback();
    		e1.printStackTrace();
    	}
    }    

    
    public boolean isConfigured(String poolname) {
    	boolean configured = false;
    	Database db = null;
    	try {
    		
    		db = new Database(poolname);
    		// Only whether the query succeeds matters; the rows are discarded, and a DbException
    		// such as a missing table means not configured.
    		db.query("Select * from PARAMETERS where FIELD_NAME='blank'");
    		configured = true;
    		
    	} catch(DbException dbe) {
    		configured = false;
    	} finally {
    		// The connection is closed whether or not the probe succeeded.
    		if (db!=null) db.close();
    	}
    	
    	return configured;
    }
    
    
    public static void main(String[] args) {
    	DatabaseManager dbm = new DatabaseManager();
    	dbm.cleanupDatabase("derby");
    }

    public void testNetworkClient() {
    	Database db1 = null;
    	
    	try {
    		// Uses the derby-ext pool, which is separate from the derby pool used for setup.
    		db1 = new Database("derby-ext");
    		
    	    ResultSet rs = db1.query("Select count(*) from PARAMETERS");
    	    try {
    	        if (rs.next()) {
    	        	System.out.println(rs.getInt(1));
    	        }
    	    } catch (SQLException e1) {
    	        e1.printStackTrace();
    	    }
    	} catch (DbException e) {
    		e.printStackTrace();
    	} finally {
    		if (db1 != null) db1.close();
    	}
 
    	
    	
        
    }
}
