/*
 * Contract for DAOs; getClassName supplies each one's registry key.
 */
package com.lorsavan.database.dao;

public interface DAO {
    String getClassName();
}
