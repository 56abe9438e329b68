/*
 * Abstract factory for page data access: getDAOFactory maps a Factory key to a concrete factory.
 * It returns MySQLDAOFactory for the MySQL key and null for a null or any other key.
 */
package com.elviren.webclient.util;

public abstract class DAOFactory {
	public abstract PageDAO getPageDAO();
	/**
	 * The private constructor limits keys to the declared constants; equals and hashCode use only
	 * the name, so equal names hash alike.
	 */
	public static class Factory {
		private String name;

		private Factory(String name) {
			this.name = name;
		}

		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (!(obj instanceof Factory))
				return false;
			return name.equals(((Factory) obj).getName());
		}

		public int hashCode() {
			return (37 + name.hashCode()) * name.hashCode() + 37;
		}

		public String getName() {
			return name;
		}

		public static final Factory MySQL = new Factory("MySQL");

	}

	public static DAOFactory getDAOFactory(DAOFactory.Factory whichFactory) {
		if (whichFactory == null)
			return null;
		if (whichFactory.equals(DAOFactory.Factory.MySQL))
			return new MySQLDAOFactory();
		else
			return null;
	}

}
