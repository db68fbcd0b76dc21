/*
 * Thin facade over one DatabaseSimple created with each DatabaseUtil. Every public method forwards
 * its arguments to m_Simple and returns its result unchanged, so pooling, querying and mapping
 * rows to DatabaseTableDataBase subclasses all happen there. The varargs args are handed on as
 * they arrive.
 */
package com.lorsavan.util;

import com.lorsavan.database.DatabaseSimple;
import com.lorsavan.database.DatabaseTableDataBase;

import java.util.List;

/**
 * 简单数据库操作
 *
 */
public class DatabaseUtil {

    /**
     * Shared by every call on this object and exposed by getM_Simple, so settings made through
     * either path apply to both.
     */
    private DatabaseSimple m_Simple = new DatabaseSimple();

    /**
     * 创建采用连接池连接池
     */
    public void Initialize(String url, String username, String password) {
        m_Simple.Initialize(url, username, password);
    }

    /**
     * 创建采用连接池连接池
     */
    public void Initialize(String url, String username, String password, int minCon, int maxCon) {
        // minCon and maxCon are passed through unchecked; the shorter overload leaves pool sizing
        // to DatabaseSimple.
        m_Simple.Initialize(url, username, password, minCon, maxCon);
    }

    /**
     * 获取数据库中满足条件的行数量
     */
    public <T extends DatabaseTableDataBase<?>> int Count(Class<T> clazz, String where, Object... args) {
        return m_Simple.Count(clazz, where, args);
    }

    /**
     * 获取数据库中满足条件的行不重复数量
     *
     * @param disStr 匹配不重复字段，count(distinct(disStr))
     */
    public <T extends DatabaseTableDataBase<?>> int CountDis(Class<T> clazz, String where, String disStr, Object... args) {
        // disStr is handed over before where, the reverse of this method's own parameter order, so
        // callers of this wrapper still pass where first.
        return m_Simple.CountDis(clazz, disStr, where, args);
    }

    /**
     * 获取数据库中满足条件的一行
     */
    public <T extends DatabaseTableDataBase<?>> T SelectOne(Class<T> clazz, String where, Object... args) {
        return m_Simple.SelectOne(clazz, where, args);
    }

    /**
     * 获取数据库中满足条件的行
     */
    public <T extends DatabaseTableDataBase<?>> List<T> Select(Class<T> clazz, String where, Object... args) {
        return m_Simple.Select(clazz, where, args);
    }
    /**
     * 获取数据库中满足条件的行
     */
    public <T extends DatabaseTableDataBase<?>> List<T> SelectOrige(Class<T> clazz, String query)
    {
    	// query is passed whole with no where or args, so any values must already be in the
    	// string.
    	return m_Simple.SelectOrige(clazz, query);
    }

    /**
     * 获取数据库中满足条件的行
     */
    public <T extends DatabaseTableDataBase<?>> List<T> Select(String tableName, Class<T> clazz, String where, Object... args) {
        // tableName is forwarded first, alongside clazz, so the table can be named separately from
        // the row class.
        return m_Simple.Select(tableName, clazz, where, args);
    }


    /**
     * 新增
     */
    public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Insert(T obj) {
        return m_Simple.Insert(obj);
    }

    /**
     * 新增或者修改
     *
     */
    public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult InsertOrUpdate(T obj) {
        return m_Simple.InsertOrUpdate(obj);
    }

    /**
     * 修改
     */
    public <T extends DatabaseTableDataBase<?>> DatabaseInsertUpdateResult Update(T obj, String where, Object... args) {
        return m_Simple.Update(obj, where, args);
    }

    /**
     * 删除
     */
    public <T extends DatabaseTableDataBase<?>> void Delete(Class<T> clazz, String where, Object... args) {
        m_Simple.Delete(clazz, where, args);
    }

    /**
     * 执行查询
     */
    public boolean Execute(String query, Object... args) {
        return m_Simple.Execute(query, args);
    }
    
    /**
     * 查询一个字段
     * 
     */
    public <T extends DatabaseTableDataBase<?>> Object selectOneField(Class<T> clazz, String where, String field, Class<?> valueClass, Object... args)
    {
    	return m_Simple.selectOneField(clazz, where, field, valueClass, args);
    }
    /**
     * 查询指定字段列表
     * */
    public <T extends DatabaseTableDataBase<?>> List<T> selectField(Class<T> clazz, String where, String fields, Object... args)
    {
    	// fields arrives as a single string, and TextKit.split turns it into the separate names
    	// that SelectField receives.
    	return m_Simple.SelectField(clazz, where, TextKit.split(fields), args);
    }
    /**
     * 查询第一个指定字段对象
     * */
    public <T extends DatabaseTableDataBase<?>> T selectFieldFrist(Class<T> clazz, String where, String fields, Object... args)
    {
    	return m_Simple.SelectFieldFrist(clazz, where, TextKit.split(fields), args);
    }
    /**
     * Exposes the wrapped instance for operations this class does not forward.
     */
    public DatabaseSimple getM_Simple() {
        return m_Simple;
    }
}
