/*
 * Contract for a table object: table name and primary key, set, diff, sync, check, save, and a
 * DatabaseSimple link.
 */
package com.lorsavan.database;

public interface DatabaseTableDataBase<T> {

	String getTableName();

	void set(T value);

	boolean isEmpty();

	void clear();

	T diff();

	void sync();

	void check();

	String getPrimaryKeyName();

	Object getPrimaryKeyValue();

	void setDatabaseSimple(DatabaseSimple databaseSimple);

	DatabaseSimple getDatabaseSimple();

	void save();
}
