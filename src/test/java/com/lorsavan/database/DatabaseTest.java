/*
 * Runs against a live MariaDB server with a test database. It covers DatabaseFactory connections
 * and shutdown, DatabaseExecute's raw statements and how they report failures, and DatabaseUtil's
 * mapping of Player and RichPlayer to rows: insert, count, select, partial field loads, update,
 * insert-or-update and delete. Each test drops and recreates the tables it uses, so reruns start
 * empty.
 */
package com.lorsavan.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsavan.service.DatabaseService;
import com.lorsavan.util.ConfigLoader;
import com.lorsavan.util.DatabaseInsertUpdateResult;
import com.lorsavan.util.DatabaseUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs MariaDB on 127.0.0.1:3306 with the database and user that .ci/run creates.
 */
public class DatabaseTest {
    /**
     * Shared by all tests; the tables live in this one database.
     */
    static final String URL = "jdbc:mysql://127.0.0.1:3306/lorsavan_test";
    static final String USER = "lorsavan";
    static final String PASSWORD = "lorsavan";

    @BeforeClass
    public static void loadConfig() throws Exception {
        // No property files are loaded first, so DatabaseConfig gets its annotation defaults
        // before the service starts.
        new ConfigLoader().loadConfig(DatabaseConfig.class);
        DatabaseService.initialize();
    }

    @Test
    public void configuredDriverAndFactoryConnections() throws Exception {
        // assertSame shows that the default driver is the very Class from this class loader.
        assertSame(Class.forName("com.mysql.jdbc.Driver"), DatabaseConfig.DATABASE_DRIVER);

        // The factory is static and must be initialized before getConnection.
        DatabaseFactory.initialize(URL, USER, PASSWORD);
        Connection connection = DatabaseFactory.getConnection();
        ResultSet resultSet = connection.createStatement().executeQuery("select 41 + 1");
        assertTrue(resultSet.next());
        assertEquals(42, resultSet.getInt(1));
        DatabaseFactory.close(connection);
        // close accepts null without throwing.
        DatabaseFactory.close(null);

        // After shutdown, getConnection throws NullPointerException, which this test expects.
        DatabaseFactory.shutdown();
        try {
            DatabaseFactory.getConnection();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void executeSelectInsertUpdateAndBadStatements() {
        DatabaseExecute execute = new DatabaseExecute();
        execute.Initialize(URL, USER, PASSWORD);
        // Dropping first lets reruns start from an empty table.
        execute.execute("drop table if exists note");
        assertTrue(execute.execute("create table note (id int auto_increment primary key, text varchar(32))"));

        // Two rows are inserted by one statement, so count is 2.
        DatabaseInsertUpdateResult first = execute.insertUpdate("insert into note (text) values ('a'), ('b')");
        assertTrue(first.succeed);
        assertEquals(2, first.count);
        // The lambda binds the parameter before the statement runs; ids 1 and 2 are taken, so the
        // new row gets identity 3.
        DatabaseInsertUpdateResult third = execute.insertUpdate("insert into note (text) values (?)", statement -> statement.setString(1, "c"));
        assertEquals(3L, (long) third.identity);

        final List<String> texts = new ArrayList<>();
        // handlePreExecuteHandle binds id > 1 before the query runs, and handleSelect then reads
        // rows 2 and 3 in id order.
        assertTrue(execute.select("select text from note where id > ? order by id", new SelectHandle() {
            public void handlePreExecuteHandle(PreparedStatement statement) throws Exception {
                statement.setInt(1, 1);
            }

            public void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception {
                while (resultSet.next()) {
                    texts.add(resultSet.getString(1));
                }
            }
        }));
        assertEquals(Arrays.asList("b", "c"), texts);
        // execute also returns true for a query.
        assertTrue(execute.execute("select * from note"));

        // Errors come back as false or succeed == false rather than as exceptions, and lastQuery
        // keeps the SQL that failed.
        assertFalse(execute.select("select * from missing_table"));
        assertTrue(execute.lastQuery().contains("missing_table"));
        assertFalse(execute.insertUpdate("insert into missing_table values (1)").succeed);
        assertFalse(execute.execute("delete from missing_table"));
        execute.Shutdown();
        // After Shutdown, select returns false instead of throwing.
        assertFalse(execute.select("select 1"));
    }

    /** A player with a primitive numeric column. */
    public static class RichPlayer extends Player {
        /**
         * An empty fieldName maps to the column with the field's name, here gold.
         */
        @DatabaseFieldAttribute(fieldName = "", fieldType = Integer.class, arrayType = Object.class)
        public int gold;
    }

    /**
     * Builds a full row but leaves id null so that the insert assigns it.
     */
    private static Player player(String name, int score) {
        Player player = new Player();
        player.name = name;
        player.score = score;
        player.createdAt = 1700000000000L;
        player.kind = Player.Kind.MAGE;
        player.tags = Arrays.asList("x", "y");
        return player;
    }

    @Test
    public void databaseUtilMapsEntities() {
        DatabaseUtil util = new DatabaseUtil();
        util.Initialize(URL, USER, PASSWORD, 1, 4);
        util.Execute("drop table if exists player");
        // created is a timestamp column while Player.createdAt is a Long; the value below
        // round-trips through it unchanged.
        util.Execute("create table player (id bigint auto_increment primary key, name varchar(32), score int, gold int,"
                + " created timestamp null, kind varchar(16), tags text)");

        // The first insert into the fresh table gets identity 1.
        DatabaseInsertUpdateResult inserted = util.Insert(player("ann", 10));
        assertEquals(1L, (long) inserted.identity);
        util.Insert(player("bob", 20));
        util.Insert(player("bob", 30));
        // A Player with every field null gives a null result rather than a failed one.
        assertNull(util.Insert(new Player()));

        // Scores 10, 20 and 30 all satisfy >= 10.
        assertEquals(3, util.Count(Player.class, "score >= ?", 10));
        // The distinct names with score > 0 are ann and bob, giving 2.
        assertEquals(2, util.CountDis(Player.class, "score > ?", "name", 0));
        // An enum parameter matches the stored string form; all three rows are MAGE.
        assertEquals(3, util.Count(Player.class, "kind = ?", Player.Kind.MAGE));
        // A Boolean parameter: the comparison is true for scores 20 and 30, giving 2.
        assertEquals(2, util.Count(Player.class, "(score > 15) = ?", true));

        Player ann = util.SelectOne(Player.class, "name = ?", "ann");
        assertEquals(1L, (long) ann.id);
        assertEquals(10, (int) ann.score);
        assertEquals(1700000000000L, (long) ann.createdAt);
        assertEquals(Player.Kind.MAGE, ann.kind);
        // The List round-trips through the text column.
        assertEquals(Arrays.asList("x", "y"), ann.tags);
        // Loaded entities carry the util's own DatabaseSimple.
        assertSame(util.getM_Simple(), ann.getDatabaseSimple());
        // An empty condition selects every row.
        assertEquals(3, util.Select(Player.class, "").size());
        assertEquals(2, util.SelectOrige(Player.class, "select * from player where name = 'bob'").size());

        // Only name and score are loaded, so other fields such as kind stay null.
        Player partial = util.selectFieldFrist(Player.class, "score = ?", "name,score", 30);
        assertEquals("bob", partial.name);
        assertNull(partial.kind);
        assertEquals(2, util.selectField(Player.class, "name = ?", "id,name", "bob").size());
        // Reads one typed column; row 2 is the first bob, with score 20.
        assertEquals(20, util.selectOneField(Player.class, "id = ?", "score", Integer.class, 2L));
        // A missing row gives null, not an exception.
        assertNull(util.selectOneField(Player.class, "id = ?", "score", Integer.class, 99L));

        RichPlayer change = new RichPlayer();
        change.score = 11;
        change.gold = 10;
        change.kind = Player.Kind.KNIGHT;
        // Writes change's values to the rows matching the condition; a count of 1 means only ann
        // was updated.
        assertEquals(1, util.Update(change, "NAME = ?", "ann").count);
        ann = util.SelectOne(Player.class, "id = ?", 1L);
        assertEquals(11, (int) ann.score);
        assertEquals(Player.Kind.KNIGHT, ann.kind);

        RichPlayer again = new RichPlayer();
        again.id = 1L;
        again.name = "anna";
        again.score = 5;
        again.gold = 5;
        again.createdAt = 1700000001000L;
        again.kind = Player.Kind.MAGE;
        again.tags = Arrays.asList("z");
        // Row 1 already exists, so this updates it: the numeric columns add (score 11 + 5 = 16,
        // gold 10 + 5 = 15) while name, created, kind and tags are replaced.
        assertTrue(util.InsertOrUpdate(again).succeed);
        // Loading as RichPlayer brings in gold, which Player doesn't map.
        ann = util.SelectOne(RichPlayer.class, "id = ?", 1L);
        assertEquals("anna", ann.name);
        assertEquals(16, (int) ann.score);
        assertEquals(15, ((RichPlayer) ann).gold);
        assertEquals(1700000001000L, (long) ann.createdAt);
        assertEquals(Player.Kind.MAGE, ann.kind);
        assertEquals(Arrays.asList("z"), ann.tags);

        // An empty condition deletes nothing, so all three rows remain.
        util.Delete(Player.class, "");
        assertEquals(3, util.Count(Player.class, "1 = 1"));
        // Both bob rows are removed, leaving 1.
        util.Delete(Player.class, "name = ?", "bob");
        assertEquals(1, util.Count(Player.class, "1 = 1"));
    }
}
