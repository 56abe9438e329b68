/*
 * Concrete factory chosen for the MySQL key; each getPageDAO call returns a new MySQLPageDAO.
 */
package com.elviren.webclient.util;

public class MySQLDAOFactory extends DAOFactory {

	@Override
	public PageDAO getPageDAO() {
		return new MySQLPageDAO();
	}

}
