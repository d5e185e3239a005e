/*
 * Checks the in-memory cache's lookup by URL and its clearing by elapsed time. Plain strings and
 * CNCInMemoryObject values are stored under the same URL keys, and the test expects only the
 * wrapped value to be cleared.
 */
package com.caldelin.cbsncommon.datastorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CNCDataStorageInMemoryCacheTest {
    @Test
    public void storesByUrlAndExpiresTimedEntries() {
        CNCDataStorageInMemoryCache cache = new CNCDataStorageInMemoryCache();
        cache.updateCacheDataForUrl("http://feed/a", "A");
        assertEquals("A", cache.getCacheDataForUrl("http://feed/a"));
        assertNull(cache.getCacheDataForUrl("http://feed/b"));

        cache.updateCacheDataForUrl("http://feed/timed", new CNCInMemoryObject("T"));
        // The first call reports a clear (true) for the freshly stored timed value. The next call,
        // with -1, returns false, and the lookup after it yields null.
        assertTrue(cache.clearCacheDataForElapseTimeFromNow(60000L, "http://feed/timed"));
        assertFalse(cache.clearCacheDataForElapseTimeFromNow(-1L, "http://feed/timed"));
        assertNull(cache.getCacheDataForUrl("http://feed/timed"));
        // Values without a timestamp are never expired.
        assertFalse(cache.clearCacheDataForElapseTimeFromNow(0L, "http://feed/a"));
        assertTrue(cache.getCacheDataForUrl("http://feed/a") != null);
    }
}
