/*
 * A process-wide singleton that fronts whichever cache implementation is handed to
 * initializeCacheManager; until then each method returns false or null. The keyed overloads build
 * the cache key as key + ":" + endPoint, so key "u1" with endPoint "/a" gives "u1:/a" and one
 * endpoint is cached separately per key. The chosen implementation then hashes that string. The
 * clear methods return true whenever a cache is set, whether or not anything was removed.
 */
package com.caldelin.cbsncommon.datastorage;

public class CNCEndPointCacheManager {

    private static CNCEndPointCacheManager sinlgetonInstance;

    private CNCDataStorageCacheInterface cacheInterface = null;

    private CNCEndPointCacheManager() {
    }

    public synchronized static CNCEndPointCacheManager getInstance() {
        if (sinlgetonInstance == null) {
            sinlgetonInstance = new CNCEndPointCacheManager();
        }
        return sinlgetonInstance;
    }

    /**
     * A null argument is rejected and the previous cache is kept; a non-null one replaces the old
     * cache without clearing it.
     */
    public Boolean initializeCacheManager(CNCDataStorageCacheInterface iface) {
        if (iface != null) {
            cacheInterface = iface;
            return true;
        }
        return false;
    }


    public Boolean updateCacheDataForEndPoint(String endPoint, Object data) {

        if (cacheInterface == null) {
            return false;
        }

        return cacheInterface.updateCacheDataForUrl(endPoint, data);
    }


    public Boolean updateCacheDataForEndPoint(String endPoint, Object data, String key) {
        if (cacheInterface == null) {
            return false;
        }

        // A null key still produces a prefix, "null:", through string concatenation.
        return cacheInterface.updateCacheDataForUrl(key + ":" + endPoint, data);
    }


    public Object getCacheDataForEndPoint(String endPoint) {

        if (cacheInterface == null) {
            return null;
        }

        return cacheInterface.getCacheDataForUrl(endPoint);

    }

    public Object getCacheDataForEndPoint(String endPoint, String key) {

        if (cacheInterface == null) {
            return null;
        }

        return cacheInterface.getCacheDataForUrl(key + ":" + endPoint);
    }


    public Boolean clearCacheDataForEndPoint(String endPoint) {
        if (cacheInterface == null) {
            return false;
        }

        cacheInterface.clearCacheDataForUrl(endPoint);
        return true;
    }


    public Boolean clearCacheDataForEndPoint(String endPoint, String key) {
        if (cacheInterface == null) {
            return false;
        }

        cacheInterface.clearCacheDataForUrl(key + ":" + endPoint);
        return true;
    }

    public Boolean clearCacheDataForElapseTimeFromNow(Long elapseTime, String endPoint) {
        if (cacheInterface == null) {
            return false;
        }

        // The unit of elapseTime depends on the implementation: seconds for the file cache,
        // milliseconds for the in-memory cache.
        return cacheInterface.clearCacheDataForElapseTimeFromNow(elapseTime, endPoint);
    }

    public Boolean clearCacheDataForElapseTimeFromNow(Long elapseTime, String endPoint, String key) {
        if (cacheInterface == null) {
            return false;
        }

        return cacheInterface.clearCacheDataForElapseTimeFromNow(elapseTime, key + ":" + endPoint);
    }

    public Boolean clearAllCacheDataForElapseTimeFromNow(Long elapsed) {

        if (cacheInterface == null) {
            return false;
        }

        cacheInterface.clearAllCacheDataForElapseTimeFromNow(elapsed);
        return true;
    }

    public Boolean clearAllEndPointCacheData() {
        if (cacheInterface == null) {
            return false;
        }

        cacheInterface.clearAllCacheData();
        return true;
    }



}
