/*
 * Typed holder contract: set a T and report isValid.
 */
package com.lorsavan.database;

public interface DatabaseFieldDataBase<T> {

	boolean isValid();

	void set(T value);
}
