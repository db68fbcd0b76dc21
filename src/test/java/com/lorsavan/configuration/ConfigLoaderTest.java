/*
 * Checks ConfigLoader and the property transformers. When two property files are loaded, the later
 * file wins and missing keys fall back to annotation defaults. It covers the parsing rules for
 * booleans, numbers, enums, chars, classes and socket addresses along with their errors on bad
 * input, the refusal to load into final or instance fields, and string.Format's placeholders and
 * throwable rendering.
 */
package com.lorsavan.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsavan.database.DatabaseConfig;
import com.lorsavan.util.ConfigLoader;
import com.lorsavan.util.PathUtil;
import com.lorsavan.util.string;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConfigLoaderTest {

    /**
     * A static final field can't take a loaded value, so loadConfig must refuse this class.
     */
    public static class FinalField {
        @Property(key = "x", defaultValue = "1")
        public static final int X = 1;
    }

    /**
     * An instance field is refused as well, since loadConfig takes a class and has no object to
     * set.
     */
    public static class InstanceField {
        @Property(key = "x", defaultValue = "1")
        public int x;
    }

    @Test
    public void loadConfigTakesLastLoadedFileThenDefaults() throws Exception {
        Path dir = Files.createTempDirectory("config");
        // a.properties sets max connections to 5 and the DAO path; b.properties overrides max
        // connections in hex.
        Files.writeString(dir.resolve("a.properties"), "database.maxconnections=5\ndatabase.daopath=first/\n");
        Files.writeString(dir.resolve("b.properties"), "database.maxconnections=0x10\n");

        ConfigLoader loader = new ConfigLoader();
        loader.setResourcePath(dir + File.separator);
        loader.loadFile("a.properties");
        loader.loadFile("b.properties");
        loader.loadConfig(DatabaseConfig.class);

        // The driver and min connections appear in neither file, so they take their annotation
        // defaults.
        assertEquals(Class.forName("com.mysql.jdbc.Driver"), DatabaseConfig.DATABASE_DRIVER);
        assertEquals(2, DatabaseConfig.DATABASE_CONNECTIONS_MIN);
        // b.properties was loaded last, so its 0x10 beats the 5 from a.properties and is read as
        // hex, giving 16.
        assertEquals(16, DatabaseConfig.DATABASE_CONNECTIONS_MAX);
        // The relative DAO path from a.properties is resolved against the current directory.
        assertEquals(new File(PathUtil.GetCurrentDirectory() + "first/"), DatabaseConfig.DATABASE_DAO_PATH);
    }

    @Test
    public void transformerRulesAndErrors() throws Exception {
        // "YES" maps to true and "0" to false, for the primitive type and the boxed one.
        assertEquals(true, PropertyTransformerFactory.transform("YES", boolean.class));
        assertEquals(false, PropertyTransformerFactory.transform("0", Boolean.class));
        // A leading 0 means octal, so "010" is 8, while "0x10" is hex 16.
        assertEquals(8, PropertyTransformerFactory.transform("010", int.class));
        assertEquals(16L, PropertyTransformerFactory.transform("0x10", long.class));
        assertEquals(TimeUnit.SECONDS, PropertyTransformerFactory.transform("SECONDS", TimeUnit.class));
        assertEquals('c', PropertyTransformerFactory.transform("c", char.class));
        assertEquals(String.class, PropertyTransformerFactory.transform("java.lang.String", Class.class));
        // A host of "*" gives the wildcard address with the given port.
        InetSocketAddress any = (InetSocketAddress) PropertyTransformerFactory.transform("*:8080", InetSocketAddress.class);
        assertTrue(any.getAddress().isAnyLocalAddress());
        assertEquals(8080, any.getPort());
        assertEquals("127.0.0.1", ((InetSocketAddress) PropertyTransformerFactory
                .transform("127.0.0.1:81", InetSocketAddress.class)).getHostString());

        // Each bad value pairs with the type at the same index: "2" isn't a boolean, "ab" has two
        // chars, the class doesn't exist, "(" isn't a valid regex, and an Object target is
        // refused.
        String[] bad = { "2", "ab", "no.such.Clazz", "(", "x" };
        Class<?>[] types = { boolean.class, char.class, Class.class, java.util.regex.Pattern.class, Object.class };
        for (int i = 0; i < types.length; i++) {
            try {
                PropertyTransformerFactory.transform(bad[i], types[i]);
                // Reaching fail means the bad value was accepted; the type name shows which case
                // that was.
                fail(types[i].getName());
            } catch (TransformationException expected) {
            }
        }
        for (Class<?> clazz : new Class<?>[] { FinalField.class, InstanceField.class }) {
            try {
                new ConfigLoader().loadConfig(clazz);
                fail(clazz.getName());
            } catch (Exception expected) {
                // The message must mention the field, so an unrelated exception wouldn't pass.
                assertTrue(expected.getMessage().contains("field"));
            }
        }
    }

    @Test
    public void formatFillsPlaceholdersAndRendersThrowable() {
        // Each {} takes the next argument in order.
        assertEquals("a=1 b=x", string.Format("a={} b={}", 1, "x"));
        String text = string.Format("error : {}", new IllegalStateException("boom"));
        // A Throwable argument is rendered as its stack trace: the exception line, then LINE_SEP,
        // then the frames.
        assertTrue(text.startsWith("error : java.lang.IllegalStateException: boom" + string.LINE_SEP));
        // The frames include this test method, so the trace is of the exception created here.
        assertTrue(text.contains("at com.lorsavan.configuration.ConfigLoaderTest.formatFillsPlaceholdersAndRendersThrowable"));
    }
}
