/*
 * Exercises the cache layer against a running memcached. It covers the local per-lifetime pools,
 * the remote set and get, CacheManager's add, set, replace, delete and counter rules, the global
 * close switch, the list and map merging in CacheUtil and CacheMapUtil, and CachePool's expiry
 * sweep with its OnDel callback. init runs once before all tests because they share the static
 * CacheManager, and keys carry a nanoTime suffix so reruns don't meet earlier entries on the
 * server.
 */
package com.lorsavan.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorsavan.util.CacheMapUtil;
import com.lorsavan.util.CachePool;
import com.lorsavan.util.CacheUtil;
import com.lorsavan.util.OnDel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Needs memcached on 127.0.0.1:11211, which .ci/run starts.
 */
public class CacheTest {

    @BeforeClass
    public static void init() {
        // remote is true, so CacheManager.init receives false as its last argument; the null name
        // and minutes take CacheManager's defaults.
        Cache.init(true, "127.0.0.1:11211", null, null);
    }

    private static String key(String name) {
        return name + "_" + System.nanoTime();
    }

    @Test
    public void cacheMainFlowWithShortLocalLifetime() throws Exception {
        String prefix = key("name");
        for (int i = 0; i < 10; i++) {
            // With a 1s lifetime, all ten keys go into the pool keyed 1.
            LocalCache.set(prefix + i, "mail" + i, "1s");
            RemoteCache.set(prefix + i, "mail" + i);
        }
        assertEquals("mail3", LocalCache.get(prefix + 3));

        // 2.1 seconds is past the 1 second lifetime with margin, so the next LocalCache.get sweeps
        // every entry out.
        Thread.sleep(2100);

        for (int i = 0; i < 10; i++) {
            assertNull(LocalCache.get(prefix + i));
            // The remote copies use the default minutes, so they outlive the local ones.
            assertEquals("mail" + i, RemoteCache.get(prefix + i));
        }
    }

    @Test
    public void addSetReplaceDeleteAndLifetimes() {
        String key = key("asr");
        // replace fails on an absent key, the first add succeeds, and a second add is refused and
        // leaves "a" in place.
        assertFalse(CacheManager.replace(key, "r"));
        assertTrue(CacheManager.addForMin(key, "a", 1));
        assertFalse(CacheManager.add(key, "b"));
        assertEquals("a", CacheManager.get(key));
        // set overwrites in any case, and replace now succeeds because the key exists.
        assertTrue(CacheManager.setForHour(key, "s", 1));
        assertTrue(CacheManager.replaceForMin(key, "r", 1));
        assertEquals("r", CacheManager.get(key));
        assertTrue(CacheManager.keyExists(key));
        // A missing key comes back as null in its slot, so positions in the result match the input
        // array.
        assertArrayEquals(new Object[] { "r", null }, CacheManager.getMultiArray(new String[] { key, key("none") }));

        assertTrue(CacheManager.delete(key));
        assertFalse(CacheManager.keyExists(key));
        // Deleting an absent key returns false.
        assertFalse(CacheManager.delete(key));
        // A plain Object isn't Serializable, so set reports false and nothing is stored under the
        // deleted key.
        assertFalse(RemoteCache.set(key, new Object()));
        assertNull(RemoteCache.get(key));
    }

    @Test
    public void countersAndMissingCounter() {
        String key = key("counter");
        // Both getCounter and incr return -1 for a counter that doesn't exist.
        assertEquals(-1, CacheManager.getCounter(key));
        assertEquals(-1, CacheManager.incr(key, 1));
        assertTrue(CacheManager.storeCounter(key, 10));
        // 10 + 5 gives 15, and getCounter then reads the same value.
        assertEquals(15, CacheManager.incr(key, 5));
        assertEquals(15, CacheManager.getCounter(key));
    }

    @Test
    public void closedSwitchTouchesNothing() {
        String key = key("closed");
        CacheManager.set(key, "v");
        // The switch is global, so finally reopens the cache; otherwise later tests would see it
        // closed.
        CacheManager.setClose(true);
        try {
            assertFalse(CacheManager.set(key, "w"));
            assertFalse(CacheManager.add(key("closed"), "w"));
            // While closed, reads return null or -1 and writes return false, even for a key that
            // holds a value.
            assertNull(CacheManager.get(key));
            assertNull(CacheManager.getMultiArray(new String[] { key }));
            assertEquals(-1, CacheManager.incr(key, 1));
            assertEquals(-1, CacheManager.getCounter(key));
        } finally {
            CacheManager.setClose(false);
        }
        // After reopening, "v" is still there, so the set made while closed changed nothing.
        assertEquals("v", CacheManager.get(key));
    }

    @Test
    public void listAppendsAndMapMerges() {
        String listKey = key("list");
        assertTrue(CacheUtil.add(listKey, "a"));
        // Adding a list appends its elements instead of nesting the list: "a" plus [b, a] gives
        // [a, b, a], with duplicates kept.
        assertTrue(CacheUtil.add(listKey, new ArrayList<Object>(Arrays.asList("b", "a"))));
        assertEquals(Arrays.asList("a", "b", "a"), CacheUtil.get(listKey));

        String mapKey = key("map");
        assertTrue(CacheMapUtil.add(mapKey, "x", 1));
        HashMap<Object, Object> more = new HashMap<>();
        more.put("x", 2);
        more.put("y", 3);
        // Merging a map overwrites existing keys: x goes from 1 to 2, and y is added.
        assertTrue(CacheMapUtil.add(mapKey, more));
        assertEquals(more, CacheMapUtil.get(mapKey));
        HashMap<Object, Object> last = new HashMap<>();
        last.put("z", 4);
        // addForMin merges the same way and adds z to the stored map.
        assertTrue(CacheMapUtil.addForMin(mapKey, last, 1));
        more.put("z", 4);
        assertEquals(more, CacheMapUtil.get(mapKey));
    }

    @Test
    public void cachePoolSweepsExpiredAndCallsOnDel() throws Exception {
        final AtomicInteger deleted = new AtomicInteger();
        // The int is the lifetime in seconds, the same unit LocalCache passes in.
        CachePool<String, Object> pool = new CachePool<>(1);
        pool.cache("gone", new OnDel() {
            @Override
            public void onDel() {
                deleted.incrementAndGet();
            }
        });
        // 1.1 seconds outlives the 1 second entry.
        Thread.sleep(1100);

        // Storing a new entry sweeps expired ones first and calls onDel on a removed value that
        // implements OnDel; no other call runs in between.
        pool.cache("kept", "v");

        assertEquals(1, deleted.get());
        assertFalse(pool.isCache("gone"));
        assertEquals("v", pool.getData("kept"));
    }
}
