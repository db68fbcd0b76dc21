/*
 * Checks the util package's helpers with round trips and small worked cases. These cover Config
 * parsing and saving, GZip, Zip and Deflater compression, directory zipping, file creation and
 * MD5, JSON mapping, date arithmetic, grid rectangles, URL arguments, random ranges and a few
 * other helpers. Item is the data type for the JSON and clone cases. openFiles, also used by
 * ScriptTest, counts this process's descriptors through /proc, so that loops can check nothing is
 * left open.
 */
package com.lorsavan.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsavan.database.DatabaseFieldDataBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipFile;

import org.junit.Test;

public class UtilTest {

    /**
     * Its only state is the public int field, so an Item's JSON is {"value":n}, and a copy can be
     * checked by that field.
     */
    public static class Item implements DatabaseFieldDataBase<Item> {
        public int value;

        public boolean isValid() {
            return true;
        }

        public void set(Item other) {
            value = other.value;
        }
    }

    /**
     * Turns a Config into sorted section/key to value|comment strings, so two configs compare by
     * content and comments whatever their map types or order.
     */
    private static Map<String, String> flatten(Config config) {
        Map<String, String> flat = new TreeMap<>();
        for (Map.Entry<String, SectionValue> section : config.GetData().entrySet()) {
            for (Map.Entry<String, ConfigValue> entry : section.getValue().datas.entrySet()) {
                flat.put(section.getKey() + "/" + entry.getKey(), entry.getValue().value + "|" + entry.getValue().comment);
            }
        }
        return flat;
    }

    @Test
    public void configReadsSectionsCommentsAndSavesRoundTrip() throws Exception {
        Config config = new Config("// top\nname = root\n[net]\n/*port\n of server*/\nport=80\nbroken line\r\nurl=a=b\n", false);
        assertEquals("root", config.Get("name"));
        assertEquals(" top", config.GetSection().Get("name").comment);
        assertEquals("80", config.Get("net", "port"));
        assertEquals("portof server", config.GetSection("net").Get("port").comment);
        assertEquals("a=b", config.Get("net", "url"));
        assertEquals("", config.Get("net", "broken line"));
        // An unknown section gives null, not an empty section.
        assertNull(config.GetSection("none"));

        File file = new File(Files.createTempDirectory("config").toFile(), "app.ini");
        // With true the argument is a file path and a missing file is created; with false, as
        // above, the argument is the text itself.
        Config saved = new Config(file.getPath(), true);
        assertTrue(file.exists());
        // The sections are copied straight into m_ConfigData and then one entry with the comment
        // "login" is added, so the save has to write both.
        saved.m_ConfigData.putAll(config.GetData());
        saved.Set("db", "user", "sa", "login");
        saved.Save(false);

        // Reading the saved file back must give the same values and comments as flatten sees in
        // the saved config.
        Config read = new Config(file.getPath(), true);
        assertEquals(flatten(saved), flatten(read));
        assertEquals("sa", read.Get("db", "user"));
    }

    /** The descriptors this process holds open, sockets included. */
    public static int openFiles() {
        // File.list gives null when /proc/self/fd is not a directory, so this throws on systems
        // without /proc.
        return new File("/proc/self/fd").list().length;
    }

    /**
     * The 20-second limit ends the test if a compressor call never returns.
     */
    @Test(timeout = 20000)
    public void compressionRoundTrips() throws Exception {
        byte[] source = "round trip text, round trip text, round trip text".getBytes(StandardCharsets.UTF_8);
        // Compress and CompressEx must both give data that Decompress turns back into the source.
        assertArrayEquals(source, GZipUtil.Decompress(GZipUtil.Compress(source)));
        assertArrayEquals(source, GZipUtil.Decompress(GZipUtil.CompressEx(source)));
        assertArrayEquals(source, ZipUtil.Decompress(ZipUtil.Compress(source)));

        // On success compressBytes returns true and leaves the output in buffer.data up to
        // buffer.size; 200 bytes is room enough for this text.
        BufferHelp buffer = new BufferHelp(200);
        assertTrue(NewZipUtil.compressBytes(new Deflater(), source, buffer, source.length));
        assertArrayEquals(source, NewZipUtil.decompressBytes(new Inflater(), Arrays.copyOf(buffer.data, buffer.size), source.length));
        // Deflater's default zlib format ends in a four-byte Adler-32 checksum; cutting those four
        // bytes must make decompressBytes return null, not a short result.
        assertNull(NewZipUtil.decompressBytes(new Inflater(), Arrays.copyOf(buffer.data, buffer.size - 4), source.length));
        // An 8-byte buffer cannot hold the output, so compressBytes is expected to return false.
        assertFalse(NewZipUtil.compressBytes(new Deflater(), source, new BufferHelp(8), source.length));

        // main's output is captured by swapping System.out, and the finally puts it back so that
        // later tests still print.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            NewZipUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Output of the form "src.len=100,des.len=40" loses its prefix and splits into ["100",
        // "40"]; the second must be the smaller.
        String[] lengths = printed.toString().trim().replace("src.len=", "").split(",des.len=");
        assertTrue(Integer.parseInt(lengths[1]) < Integer.parseInt(lengths[0]));
    }

    @Test
    public void compressDirectoryZipsEveryFileByRelativePath() throws Exception {
        Path dir = Files.createTempDirectory("zipdir");
        Files.writeString(dir.resolve("a.txt"), "A");
        Files.createDirectories(dir.resolve("sub/deeper"));
        Files.writeString(dir.resolve("sub/deeper/b.txt"), "B");
        File zip = File.createTempFile("dir", ".zip");

        // The exact map shows each file stored under its path relative to dir with / separators,
        // and no entries of their own for folders.
        ZipUtil.CompressDirectory(dir.toString(), zip.getPath());

        try (ZipFile zipFile = new ZipFile(zip)) {
            Map<String, String> entries = new TreeMap<>();
            zipFile.stream().forEach(entry -> {
                try {
                    entries.put(entry.getName(), new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Map<String, String> expected = new TreeMap<>();
            expected.put("a.txt", "A");
            expected.put("sub/deeper/b.txt", "B");
            assertEquals(expected, entries);
        }
    }

    @Test
    public void fileCreateReadHashAndDelete() throws Exception {
        // The folders new/dir don't exist yet; CreateFile is expected to create them.
        String name = new File(Files.createTempDirectory("files").toFile(), "new/dir/f.txt").getPath();
        FileUtil.CreateFile(name, "text");
        // Twenty reads may raise the descriptor count by less than ten, so GetFileString must not
        // leave streams open.
        int before = openFiles();
        for (int i = 0; i < 20; i++) {
            assertEquals("text", FileUtil.GetFileString(name));
        }
        assertTrue(openFiles() - before < 10);
        // GetMD5FromFile and GetMD5FromString must give the same hex for the same four bytes.
        assertEquals("1cb251ec0d568de6a929b520c4aed8d1", FileUtil.GetMD5FromFile(name));
        assertEquals(FileUtil.GetMD5FromFile(name), FileUtil.GetMD5FromString("text"));

        // With the third argument true, the file starts with the UTF-8 byte order mark EF BB BF
        // before 't'.
        FileUtil.CreateFile(name, "text", true);
        assertArrayEquals(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf, 't' }, Arrays.copyOf(FileUtil.GetFileBuffer(name), 4));

        // Once the file is deleted, GetFileString gives null instead of throwing.
        FileUtil.DeleteFile(name);
        assertFalse(FileUtil.FileExist(name));
        assertNull(FileUtil.GetFileString(name));
    }

    @Test
    public void jsonObjectAndList() {
        Item item = new Item();
        item.value = 3;
        // Public fields are written by name; invalid JSON gives null, and an empty string gives an
        // empty list, not null.
        assertEquals("{\"value\":3}", JsonUtil.ObjectToJson(item));
        assertEquals(3, JsonUtil.JsonToObject("{\"value\":3}", Item.class).value);
        assertNull(JsonUtil.JsonToObject("{bad", Item.class));
        List<Item> items = JsonUtil.JsonToObjectArray("[{\"value\":1},{\"value\":2}]", Item.class);
        assertEquals(2, items.get(1).value);
        assertTrue(JsonUtil.JsonToObjectArray("", Item.class).isEmpty());
    }

    @Test
    public void timeComparisonsAndFreshPoint() {
        // getDayDiff counts calendar days, not 24-hour spans: 23:00 on Dec 31 and 01:00 on Jan 1
        // are two hours apart but one day, and swapping the arguments still gives 1.
        long newYearsEve = TimeUtil.getTime("2023-12-31 23:00:00");
        long newYear = TimeUtil.getTime("2024-01-01 01:00:00");
        assertEquals("2023-12-31 23:00:00", TimeUtil.getTime(newYearsEve));
        assertEquals(1, TimeUtil.getDayDiff(newYearsEve, newYear));
        assertEquals(1, TimeUtil.getDayDiff(newYear, newYearsEve));
        // Plain dates are accepted too: March 1 to March 31 is 30 days, and Dec 31 to Jan 1 across
        // the year is 1.
        assertEquals(30, TimeUtil.getDayDiff("2024-03-01", "2024-03-31"));
        assertEquals(1, TimeUtil.getDayDiff("2024-12-31", "2025-01-01"));
        assertFalse(TimeUtil.IsSameDay(newYearsEve, newYear));
        assertTrue(TimeUtil.IsSameDay("2024-03-05", "2024-03-05"));
        assertFalse(TimeUtil.IsSameMonth(newYearsEve, newYear));
        assertTrue(TimeUtil.IsSameMonth(newYear, TimeUtil.getTime("2024-01-31 23:59:59")));
        // Weeks run Monday to Sunday: 2024-03-04 is a Monday and 03-10 the Sunday of the same
        // week, while 03-11 starts the next week. A week crossing the new year still counts as
        // one, so 2024-12-30 and 2025-01-01 match, while 2024-01-01 and 2024-12-30, both Mondays,
        // do not.
        assertTrue(TimeUtil.IsSameWeek("2024-03-04", "2024-03-10"));
        assertFalse(TimeUtil.IsSameWeek("2024-03-10", "2024-03-11"));
        assertTrue(TimeUtil.IsSameWeek("2024-12-30", "2025-01-01"));
        assertFalse(TimeUtil.IsSameWeek("2024-01-01", "2024-12-30"));

        // getFreshPoint gives the noon that most recently passed: 09:30 on March 5 goes back to
        // noon on March 4, 15:00 on March 5 keeps that day's noon, and 08:00 on Jan 1 goes back
        // across the year to Dec 31.
        assertEquals(TimeUtil.getTime("2024-03-04 12:00:00"), TimeUtil.getFreshPoint(TimeUtil.getTime("2024-03-05 09:30:00")));
        assertEquals(TimeUtil.getTime("2024-03-05 12:00:00"), TimeUtil.getFreshPoint(TimeUtil.getTime("2024-03-05 15:00:00")));
        assertEquals(TimeUtil.getTime("2023-12-31 12:00:00"), TimeUtil.getFreshPoint(TimeUtil.getTime("2024-01-01 08:00:00")));
        // 23:11 on March 4 is after that day's noon, and 12:11 on March 5 is after the next noon,
        // so the two times lie on either side of a noon and canFlush is true.
        assertTrue(TimeUtil.canFlush(TimeUtil.getTime("2024-03-04 23:11:11"), TimeUtil.getTime("2024-03-05 12:11:11")));
        // Text that is not a date gives 0 rather than throwing.
        assertEquals(0, TimeUtil.getTime("not a date"));
    }

    @Test
    public void gridRectContainsAndOverlaps() {
        // For x 0 and width 5, rightBottom is the last cell inside, 0 + 5 - 1 = 4; the center's y
        // is 2.
        GridRect rect = new GridRect(0, 0, 5, 5);
        assertEquals(4, rect.rightBottom().x);
        assertEquals(2, rect.getCenter().y);
        assertTrue(rect.Contains(new GridRect(1, 1, 2, 2)));
        assertTrue(rect.Contains(new GridRect(rect)));
        // Contains needs the whole rect inside: a 2x2 rect at (4,4) reaches cell 5, so it only
        // overlaps, and a rect starting at x 5 shares no cell. A horizontal and a vertical bar
        // that cross overlap even though neither holds a corner of the other.
        assertFalse(rect.Contains(new GridRect(4, 4, 2, 2)));
        assertTrue(rect.Overlaps(new GridRect(4, 4, 2, 2)));
        assertFalse(rect.Overlaps(new GridRect(5, 0, 1, 1)));
        assertTrue(new GridRect(0, 2, 5, 1).Overlaps(new GridRect(2, 0, 1, 5)));
        // Rects compare by value, so a new rect with the same fields is found in a HashSet.
        assertTrue(new HashSet<>(Arrays.asList(rect)).contains(new GridRect(0, 0, 5, 5)));
    }

    @Test
    public void urlArgsBothWays() {
        Map<String, String> expected = new HashMap<>();
        expected.put("a", "");
        expected.put("b", "");
        expected.put("d", "x y");
        expected.put("e", "1&2");
        // Parsing keeps the last value of a repeated key, so a= overrides a=1, and gives b, which
        // has no =, an empty value. It drops c, whose value holds a second =, and percent-decodes
        // d and e, where %26 is a literal &.
        assertEquals(expected, HttpUtil.getUrlArgs("http://h/x?a=1&b&c=x=y&d=x%20y&e=1%262&a="));
        // A null URL gives an empty map, not null.
        assertTrue(HttpUtil.getUrlArgs((String) null).isEmpty());

        Map<String, Object> args = new TreeMap<>();
        args.put("a", 1);
        args.put("b", "two");
        args.put("c", "x y&z");
        // Building form-encodes the values, turning a space into + and & into %26, and ends every
        // pair with &, including the last; the TreeMap fixes the key order.
        assertEquals("a=1&b=two&c=x+y%26z&", HttpUtil.getUrlArgs(args));
    }

    @Test
    public void smallHelpers() {
        // The int and long ranges include both ends, while the double range includes the low end
        // but not the high one.
        for (int i = 0; i < 100; i++) {
            int value = RandomUtil.RangeRandom(3, 5);
            assertTrue(value >= 3 && value <= 5);
            long big = RandomUtil.RangeRandom(10L, 12L);
            assertTrue(big >= 10 && big <= 12);
            double real = RandomUtil.RangeRandom(1.0, 2.0);
            assertTrue(real >= 1.0 && real < 2.0);
        }
        // A range of a single value always returns that value.
        assertEquals(7, RandomUtil.RangeRandom(7, 7));

        Values values = new Values();
        values.SetValue(1, "int");
        values.SetValue("1", "string");
        values.SetValue("none");
        // An empty-string key is not stored, so it reads back null; one-argument SetValue sets the
        // value that argument-less GetValue returns.
        values.SetValue("", "rejected");
        assertEquals("int", values.GetValue(1));
        assertEquals("string", values.GetValue("1"));
        assertEquals("none", values.GetValue());
        assertNull(values.GetValue(""));
        // ClearValue removes the keyed values, so key 1 reads null afterwards.
        values.ClearValue();
        assertNull(values.GetValue(1));

        // Text is split on commas, and text with no comma gives null rather than a one-element
        // list.
        assertEquals(Arrays.asList("id", "name"), TextKit.split("id,name"));
        assertNull(TextKit.split("a"));

        Item item = new Item();
        item.value = 9;
        // cloneList must give new objects that carry the same field values.
        List<Item> copy = Utility.cloneList(Arrays.asList(item));
        assertEquals(9, copy.get(0).value);
        assertNotSame(item, copy.get(0));
        // String and a boxed Long count as primitive here, while Character and a null object do
        // not.
        assertTrue(Utility.IsPrimitive(String.class));
        assertTrue(Utility.IsPrimitive((Object) 1L));
        assertFalse(Utility.IsPrimitive(Character.class));
        assertFalse(Utility.IsPrimitive((Object) null));
    }
}
