/*
 * Builds a pooled JDBC data source from the configured driver, URL, user and DES-decrypted
 * password, using commons-dbcp and commons-pool. The pool is published in a static field, so every
 * caller shares it. Callers construct an instance, call initialize once, and then fetch the pool
 * through the static getDataSource. Until initialize succeeds, getDataSource returns null.
 */
package com.elviren.smpp.pool.database;

import com.elviren.smpp.app.security.DESEncrypter;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.Logger;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.DataSourceConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class DatabasePool {

  private static final Logger _log = new Logger(DatabasePool.class.getName());

  /**
   * Shared across all instances; each successful setupDataSource call replaces it with a new pool.
   */
  public static PoolingDataSource poolingDataSource = null;
  BasicDataSource dataSource = null;

  public DatabasePool() {
    dataSource = new BasicDataSource();
  }

  public void initialize() throws Exception {
    dataSource.setDriverClassName(Configuration.getProperty("database-driver"));
    dataSource.setUrl(Configuration.getProperty("database-url"));
    dataSource.setUsername(Configuration.getProperty("database-user"));
    // The configured password is decrypted here, before the raw source receives it.
    dataSource.setPassword(new DESEncrypter().decrypt(Configuration.getProperty("database-password")));

    setupDataSource(dataSource);
  }

  public void setupDataSource(final DataSource dataSource) throws Exception {
    try {

      // The pool starts without a factory; the PoolableConnectionFactory below attaches one.
      GenericObjectPool connectionPool = new GenericObjectPool(null);

      // Pooled connections get no statement pool and no validation query, are read-write, and have
      // auto-commit on.
      DataSourceConnectionFactory dcf = new DataSourceConnectionFactory(dataSource);

      // the factory registers itself with the pool in its constructor
      new PoolableConnectionFactory(dcf,
          connectionPool,
          null,null,false,true);

      poolingDataSource = new PoolingDataSource(connectionPool);

    } catch (Exception e) {
      // The error is logged and then rethrown so initialize's caller sees it; poolingDataSource
      // keeps its previous value because assignment is the last step.
      _log.warn("system", "pool.creation.error", new Object[] {e});
      throw e;
    }
  }

  public static DataSource getDataSource() {
    return poolingDataSource;
  }
}
