/*
 * Contract for caches keyed by URL strings, with per-entry and whole-cache clearing plus age-based
 * expiry of stored entries.
 */
package com.caldelin.cbsncommon.datastorage;

public interface CNCDataStorageCacheInterface {


    public Boolean updateCacheDataForUrl(String url, Object data);

    public Object getCacheDataForUrl(String url);

    public void clearCacheDataForUrl(String url);

    public void clearAllCacheData();

    public boolean clearCacheDataForElapseTimeFromNow(Long elapseTime, String endPoint);

    public void clearAllCacheDataForElapseTimeFromNow(Long elapsed);

}
