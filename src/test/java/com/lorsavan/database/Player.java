/*
 * A test entity for the player table. Its public fields carry their column types in annotations,
 * id is the primary key, and a DatabaseSimple slot is filled when DatabaseUtil loads a row. Most
 * of the interface methods do nothing, and diff returns the entity itself.
 */
package com.lorsavan.database;

import java.sql.Timestamp;
import java.util.List;

/**
 * A caller's entity for the DatabaseUtil tests: table player.
 */
public class Player implements DatabaseTableDataBase<Player> {
    public static final String TableName = "player";

    public enum Kind {
        KNIGHT, MAGE
    }

    @DatabaseFieldAttribute(fieldName = "", fieldType = Long.class, arrayType = Object.class)
    public Long id;
    @DatabaseFieldAttribute(fieldName = "", fieldType = String.class, arrayType = Object.class)
    public String name;
    @DatabaseFieldAttribute(fieldName = "", fieldType = Integer.class, arrayType = Object.class)
    public Integer score;
    /**
     * Stored in the column named created as a Timestamp, but held here as a Long.
     */
    @DatabaseFieldAttribute(fieldName = "created", fieldType = Timestamp.class, arrayType = Object.class)
    public Long createdAt;
    /**
     * Declared as String, so the enum is kept in a string column.
     */
    @DatabaseFieldAttribute(fieldName = "", fieldType = String.class, arrayType = Object.class)
    public Kind kind;
    /**
     * arrayType String describes the list's elements, which are kept together in one text column.
     */
    @DatabaseFieldAttribute(fieldName = "", fieldType = String.class, arrayType = String.class)
    public List<String> tags;

    private DatabaseSimple databaseSimple;

    public String getTableName() {
        return TableName;
    }

    public void set(Player value) {
    }

    public boolean isEmpty() {
        // Emptiness depends only on the primary key: an entity without an id counts as empty.
        return id == null;
    }

    public void clear() {
    }

    public Player diff() {
        // There is no change tracking, so the whole object is its own diff.
        return this;
    }

    public void sync() {
    }

    public void check() {
    }

    public String getPrimaryKeyName() {
        return "id";
    }

    public Object getPrimaryKeyValue() {
        return id;
    }

    public void setDatabaseSimple(DatabaseSimple databaseSimple) {
        this.databaseSimple = databaseSimple;
    }

    public DatabaseSimple getDatabaseSimple() {
        return databaseSimple;
    }

    public void save() {
    }
}
