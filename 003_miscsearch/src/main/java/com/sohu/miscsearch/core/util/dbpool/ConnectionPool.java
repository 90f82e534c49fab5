/*
 * Hands out JDBC connections by pool name, either from a c3p0 ComboPooledDataSource that is built
 * once per name and cached in a static map, or as a direct connection outside the pool. Both paths
 * read their settings from the dbpool configuration area, under keys that start with the pool
 * name, such as test.url.
 */
package com.sohu.miscsearch.core.util.dbpool;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.sohu.miscsearch.core.util.conf.ConfigManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ConnectionPool {
	
	private static final Log LOG = LogFactory.getLog(ConnectionPool.class);
	private static HashMap<String, ComboPooledDataSource> dps= new HashMap<String, ComboPooledDataSource>();
	
	/**
	 * Failures are logged and thrown.
	 */
	public static Connection getConnection(String pool) throws Exception {
		try {
			return getDBPool(pool).getConnection();
		} catch (Exception e) {
			LOG.error("getConnection->" + e);
			throw e;
		}
	}
	
    /**
     * Bypasses the pool: it loads the MySQL driver class by name and opens a new connection on
     * each call, which the caller must close. The .driver key that the pool uses is ignored here.
     */
    public static Connection newConnection(String pool) throws Exception {
    	try {
			String jdbcUrl = ConfigManager.getInstance().get("dbpool",
					pool + ".url");
			String user = ConfigManager.getInstance().get("dbpool",
					pool + ".user");
			String password = ConfigManager.getInstance().get("dbpool",
					pool + ".password");

			Class.forName("com.mysql.jdbc.Driver");
			return DriverManager.getConnection(jdbcUrl, user, password);
		} catch (Exception e) {
			LOG.error("getConnection->" + e);
			throw e;
		}
	}
    
	/**
	 * Synchronized so that concurrent first calls for one name build a single data source, and
	 * later calls return the cached one. getInt yields -1 for missing keys, and the < 1 checks
	 * turn that into defaults: 4 connections, 3600 seconds idle, a maximum age of 86400 seconds
	 * (one day), and a 10-second idle test period.
	 */
	private static synchronized ComboPooledDataSource getDBPool(String pool)	throws Exception {
		ComboPooledDataSource dbpool = dps.get(pool);
		if (dbpool != null) {
			return dbpool;
		}
		
		int maxcon = ConfigManager.getInstance().getInt("dbpool",
				pool + ".maxconnection");
		if (maxcon < 1) {
			maxcon = 4;
		}

		int maxIdleTime = ConfigManager.getInstance().getInt("dbpool",
				pool + ".maxIdleTime");
		if (maxIdleTime < 1) {
			maxIdleTime = 3600;
		}

		int maxConnectionAge = ConfigManager.getInstance().getInt("dbpool",
				pool + ".maxConnectionAge");
		if (maxConnectionAge < 1) {
			maxConnectionAge = 60 * 60 * 24;
		}

		int idleConnectionTestPeriod = ConfigManager.getInstance().getInt(
				"dbpool", pool + ".idleConnectionTestPeriod");
		if (idleConnectionTestPeriod < 1) {
			idleConnectionTestPeriod = 10;
		}

		boolean testConnectionOnCheckin = false;
		boolean testConnectionOnCheckout = false;
		String preferredTestQuery = "select 1";

		int checkoutTimeout = ConfigManager.getInstance().getInt("dbpool",
				pool + ".checkouttimeout");
		// Only the missing-key result, -1, is mapped. Any other value, in milliseconds, passes
		// through unchanged.
		if (checkoutTimeout == -1) {
			checkoutTimeout = 0;
		}
		
        // checkoutTimeout=-1时，调用getConnection阻塞直到连接可用。
		dbpool = new ComboPooledDataSource();
		dbpool.setDataSourceName(pool);
		dbpool.setUser(ConfigManager.getInstance().get("dbpool", pool + ".user"));
		dbpool.setPassword(ConfigManager.getInstance().get("dbpool",pool + ".password"));
		
		dbpool.setMaxPoolSize(maxcon);
		
	    dbpool.setMaxIdleTime(maxIdleTime); 
		dbpool.setMaxConnectionAge(maxConnectionAge);
		dbpool.setIdleConnectionTestPeriod(idleConnectionTestPeriod);

		dbpool.setTestConnectionOnCheckin(testConnectionOnCheckin);
		dbpool.setTestConnectionOnCheckout(testConnectionOnCheckout);
		dbpool.setPreferredTestQuery(preferredTestQuery);
		dbpool.setJdbcUrl(ConfigManager.getInstance().get("dbpool", pool + ".url"));
		
		LOG.info("db url --> " + ConfigManager.getInstance().get("dbpool", pool + ".url"));
		dbpool.setDriverClass(ConfigManager.getInstance().get("dbpool",pool + ".driver"));
		dbpool.setCheckoutTimeout(checkoutTimeout);
		
		dps.put(pool,dbpool);
		return dbpool;
	}
    
    /**
     * Opens a direct connection for the pool named test and prints it, without closing it.
     */
    public static void main(String[] args) throws Exception {
    	Connection conn = ConnectionPool.newConnection("test");
    	System.out.println(conn);
	}
}
