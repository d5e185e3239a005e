/*
 * Keeps values in a ConcurrentHashMap keyed by the MD5 hex text of the URL, and a null URL is
 * ignored by every per-URL method. Only values wrapped in CNCInMemoryObject carry a timestamp and
 * can expire. Raw values stay until they are removed or cleared. Age checks compare elapseTime
 * directly with a difference in milliseconds. No lock is used beyond the map's own.
 */
package com.caldelin.cbsncommon.datastorage;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class CNCDataStorageInMemoryCache implements CNCDataStorageCacheInterface{

    private ConcurrentHashMap inMemCache = null;

    public CNCDataStorageInMemoryCache()
    {
        inMemCache = new ConcurrentHashMap();
    }

    @Override
    public Boolean updateCacheDataForUrl(String url, Object data) {

        // A null URL gives a null key, so nothing is stored, yet the method still returns true.
        String cacheKey = cacheKeyForUrlUsingMd5(url);
        if(cacheKey != null) {
            // ConcurrentHashMap rejects null values with a NullPointerException.
            inMemCache.put(cacheKey, data);
        }
        return true;
    }

    @Override
    public Object getCacheDataForUrl(String url) {

        String cacheKey = cacheKeyForUrlUsingMd5(url);
        if(cacheKey != null) {
            return inMemCache.get(cacheKey);
        }
        return null;
    }

    @Override
    public void clearCacheDataForUrl(String url) {

        String cacheKey = cacheKeyForUrlUsingMd5(url);
        if(cacheKey != null) {
            inMemCache.remove(cacheKey);
        }
    }

    @Override
    public void clearAllCacheData() {
        inMemCache.clear();
    }

    @Override
    public boolean clearCacheDataForElapseTimeFromNow(Long elapseTime, String endPoint) {

        boolean itemFound = false;
        String cacheKey = cacheKeyForUrlUsingMd5(endPoint);
        if(cacheKey != null) {
            Object result = inMemCache.get(cacheKey);

            // A missing or unwrapped value returns false and is left in place.
            if( result instanceof CNCInMemoryObject) {
                CNCInMemoryObject memoryObject = (CNCInMemoryObject)result;
                Long updatedTime = memoryObject.getUpdatedTime();
                // With elapseTime 5000, an entry updated 8000 ms ago is removed and false is
                // returned; one updated 3000 ms ago returns true.
                if( elapseTime < (System.currentTimeMillis() - updatedTime)) {
                    inMemCache.remove(cacheKey);
                } else {
                    itemFound = true;
                }
            } // else don't delete
        }
        return itemFound;
    }

    @Override
    public void clearAllCacheDataForElapseTimeFromNow(Long elapseTime) {

        // ConcurrentHashMap iterators are weakly consistent, so removing entries during the loop
        // does not throw.
        Iterator iterator = inMemCache.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object value = inMemCache.get(key);
            if( value instanceof CNCInMemoryObject) {
                CNCInMemoryObject memoryObject = (CNCInMemoryObject)value;
                Long updatedTime = memoryObject.getUpdatedTime();

                // Same test as the single-entry check, written as updated + elapse < now.
                if( ((updatedTime + elapseTime) < System.currentTimeMillis()) ) {
                    inMemCache.remove(key);
                }
            }
        }

    }

    private String cacheKeyForUrlUsingMd5(String url) {

        if (url == null) {
            return null;
        }
        return CNCMD5Hash.getMD5HashingForString(url);
    }
}
