/*
 * Runs SQL through its own pooled DBCP data source. Initialize builds a validating connection
 * pool; then select, insertUpdate and execute each borrow a connection, prepare the query, let an
 * optional handler bind parameters, run it through a private helper that records and logs the
 * statement text, and return the connection. Failures are logged and reported through a boolean or
 * the result object rather than thrown. Initialize must come before any query, Shutdown closes the
 * pool, and m_lastQuery is shared by all calls on one instance.
 */
package com.lorsavan.database;

import com.lorsavan.util.DatabaseInsertUpdateResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DatabaseExecute {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseExecute.class);

    /**
     * Inner pool holder, separate from the package's static DatabaseFactory: each DatabaseExecute
     * owns one, so two instances use two independent pools.
     */
    private class DatabaseFactory {
        private DataSource dataSource;

        /**
         * 数据库连接池
         */
        private GenericObjectPool<?> connectionPool;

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
        @SuppressWarnings({ "unchecked", "deprecation" })
        void Initialize(String url, String username, String password) {
            // Takes the pool bounds from DatabaseConfig, so with its defaults the pool allows 10
            // active connections and keeps up to 2 idle ones.
            Initialize(url, username, password, DatabaseConfig.DATABASE_CONNECTIONS_MIN, DatabaseConfig.DATABASE_CONNECTIONS_MAX);
        }

        @SuppressWarnings({ "unchecked", "deprecation" })
        void Initialize(String url, String username, String password, int minCon, int maxCon) {
            // minCon becomes the cap on idle connections rather than a floor, and no minimum idle
            // count is set, so an idle pool can shrink to zero. Calling Initialize again replaces
            // the pool and data source without closing the earlier pool.
            connectionPool = new GenericObjectPool();
            connectionPool.setMaxIdle(minCon);
            connectionPool.setMaxActive(maxCon);

            // Each borrow, each return and each idle check runs the validation query given to
            // PoolableConnectionFactory below, so dead connections are dropped instead of handed
            // out.
            connectionPool.setTestOnBorrow(true);
            connectionPool.setTestOnReturn(true);
            connectionPool.setTestWhileIdle(true);

            // 最小空闲时间
            connectionPool.setMinEvictableIdleTimeMillis(DatabaseConfig.DATABASE_MIN_EVICTABLEIDLETIME_MILLIS);
            // 空闲检测的调用间隔
            connectionPool.setTimeBetweenEvictionRunsMillis(DatabaseConfig.DATABASE_TIMEBETWEENEVICTIONRUNS_MILLIS);

            ConnectionFactory conFactory = new DriverManagerConnectionFactory(url, username, password);
            // The factory is kept only for its side effect: in DBCP its constructor registers
            // itself as the pool's object factory, and without that the pool could not create
            // connections. The arguments give no statement pooling, the validation query,
            // read-write and auto-commit on, so every statement commits on its own.
            @SuppressWarnings("unused")
            PoolableConnectionFactory poolableConnectionFactory = new PoolableConnectionFactory(conFactory, connectionPool, null, "SELECT COUNT(*) FROM DUAL;",
                    false, true);
            // Connections from this source go back to connectionPool when closed, which is how
            // each query method releases its connection.
            dataSource = new PoolingDataSource(connectionPool);
        }

        /**
         * 获取数据库连接
         * 
         * @return 数据库连接
         * @throws SQLException
         *             sql exception
         */
        Connection getConnection() throws SQLException {
            // dataSource is null before Initialize and after Shutdown, so the call then throws
            // NullPointerException, which the query methods catch and log as a failure.
            return dataSource.getConnection();
        }

        /**
         * 关闭连接池
         */
        synchronized void Shutdown() {
            // dataSource is cleared even if closing the pool fails, so later queries fail rather
            // than reach the closed pool.
            try {
                connectionPool.close();
            }
            catch (Exception e) {
                logger.warn("fail to shutdown DatabaseFactory ", e);
            }
            dataSource = null;
        }
    }

    /**
     * Overwritten by each private execution helper; with concurrent calls on one instance it holds
     * whichever statement was recorded last.
     */
    private String m_lastQuery = "";
    private DatabaseFactory m_databaseFactory;

    public DatabaseExecute() {
        m_databaseFactory = new DatabaseFactory();
    }

    public void Initialize(String url, String username, String password) {
        m_databaseFactory.Initialize(url, username, password);
    }

    public void Initialize(String url, String username, String password, int minCon, int maxCon) {
        m_databaseFactory.Initialize(url, username, password, minCon, maxCon);
    }

    public void Shutdown() {
        m_databaseFactory.Shutdown();
    }

    /**
     * 执行查询语句
     * 
     * @param query
     *            查询字符
     */
    public boolean select(String query) {
        return select(query, null, null);
    }

    /**
     * 执行查询语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            查询处理器
     */
    public boolean select(String query, SelectHandle handle) {
        return select(query, handle, null);
    }

    /**
     * 执行查询语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            查询处理器
     * @param errMsg
     *            错误提示
     */
    public boolean select(String query, SelectHandle handle, String errMsg) {
        // Returns true only when getting the connection, preparing, the handler's binding, the
        // query and the handler's read all complete. Any exception, including one from the
        // handler, is logged with errMsg or a default prefix and gives false.
        boolean result = false;

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = m_databaseFactory.getConnection();
            statement = connection.prepareStatement(query);

            if (handle != null) {
                handle.handlePreExecuteHandle(statement);
            }

            ResultSet resultSet = executeQuery(statement);

            if (handle != null) {
                // The handler must read the ResultSet within this callback, since the connection
                // is closed right after it returns.
                handle.handleSelect(resultSet, statement);
            }

            result = true;
        }
        catch (Exception e) {
            if (errMsg != null && !errMsg.isEmpty()) {
                logger.warn(errMsg + (statement != null ? statement.toString() : query), e);
            }
            else {
                logger.warn("Error executing select query " + (statement != null ? statement.toString() : query), e);
            }
            result = false;
        }

        // Runs on both success and failure; closing the connection hands it back to the pool.
        try {
            if (connection != null) {
                connection.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        catch (Exception e) {
            logger.warn("Failed to close DB connection " + e, e);
        }

        return result;
    }

    /**
     * 执行新增、更新语句
     * 
     * @param query
     *            查询字符
     * @return 新增后的对象ID和该语句影响的行数
     */
    public DatabaseInsertUpdateResult insertUpdate(String query) {
        return insertUpdate(query, null, null);
    }

    /**
     * 执行新增、更新语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            更新处理器
     * @return 新增后的对象ID和该语句影响的行数
     */
    public DatabaseInsertUpdateResult insertUpdate(String query, InsertUpdateHandle handle) {
        return insertUpdate(query, handle, null);
    }

    /**
     * 执行新增、更新语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            更新处理器
     * @param errMsg
     *            错误提示
     * @return 新增后的对象ID和该语句影响的行数
     */
    public DatabaseInsertUpdateResult insertUpdate(String query, InsertUpdateHandle handle, String errMsg) {
        DatabaseInsertUpdateResult result = new DatabaseInsertUpdateResult();

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = m_databaseFactory.getConnection();
            statement = connection.prepareStatement(query);

            if (handle != null) {
                handle.handlePreExecuteHandle(statement);
            }

            // succeed and count are set before the identity lookup, so a failed lookup still
            // reports the update as done.
            int count = executeUpdate(statement);
            result.succeed = true;
            result.count = count;
            try {
                statement.close();
                // The identity query must run on the same connection as the insert, because MySQL,
                // the default driver's database, tracks @@identity per connection. The first
                // statement is closed and the variable reused, so the cleanup below closes this
                // one.
                statement = connection.prepareStatement("select @@identity");
                ResultSet resultSet = statement.executeQuery();
                resultSet.next();
                result.identity = resultSet.getLong(1);
            }
            catch (Exception e) {
                // A failed lookup is only logged; result.identity keeps its initial value.
                if (errMsg != null && !errMsg.isEmpty()) {
                    logger.warn(errMsg + "'select @@identity'", e);
                }
                else {
                    logger.warn("Error  'select @@identity'  ", e);
                }
            }
        }
        catch (Exception e) {
            if (errMsg != null && !errMsg.isEmpty()) {
                logger.warn(errMsg + (statement != null ? statement.toString() : query), e);
            }
            else {
                logger.warn("Error insertUpdate query " + (statement != null ? statement.toString() : query), e);
            }
            result.succeed = false;
        }

        try {
            if (connection != null) {
                connection.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        catch (Exception e) {
            logger.warn("Failed to close DB connection " + e, e);
        }

        return result;
    }

    /**
     * 执行语句
     * 
     * @param query
     *            查询字符
     */
    public boolean execute(String query) {
        return execute(query, null, null);
    }

    /**
     * 执行语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            更新处理器
     */
    public boolean execute(String query, ExecuteHandle handle) {
        return execute(query, handle, null);
    }

    /**
     * 执行语句
     * 
     * @param query
     *            查询字符
     * @param handle
     *            更新处理器
     * @param errMsg
     *            错误提示
     */
    public boolean execute(String query, ExecuteHandle handle, String errMsg) {
        boolean result = false;

        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = m_databaseFactory.getConnection();
            statement = connection.prepareStatement(query);

            if (handle != null) {
                handle.handlePreExecuteHandle(statement);
            }

            // The boolean from execute is ignored; success means only that no exception was
            // thrown, whether or not the statement produced a result set.
            execute(statement);
            result = true;
        }
        catch (Exception e) {
            if (errMsg != null && !errMsg.isEmpty()) {
                logger.warn(errMsg + (statement != null ? statement.toString() : query), e);
            }
            else {
                logger.warn("Error execute query " + (statement != null ? statement.toString() : query), e);
            }
            result = false;
        }

        try {
            if (connection != null) {
                connection.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        catch (Exception e) {
            logger.warn("Failed to close DB connection " + e, e);
        }

        return result;
    }

    public String lastQuery() {
        return m_lastQuery;
    }

    /**
     * All three helpers store the statement text in m_lastQuery and log it at info level before
     * running it, so every executed statement appears in the log.
     */
    private ResultSet executeQuery(PreparedStatement statement) throws SQLException {
        m_lastQuery = statement.toString();
        logger.info("execute : " + m_lastQuery);
        return statement.executeQuery();
    }

    private int executeUpdate(PreparedStatement statement) throws SQLException {
        m_lastQuery = statement.toString();
        logger.info("execute : " + m_lastQuery);
        return statement.executeUpdate();
    }

    private boolean execute(PreparedStatement statement) throws SQLException {
        m_lastQuery = statement.toString();
        logger.info("execute : " + m_lastQuery);
        return statement.execute();
    }
}
