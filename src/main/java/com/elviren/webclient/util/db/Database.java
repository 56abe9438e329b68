/*
 * Opens one JDBC connection per instance, either from the shared DatabasePool for "sybase" or
 * through DriverManager with a pool's entries in /database.properties, which are loaded once and
 * cached. Every statement made through it gets the instance's row limit. beginTransaction turns
 * auto-commit off, and commit ends the work; close rolls back anything not committed before
 * closing. A caller that opens in try and closes in finally therefore loses uncommitted changes on
 * any failure. SQL failures come out as DbException.
 */
package com.elviren.webclient.util.db;

import com.elviren.smpp.pool.database.DatabasePool;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection of one named pool. The pools are set in /database.properties as
 * <pool>.driver, <pool>.url, <pool>.user and <pool>.password; the default pool
 * is "derby-ext", and "sybase" comes from DatabasePool (the database-* parameters).
 * Auto-commit is on until beginTransaction.
 */
public class Database {
	/**
	 * Loaded on the first non-sybase connection and kept for the life of the class, so edits to
	 * database.properties take effect only after a restart.
	 */
	private static Properties _pools = null;

	private Connection connection = null;

	/**
	 * Zero means no limit in JDBC; the value is applied when a statement is created, so setMaxRows
	 * must come before the statements it should affect.
	 */
	private int maxRows = 0;

	public Database() throws DbException {
		this("derby-ext");
	}

	public Database(String pool) throws DbException {
		try {
			if ("sybase".equals(pool)) {
				// The pool is initialised on the first sybase request; later requests reuse its
				// data source.
				if (DatabasePool.getDataSource() == null) {
					new DatabasePool().initialize();
				}
				connection = DatabasePool.getDataSource().getConnection();
				return;
			}
			Properties pools = getPools();
			// A pool name with no .url entry is refused before any driver is loaded.
			if (pools.getProperty(pool + ".url") == null) {
				throw new DbException("Unknown database pool " + pool);
			}
			Class.forName(pools.getProperty(pool + ".driver"));
			connection = DriverManager.getConnection(pools.getProperty(pool + ".url"),
					pools.getProperty(pool + ".user"), pools.getProperty(pool + ".password"));
		} catch (DbException e) {
			// The pool-name error is kept as it is; any other failure, such as a missing driver
			// class or a refused connection, is wrapped with its message.
			throw e;
		} catch (Exception e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	private static synchronized Properties getPools() throws Exception {
		if (_pools == null) {
			Properties pools = new Properties();
			// If the resource is absent, the stream is null and load throws, which the constructor
			// wraps as DbException; _pools stays null, so the next call tries again.
			InputStream in = Database.class.getResourceAsStream("/database.properties");
			pools.load(in);
			in.close();
			_pools = pools;
		}
		return _pools;
	}

	private Statement createStatement() throws SQLException {
		Statement statement = connection.createStatement();
		statement.setMaxRows(maxRows);
		return statement;
	}

	public ResultSet query(String sql) throws DbException {
		try {
			return createStatement().executeQuery(sql);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	public int update(String sql) throws DbException {
		try {
			return createStatement().executeUpdate(sql);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	public void executeSql(String sql) throws DbException {
		try {
			createStatement().execute(sql);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	public PreparedStatement createPreparedStatement(String sql) throws DbException {
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			statement.setMaxRows(maxRows);
			return statement;
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	public void beginTransaction() throws DbException {
		setAutoCommit(false);
	}

	public void setAutoCommit(boolean autoCommit) throws DbException {
		try {
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	public void commit() throws DbException {
		try {
			// Skipped when auto-commit is on, since each statement has then already been
			// committed.
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (SQLException e) {
			throw new DbException(e.getMessage(), e);
		}
	}

	/**
	 * Failures are printed, not thrown, so rollback can run inside close and finally blocks
	 * without hiding the first exception.
	 */
	public void rollback() {
		try {
			if (!connection.isClosed() && !connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/**
	 * False when the connection is closed or its state cannot be read.
	 */
	public boolean isValid() {
		try {
			return !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public void close() {
		try {
			if (!connection.isClosed()) {
				// Work left after beginTransaction without a commit is undone here.
				rollback();
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
