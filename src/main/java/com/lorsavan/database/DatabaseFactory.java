/*
 * Keeps one static pooled data source for the whole process: initialize builds a DBCP pool sized
 * from DatabaseConfig, getConnection borrows from it, close returns a connection, and shutdown
 * closes the pool. initialize must run first. Unlike the pool in DatabaseExecute, this one sets no
 * validation query and no eviction, so connections are not tested before use.
 */
package com.lorsavan.database;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseFactory {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseFactory.class);

    private static DataSource dataSource;

    /**
     * 数据库连接池
     */
    private static GenericObjectPool connectionPool;

    /**
     * 初始化数据源方法
     * 
     * @param url
     *            数据库地址
     * @param username
     *            用户名
     * @param password
     *            密码
     */
    @SuppressWarnings("unchecked")
    public static void initialize(String url, String username, String password) {
        connectionPool = new GenericObjectPool();
        connectionPool.setMaxIdle(DatabaseConfig.DATABASE_CONNECTIONS_MIN);
        connectionPool.setMaxActive(DatabaseConfig.DATABASE_CONNECTIONS_MAX);

        ConnectionFactory conFactory = new DriverManagerConnectionFactory(url, username, password);
        @SuppressWarnings("unused")
        PoolableConnectionFactory poolableConnectionFactory = new PoolableConnectionFactory(conFactory, connectionPool, null, null, false, true);
        dataSource = new PoolingDataSource(connectionPool);
    }

    /**
     * 获取数据库连接
     * 
     * @return 数据库连接
     * @throws SQLException
     */
    public static Connection getConnection() throws SQLException {
        // Throws NullPointerException if initialize has not run or shutdown has cleared
        // dataSource.
        return dataSource.getConnection();
    }

    /**
     * 关闭连接池
     * 
     * @throws Exception
     */
    public synchronized static void shutdown() throws Exception {
        try {
            connectionPool.close();
        }
        catch (Exception e) {
            logger.warn("fail to shutdown DatabaseFactory ", e);
        }

        dataSource = null;
    }

    /**
     * 关闭数据库连接
     * 
     * @param connection
     *            数据库连接
     * @throws SQLException
     */
    public static void close(Connection connection) throws SQLException {
        // A null connection is ignored, and close failures are logged rather than thrown, despite
        // the throws clause.
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        }
        catch (Exception e) {
            logger.warn("DatabaseFactory: Failed to close database connection!  ", e);
        }
    }
}
