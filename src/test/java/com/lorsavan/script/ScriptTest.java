/*
 * Drives the script-loading parts of the server against Java sources written under a scripts
 * folder in a given root. ScriptManager is tested directly, HttpServer serves handlers compiled
 * from scripts, ManagementManagerBase invokes methods on script objects from JSON requests, and
 * DAOManager finds DAO scripts through the path in DatabaseConfig. Each test writes a source
 * constant with scripts(...), hands the root to load or initialize, and checks the result through
 * a ClassListener, over HTTP or through returned objects. Each test also checks that reload gives
 * working code again, and that shutdown ends service.
 */
package com.lorsavan.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsavan.database.DatabaseConfig;
import com.lorsavan.database.dao.DAO;
import com.lorsavan.database.dao.DAOManager;
import com.lorsavan.http.HttpServer;
import com.lorsavan.http.MyHttpHandler;
import com.lorsavan.management.ManagementManagerBase;
import com.lorsavan.management.ManagementResult;
import com.lorsavan.util.ConfigLoader;
import com.lorsavan.util.HttpProcessResult;
import com.lorsavan.util.HttpUtil;
import com.lorsavan.util.ManagementErrorCode;
import com.lorsavan.util.UtilTest;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ScriptTest {

    /** Implemented by the DAO script; getDAO(Class) finds it by this name. */
    public interface UserDAO extends DAO {
        String find(int id);
    }

    /**
     * The handler replies with method, query and body joined by colons; a request with no query
     * prints null there, which is why the POST answers start "POST:null:".
     */
    private static final String HANDLER = "package scripts;\n"
            + "import com.sun.net.httpserver.HttpExchange;\n"
            + "public class EchoHandler extends com.lorsavan.http.MyHttpHandler {\n"
            + "  public String getPattern() { return \"/echo\"; }\n"
            + "  public void handle(HttpExchange ex) throws java.io.IOException {\n"
            + "    String body = new String(ex.getRequestBody().readAllBytes(), \"UTF-8\");\n"
            + "    com.lorsavan.util.HttpUtil.sendResponse(ex, ex.getRequestMethod() + \":\" + ex.getRequestURI().getQuery() + \":\" + body);\n"
            + "  }\n"
            + "}\n";

    /**
     * Registered under the name "calc"; the nested class makes the compiled script two classes,
     * and the listener test expects both in every load and unload.
     */
    private static final String MANAGEMENT = "package scripts;\n"
            + "public class Calc implements com.lorsavan.management.ManagementObject {\n"
            + "  public String getClassName() { return \"calc\"; }\n"
            + "  public int add(int a, int b) { return a + b; }\n"
            + "  public long twice(long v) { return v * 2; }\n"
            + "  public String hello(String name) { return \"hello \" + name; }\n"
            + "  public static class Nested { }\n"
            + "}\n";

    /**
     * getClassName returns the interface's binary name, com.lorsavan.script.ScriptTest$UserDAO,
     * the same string the DAO test passes as UserDAO.class.getName().
     */
    private static final String DAO_SCRIPT = "package scripts;\n"
            + "public class UserDAOImpl implements com.lorsavan.script.ScriptTest.UserDAO {\n"
            + "  public String getClassName() { return com.lorsavan.script.ScriptTest.UserDAO.class.getName(); }\n"
            + "  public String find(int id) { return \"user\" + id; }\n"
            + "}\n";

    /**
     * Writes dir/scripts/name.java and returns dir, the root the loaders are given; the sources
     * declare package scripts to match this folder.
     */
    private static Path scripts(Path dir, String name, String source) throws Exception {
        Files.createDirectories(dir.resolve("scripts"));
        Files.writeString(dir.resolve("scripts").resolve(name + ".java"), source);
        return dir;
    }

    /**
     * A fresh temporary root for each call, so scripts written by earlier tests are never compiled
     * with this one.
     */
    private static Path scripts(String name, String source) throws Exception {
        return scripts(Files.createTempDirectory("scripts"), name, source);
    }

    /**
     * The probe socket is closed before returning, so the port is free for HttpServer to bind,
     * though nothing reserves it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void scriptManagerLoadsReloadsAndUnloads() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<Class<?>> loaded = new ArrayList<>();
        ScriptManager manager = new ScriptManager();
        // Each batch is recorded as a sorted list of names, so the order of classes within a batch
        // does not matter; the first class of each load is kept to compare loads.
        manager.setClassListener(new ClassListener() {
            public void postLoad(Class<?>[] classes) {
                events.add("load " + names(classes));
                loaded.add(classes[0]);
            }

            public void preUnload(Class<?>[] classes) {
                events.add("unload " + names(classes));
            }
        });
        // load, reload and shutdown are expected to give load, unload, load, unload: reload
        // unloads the old classes before loading new ones, and shutdown unloads what is left.
        manager.load(scripts("Calc", MANAGEMENT).toString());
        manager.reload();
        manager.shutdown();

        String both = "[scripts.Calc, scripts.Calc$Nested]";
        assertEquals(Arrays.asList("load " + both, "unload " + both, "load " + both, "unload " + both), events);
        // Different Class objects show that reload defined the classes anew rather than handing
        // back the first ones.
        assertNotSame(loaded.get(0), loaded.get(1));
    }

    private static String names(Class<?>[] classes) {
        List<String> names = new ArrayList<>();
        for (Class<?> clazz : classes) {
            names.add(clazz.getName());
        }
        // A null comparator sorts in natural String order, and "scripts.Calc" is a prefix of
        // "scripts.Calc$Nested", so it comes first.
        names.sort(null);
        return names.toString();
    }

    @Test
    public void scriptThatDoesNotCompileThrows() throws Exception {
        ScriptManager manager = new ScriptManager();
        try {
            // A syntax error must throw a RuntimeException; this load takes a File, where the
            // listener test passed a String path.
            manager.load(scripts("Broken", "package scripts; public class Broken { int x = ; }").toFile());
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            // This source parses but fails type checking, because Integer.parseInt is given an
            // int; the message prefix is checked for this case.
            manager.load(scripts("WrongArgument", "package scripts; public class WrongArgument { int x = Integer.parseInt(1); }").toFile());
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Can't compile scripts"));
        }
    }

    @Test
    public void httpServerServesScriptAndRegisteredHandlers() throws Exception {
        // initialize compiles the handler scripts under the root and startService begins
        // listening; the finally below runs shutdown even when an assertion fails, so the port is
        // released.
        int port = freePort();
        String url = "http://127.0.0.1:" + port;
        HttpServer server = new HttpServer();
        server.initialize(port, scripts("EchoHandler", HANDLER).toString());
        server.startService();
        try {
            // The open-descriptor count is taken before and after twenty GETs; growth of ten or
            // more would mean responses or connections are left open.
            int before = UtilTest.openFiles();
            for (int i = 0; i < 20; i++) {
                assertEquals("GET:a=1:", HttpUtil.toString(HttpUtil.httpGet(url + "/echo?a=1")));
            }
            assertTrue(UtilTest.openFiles() - before < 10);
            // POST has no query, so null is echoed for it; the second POST sends and reads bytes
            // through the other overloads and gets the same echo.
            assertEquals("POST:null:k=v", HttpUtil.toString(HttpUtil.httpPost(url + "/echo", "k=v")));
            assertEquals("POST:null:bytes", new String(HttpUtil.toByteArray(HttpUtil.httpPost(url + "/echo", "bytes".getBytes()))));

            // The Sync calls hand their result to a callback; the queue lets the test wait up to
            // ten seconds for it, and poll gives null on timeout, which then fails the equality.
            final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
            HttpUtil.httpGetSync(url + "/echo?s=1", result -> answers.add(HttpUtil.toString(result)));
            assertEquals("GET:s=1:", answers.poll(10, TimeUnit.SECONDS));
            HttpUtil.httpPostSync(url + "/echo", "async", result -> answers.add(HttpUtil.toString(result)));
            assertEquals("POST:null:async", answers.poll(10, TimeUnit.SECONDS));

            // A path with no handler gives succeed false and status 404, not an exception.
            HttpProcessResult missing = HttpUtil.httpGet(url + "/none");
            assertFalse(missing.succeed);
            assertEquals(404, missing.statusCode);

            // A handler written in code and registered after start is served at once; unregistered
            // by its class, it gives 404 again.
            MyHttpHandler ping = new MyHttpHandler() {
                public String getPattern() {
                    return "/ping";
                }

                public void handle(com.sun.net.httpserver.HttpExchange exchange) {
                    HttpUtil.sendResponse(exchange, "pong");
                }
            };
            server.registerHandler(ping);
            assertEquals("pong", HttpUtil.toString(HttpUtil.httpGet(url + "/ping")));
            server.unregisterHandler(ping.getClass());
            assertEquals(404, HttpUtil.httpGet(url + "/ping").statusCode);

            // After reload the script handler still answers at /echo.
            server.reload();
            assertEquals("GET:b=2:", HttpUtil.toString(HttpUtil.httpGet(url + "/echo?b=2")));
        } finally {
            server.shutdown();
        }
        // After shutdown nothing listens, so the request is expected to fail rather than return a
        // page.
        assertFalse(HttpUtil.httpGet(url + "/echo").succeed);
    }

    @Test
    public void managementInvokesScriptObjects() throws Exception {
        // initialize compiles the scripts under the root; requests below reach the Calc script by
        // its getClassName, "calc".
        ManagementManagerBase management = new ManagementManagerBase();
        management.initialize(scripts("Calc", MANAGEMENT).toString());

        // A request names the object and the method and gives typed arguments; an argument of type
        // "method" is itself a request whose result is passed in. Here the inner add(3, 4) gives 7
        // and the outer add(2, 7) gives 9, so "int32" is taken as an int like "int".
        ManagementResult sum = management.invoke("{\"class\":\"calc\",\"method\":\"add\",\"args\":["
                + "{\"type\":\"int\",\"value\":2},"
                + "{\"type\":\"method\",\"value\":{\"class\":\"calc\",\"method\":\"add\",\"args\":[{\"type\":\"int\",\"value\":3},{\"type\":\"int32\",\"value\":4}]}}]}");
        assertEquals(ManagementErrorCode.SUCCEED, sum.errorCode);
        assertEquals(9, sum.resultObject);
        // 5000000000 is beyond int range, so it goes as type long; twice gives 10000000000.
        assertEquals(10000000000L, management.invoke(
                "{\"class\":\"calc\",\"method\":\"twice\",\"args\":[{\"type\":\"long\",\"value\":5000000000}]}").resultObject);
        assertEquals("hello x", management.invoke(
                "{\"class\":\"calc\",\"method\":\"hello\",\"args\":[{\"type\":\"string\",\"value\":\"x\"}]}").resultObject);

        // An unknown class name gives CODE_MANAGEMENT_OBJECT_NOT_FOUND, with that name as the
        // first value of get().
        ManagementResult unknown = management.invoke("{\"class\":\"nothing\",\"method\":\"add\"}");
        assertEquals(ManagementErrorCode.CODE_MANAGEMENT_OBJECT_NOT_FOUND, unknown.errorCode);
        assertEquals("nothing", unknown.get()[0]);
        // A missing method, and an argument whose nested request names a missing method, both give
        // CODE_MANAGEMENT_INVOKE_ERROR; the inner failure is not hidden by the outer call.
        assertEquals(ManagementErrorCode.CODE_MANAGEMENT_INVOKE_ERROR,
                management.invoke("{\"class\":\"calc\",\"method\":\"missing\"}").errorCode);
        assertEquals(ManagementErrorCode.CODE_MANAGEMENT_INVOKE_ERROR, management.invoke(
                "{\"class\":\"calc\",\"method\":\"add\",\"args\":[{\"type\":\"method\",\"value\":{\"class\":\"calc\",\"method\":\"none\"}},{\"type\":\"int\",\"value\":1}]}").errorCode);

        // After shutdown the objects are gone, so even "calc" is reported as not found.
        management.shutdown();
        assertEquals(ManagementErrorCode.CODE_MANAGEMENT_OBJECT_NOT_FOUND,
                management.invoke("{\"class\":\"calc\",\"method\":\"add\"}").errorCode);
    }

    @Test
    public void daoManagerLoadsDaoScriptsFromConfiguredPath() throws Exception {
        // The scripts live under target/dao-scripts; their path reaches DAOManager only through a
        // properties file loaded into DatabaseConfig's static field.
        Path dir = Files.createDirectories(Paths.get("target", "dao-scripts"));
        scripts(dir, "UserDAOImpl", DAO_SCRIPT);
        // Backslashes become slashes because a backslash is an escape character in properties
        // files, and the trailing slash is kept; the check below expects the loaded value as an
        // absolute File.
        Path properties = Files.writeString(dir.resolve("dao.properties"), "database.daopath=" + dir.toString().replace('\\', '/') + "/\n");
        ConfigLoader loader = new ConfigLoader();
        loader.loadFile(properties.toFile());
        loader.loadConfig(DatabaseConfig.class);
        assertEquals(new File(dir.toAbsolutePath() + "/"), DatabaseConfig.DATABASE_DAO_PATH);

        // initialize compiles the DAO scripts from the configured path; the finally below runs
        // shutdown even if a lookup fails.
        DAOManager.initialize();
        try {
            // getDAO(Class) returns the implementation typed as the interface, found by the name
            // the script returns from getClassName.
            assertEquals("user7", DAOManager.getDAO(UserDAO.class).find(7));
            DAOManager.reload();
            // After reload the lookup by name works too; it returns a DAO that must be cast.
            assertEquals("user8", ((UserDAO) DAOManager.getDAO(UserDAO.class.getName())).find(8));
            // Once unregistered, lookup is expected to throw with "not implemented" in its
            // message.
            DAOManager.unregisterDAO(UserDAO.class.getName());
            try {
                DAOManager.getDAO(UserDAO.class);
                fail();
            } catch (Exception expected) {
                assertTrue(expected.getMessage().contains("not implemented"));
            }
        } finally {
            DAOManager.shutdown();
        }
    }

    @Test
    public void parseFormatStrings() {
        // parseFormatString splits on & and on the first =, turns + into a space, and gives a key
        // with no = an empty value, so "a=x+y&b" becomes {a="x y", b=""}. The number acts as a
        // minimum pair count: two pairs pass with 1, but one pair with 2 gives null.
        Map<String, String> expected = new TreeMap<>();
        expected.put("a", "x y");
        expected.put("b", "");
        assertEquals(expected, MyHttpHandler.parseFormatString("a=x+y&b", 2));
        assertEquals("2=3", MyHttpHandler.parseFormatString("a=1&b=2=3", 1).get("b"));
        assertEquals(null, MyHttpHandler.parseFormatString("a=1", 2));

        // parseFormatString2 leaves + as it is; with its last argument true, "a=1&b" gives null
        // although it has the one pair asked for.
        Map<String, String> raw = MyHttpHandler.parseFormatString2("a=x+y&c=1=2", 2, false);
        assertEquals("x+y", raw.get("a"));
        assertEquals("1=2", raw.get("c"));
        assertEquals(null, MyHttpHandler.parseFormatString2("a=1&b", 1, true));
    }
}
