package com.elviren.webclient.bo;

import com.elviren.webclient.data.DoCustomer;
import com.elviren.webclient.util.db.Database;
import com.elviren.webclient.util.db.DbException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Busines Object for customers
 */
public class BoCustomer {
	
	/**
	 * Returns the group name as used in the customer table name, made sure
	 * to be a plain SQL identifier part
	 * 
	 * @param groupName
	 * @throws Exception
	 * @return
	 */
	private static String customerTable(String groupName) throws Exception {
		// String.valueOf turns null into "null", which passes the check. Only letters, digits and
		// '_' are allowed, else an exception is thrown. An empty name passes too. Example:
		// "sales_2" gives table CUSTsales_2.
		String name = String.valueOf(groupName);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				throw new Exception("Invalid group name: " + name);
			}
		}
		return name;
	}
	
	/**
	 * Retrieve the customer based on the ID
	 * 
	 * @param id
	 * @throws Exception
	 * @return
	 */
	public DoCustomer getCustomer(Long id) throws Exception {
		Database database = null;
		StringBuffer query = new StringBuffer("");
		DoCustomer customer = null;
		try {

			database = new Database();

			query.append("SELECT * FROM CUSTOMER where CUST_ID=").append(id);

			ResultSet rs = database.query(query.toString());

			// If several rows match, the last one wins. With no match the result is null.
			while (rs.next()) {
				customer = new DoCustomer();
				customer.setId(new Long(rs.getLong("CUST_ID")));
				customer.setName(rs.getString("FIRST_NAME"));
				customer.setMobile(rs.getString("MOBILE"));
				customer.setGender(rs.getString("GENDER"));
			}
			
			rs.close();
			
		} catch (DbException e) {
			// Only the message is kept; the original exception is not attached.
			throw new Exception(e.getMessage());
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return customer;
	}
	
	/**
	 * Save the customer details in the database
	 * 
	 * @param customer
	 * @param groupName 
	 * @throws Exception
	 */
	public void saveCustomer(DoCustomer customer, String groupName) throws Exception {
		Database database = null;

		try {
			// Writes here use the "derby-ext" connection; the read methods use the default
			// Database().
			database = new Database("derby-ext");
			PreparedStatement prepared = database
					.createPreparedStatement(new StringBuffer("insert into cust").append(customerTable(groupName)).append("(FIRST_NAME, MOBILE, GENDER) values(?,?,?)").toString());

			prepared.setString(1, customer.getName());
			prepared.setString(2, customer.getMobile());
			prepared.setString(3, customer.getGender());

			prepared.execute();
			prepared.close();
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}
	
	/**
	 * Saves the customers
	 * 
	 * @param customers
	 * @param database
	 * @param groupName 
	 * @throws Exception
	 */
	public List saveCustomers(List customers, Database database, String groupName) throws Exception {

		// A null list gives null, not an empty list. The caller owns the database: this method
		// neither commits nor closes it.
		if (customers == null) {
			return null;
		}

		List errors = new ArrayList();
		
		try {
			
			PreparedStatement prepared = database
					.createPreparedStatement(new StringBuffer("INSERT INTO CUST").append(customerTable(groupName)).append("(FIRST_NAME, MOBILE, GENDER) values(?,?,?)").toString());
			DoCustomer customer  = null;
			for (int i = 0; i < customers.size(); i++) {
				customer = (DoCustomer) customers.get(i);

				// One statement is reused; each pass overwrites all three parameters.
				prepared.setString(1, customer.getName());
				prepared.setString(2, customer.getMobile());
				prepared.setString(3, customer.getGender());
				
				try {

					prepared.execute();
				} catch (Exception e) {
					// A failed insert records the customer's mobile, and the loop goes on. The
					// returned list is empty when every row succeeded.
					errors.add(customer.getMobile());
				}
			}
			prepared.close();

			return errors;
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} 
	}

	/**
	 * Updates the details of the customers
	 * 
	 * @param customers 
	 * @param groupName 
	 * @throws Exception
	 */
	public List updateCustomers(DoCustomer[] customers, String groupName)
			throws Exception {

		Database database = null;
		PreparedStatement prepared;
		List errors = new ArrayList();
		try {
			database = new Database("derby-ext");
			prepared = database
					.createPreparedStatement(new StringBuffer("update cust").append(customerTable(groupName)).append(" set first_name=?, mobile=?, gender=? where cust_id=?").toString());

			DoCustomer customer = null;
			for (int i = 0; i < customers.length; i++) {
				customer = customers[i];

				prepared.setString(1, customer.getName());
				prepared.setString(2, customer.getMobile());
				prepared.setString(3, customer.getGender());
				// Ids must fit in an int. intValue keeps the low 32 bits, so 4294967297 becomes 1.
				prepared.setInt(4, customer.getId().intValue());

				try {

					prepared.executeUpdate();
				} catch (Exception e) {
					errors.add(customer.getMobile());
				}
			}
			prepared.close();

			// Commits after all rows, including when some failed. Failed rows are reported by
			// mobile in the returned list.
			database.commit();

			return errors;
		} catch (DbException e) {
			database.rollback();
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Remove the details of the customer from the database
	 * 
	 * @param id
	 * @param groupName 
	 * @throws Exception
	 */
	public void removeCustomer (Integer id, String groupName)
			throws Exception {

		Integer[] ids = new Integer[1];
		ids[0] = id;
		// Wraps the single id in a one-element array.
		removeCustomer(ids, groupName);
	}
	
	/**
	 * Remove the details of the customer from the database
	 * 
	 * @param ids
	 * @param groupName 
	 * @throws Exception
	 */
	public void removeCustomer (Integer[] ids, String groupName)
			throws Exception {

		Database database = null;
		// Builds the IN list. Ids {3, 7, 9} give "(3,7,9)". With no ids it stays "(", and the
		// statement is not valid SQL.
		StringBuffer query = new StringBuffer("(");

		for (int i = 0; i < ids.length; i++) {
			query.append(ids[i]).append((i == ids.length - 1) ? ")" : ",");
		}
		DoCustomer customer = null;
		try {

			database = new Database();

			database.executeSql(new StringBuffer("DELETE FROM CUST").append(customerTable(groupName)).append(" where CUST_ID in").append(query.toString()).toString());

		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}
	
	/**
	 * Retrieve the customers based on the search criteria
	 * 
	 * @return
	 * @throws Exception
	 */
	public List getCustomers (String groupName) throws Exception {

		// Null criteria become "%%", so every row with non-null FIRST_NAME and MOBILE is returned.
		return getCustomerByNameMobile(groupName, null, null);
	}
	
	/**
	 * Retrieve the customers based on the search criteria
	 * 
	 * @param groupName 
	 * @param name
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	public List getCustomerByNameMobile (String groupName, String name, String mobile) throws Exception {

		List customers = new ArrayList();
		
		Database database = null;
		StringBuffer query = new StringBuffer("");
		
		// The text "null" in any case counts as no filter. An empty filter becomes "%%", and LIKE
		// never matches NULL columns.
		if(name == null || "null".equalsIgnoreCase(name))
		{
			name = "";
		}
		
		if(mobile == null || "null".equalsIgnoreCase(mobile))
		{
			mobile = "";
		}
		
		try {

			database = new Database();

			query.append("SELECT * FROM CUST").append(customerTable(groupName));
			query.append(" WHERE FIRST_NAME like ?");
			query.append(" AND MOBILE like ?");
			// Results come back sorted by MOBILE.
			query.append(" ORDER BY MOBILE");

			PreparedStatement prepared = database.createPreparedStatement(query.toString());
			prepared.setString(1, "%" + name + "%");
			prepared.setString(2, "%" + mobile + "%");
			ResultSet rs = prepared.executeQuery();
			DoCustomer customer = null;
			while (rs.next()) {
				customer = new DoCustomer();
				customer.setId(new Long(rs.getLong("CUST_ID")));
				customer.setName(rs.getString("FIRST_NAME"));
				customer.setMobile(rs.getString("MOBILE"));
				customer.setGender(rs.getString("GENDER"));
				customers.add(customer);
			}
			rs.close();
			prepared.close();
			
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return customers;
	}
	
	/**
	 * Retrieve all the customers for the group
	 * 
	 * @param groupName
	 * @param name
	 * @param mobile
	 * @throws Exception
	 * @return
	 */
	public List getCustomers (String groupName, String name, String mobile) throws Exception {

		List customers = new ArrayList();
		
		Database database = null;
		StringBuffer query = new StringBuffer("");
		
		if(name == null || "null".equalsIgnoreCase(name))
		{
			name = "";
		}
		
		if(mobile == null || "null".equalsIgnoreCase(mobile))
		{
			mobile = "";
		}
		
		try {

			database = new Database();

			// Returns every row of the group's table in no particular order.
			query.append("SELECT * FROM CUST").append(customerTable(groupName));

			ResultSet rs = database.query(query.toString());
			DoCustomer customer = null;
			while (rs.next()) {
				customer = new DoCustomer();
				customer.setId(new Long(rs.getLong("CUST_ID")));
				customer.setName(rs.getString("FIRST_NAME"));
				customer.setMobile(rs.getString("MOBILE"));
				customer.setGender(rs.getString("GENDER"));
				customers.add(customer);
			}
			
			rs.close();
			
		} catch (DbException e) {
			throw new Exception(e.getMessage());
		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return customers;
	}

	/**
	 * Remove All the customers
	 * 
	 * @param database
	 * @param groupName 
	 * @throws Exception
	 */
	public void removeAll (Database database, String groupName)
			throws Exception {
		try {

			// Runs on the caller's connection, inside its transaction; the caller closes it.
			database.executeSql(new StringBuffer("DELETE FROM CUST").append(customerTable(groupName)).toString() );

		} catch (DbException e) {
			// Rethrown as DbException, unlike the other methods, which wrap it in Exception.
			throw e;
		}

	}
}
