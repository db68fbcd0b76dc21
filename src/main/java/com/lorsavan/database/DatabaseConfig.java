/*
 * Static database settings, each tied by @Property to a configuration key with a text default. The
 * connection bounds are read when DatabaseExecute and DatabaseFactory build their pools, and the
 * two millisecond eviction values are read only by DatabaseExecute.
 */
package com.lorsavan.database;

import com.lorsavan.configuration.Property;

import java.io.File;

public class DatabaseConfig {

    /**
     * 数据库驱动
     */
    @Property(key = "database.driver", defaultValue = "com.mysql.jdbc.Driver")
    public static Class<?> DATABASE_DRIVER;

    /**
     * 数据库最小连接数
     */
    @Property(key = "database.minconnections", defaultValue = "2")
    public static int DATABASE_CONNECTIONS_MIN;

    /**
     * 数据库最大连接数
     */
    @Property(key = "database.maxconnections", defaultValue = "10")
    public static int DATABASE_CONNECTIONS_MAX;

    /**
     * 数据库操作类目录
     */
    @Property(key = "database.daopath", defaultValue = "data/scripts/database/")
    public static File DATABASE_DAO_PATH;

    /**
     * 空闲等待时间(ms)
     */
    @Property(key = "database.minevictableidletimemillis", defaultValue = "60000")
    public static int DATABASE_MIN_EVICTABLEIDLETIME_MILLIS;

    /**
     * 回收连接对象之间等待时间(ms)
     */
    @Property(key = "database.timebetweenevictionrunsmillis", defaultValue = "600000")
    public static int DATABASE_TIMEBETWEENEVICTIONRUNS_MILLIS;
}
