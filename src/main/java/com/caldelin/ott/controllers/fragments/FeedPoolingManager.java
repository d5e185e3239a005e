/*
 * Runs one background thread that, every six seconds, walks the four feed URLs (front, show, live
 * and playlist doors) starting from the selected tab, and asks the endpoint cache whether each
 * URL's data is still within its query period. When it is not, a request is posted on the main
 * thread to the registered callback: for every tab on the first pass after a start or resume, and
 * only for the live tab, marked as pooling, on later passes. Start, pause, resume and stop flip
 * flags shared with the thread, and a lock lets a paused thread wait and be woken. The class is
 * also the request scheduler's cache delegate, storing parsers in the endpoint cache and returning
 * them only while they are younger than their URL's period. It also keeps the latest live stream
 * pack per channel plus news door and live door snapshots, which are compared to detect changed
 * channels.
 */
package com.caldelin.ott.controllers.fragments;

import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.datastorage.CNCEndPointCacheManager;
import com.caldelin.cbsncommon.datastorage.CNCInMemoryObject;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFeedParserInterface;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestSchedulerCacheDelegate;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.feed.LiveStreamDataPack;
import com.caldelin.ott.models.tracking.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedPoolingManager implements Runnable, CNBRequestSchedulerCacheDelegate {
    private static final String TAG = FeedPoolingManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and cleared by stopManager, so the first getInstance after a
     * stop builds a new manager with its own thread.
     */
    private static FeedPoolingManager singletonInstance = null;
    /**
     * Read by the polling thread; resumeManager and stopManager write these under pauseLock and
     * notify it, so a waiting thread wakes and sees the new values.
     */
    private boolean isThreadPaused = false;
    private boolean isThreadStopped = false;
    /**
     * A Thread can be started only once, so startManager starts it only while it is still in the
     * NEW state.
     */
    private final Thread mThread = new Thread(this, "FeedPoolingManager");
    private final Object pauseLock = new Object();
    /**
     * Set by startManager and resumeManager and consumed under pauseLock at the start of a pass in
     * run, which makes that pass request every stale tab.
     */
    private boolean onFirstResume = false;
    /**
     * Index into the URL and period arrays in run; it is advanced after each URL and wrapped to 0,
     * so it also marks where the next pass begins.
     */
    private int curTabIndex = 0;

    /**
     * Latest pack per channel id; the two maps below are snapshots compared against it by
     * isNewsDoorDataPackChanged and isLiveDoorDataPackChanged.
     */
    private Map<String, LiveStreamDataPack> liveDataPackMap = new HashMap<>();
    private Map<String, LiveStreamDataPack> curNewsDoorDataPackMap = new HashMap<>();
    private Map<String, LiveStreamDataPack> curLiveDoorDataPackMap = new HashMap<>();

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public synchronized static FeedPoolingManager getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new FeedPoolingManager();
        }
        return singletonInstance;
    }

    /**
     * selTab chooses the first URL polled; run clamps it to the last index once, when the thread
     * begins. A later call only resets the flags and the index.
     */
    public void startManager(int selTab) {
        LogUtils.d(TAG, "startManager ");
        isThreadStopped = false;
        isThreadPaused = false;
        curTabIndex = selTab;
        onFirstResume = true;
        if (mThread.getState() == Thread.State.NEW)
            mThread.start();
    }

    public void stopManager() {
        LogUtils.d(TAG, "stopManager ");
        // Once the singleton is cleared, getInstance hands out a new manager; this instance's
        // thread returns when it next sees isThreadStopped.
        singletonInstance = null;
        synchronized (pauseLock) {
            isThreadStopped = true;
            // Pause is also cleared so a thread waiting in checkPausing leaves its loop and then
            // returns on the stopped check.
            isThreadPaused = false;
            pauseLock.notify();
        }
        CNCEndPointCacheManager.getInstance().clearAllEndPointCacheData();
    }

    public void pauseManager() {
        LogUtils.d(TAG, "pauseManager");
        // No lock or notify is needed here: the thread blocks the next time it calls checkPausing,
        // so a URL already being checked finishes first.
        isThreadPaused = true;
    }

    public void resumeManager() {
        LogUtils.d(TAG, "resumeManager");
        synchronized (pauseLock) {
            isThreadPaused = false;
            // Setting onFirstResume makes the first pass after the resume request every stale tab,
            // not only the live one.
            onFirstResume = true;
            pauseLock.notify();
        }
    }

    /**
     * The while loop rechecks the flag after each wake-up; an interrupt is only logged, and the
     * thread waits again if still paused.
     */
    private void checkPausing() {
        synchronized (pauseLock) {
            while (isThreadPaused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    LogUtils.d(TAG, "checkPausing interruptedException: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Each outer loop makes one pass over all four URLs from curTabIndex, then sleeps six seconds.
     * With curTabIndex 2 a pass visits indexes 2, 3, 0, 1 and leaves the index at 2 again, so
     * every pass starts from the same tab.
     */
    @Override
    public void run() {
        LogUtils.d(TAG, "run() ");

        CNCEndPointCacheManager cacheManager = CNCEndPointCacheManager.getInstance();

        // URLs and their periods are parallel arrays indexed by curTabIndex, read once when the
        // thread starts.
        String[] urls = {AppSettings.getFrontDoorUrl(), AppSettings.getShowDoorUrl(), AppSettings.getLiveDoorUrl(), AppSettings.getPlaylistDoorUrl()};
        long[] expires = {AppSettings.NEWSDOOR_FEED_QUERY_PERIOD, AppSettings.SHOWDOOR_FEED_QUERY_PERIOD, AppSettings.RUNDOWN_FEED_QUERY_PERIOD, AppSettings.PLAYLIST_FEED_QUERY_PERIOD};

        // Only the upper bound is clamped; a selTab of 7 becomes 3.
        if (curTabIndex >= urls.length) {
            curTabIndex = urls.length - 1;
        }

        while (true) {
            int id = 0;
            boolean firstPass = false;
            do {
                // Checked both before and after checkPausing so that a stop arriving during a
                // pause ends the thread without polling again.
                if (isThreadStopped) return;
                checkPausing();
                if (isThreadStopped) return;
                // Read once per pass, after any pause wait, so a resume before the pass counts for
                // it. Later passes poll only the live tab until a start or resume sets this again.
                if (id == 0) {
                    synchronized (pauseLock) {
                        firstPass = onFirstResume;
                        onFirstResume = false;
                    }
                }

                String url = urls[curTabIndex];
                long expire = expires[curTabIndex];
                final String pageId = TabMenusUtil.getPageId(curTabIndex);

                String pageType = TrackingUtils.getPageTypeByPageId(pageId);
                // On later passes the live tab is checked under the page type for "poolingLive",
                // the same page id that is sent to the callback below.
                if (pageId.equals("tabLive") && !firstPass) pageType = TrackingUtils.getPageTypeByPageId("poolingLive");

                // Only a false result, named dataIsInCache, leads to a feed request for this URL.
                boolean dataIsInCache = cacheManager.clearCacheDataForElapseTimeFromNow(expire, url, pageType);

                LogUtils.d(TAG, "For page " + pageId + ", dataIsInCache=" + dataIsInCache + ", onFireResume=" + firstPass);

                // With no callback set no request is sent, but the loop still advances through the
                // tabs.
                if (!dataIsInCache && feedCacheCallback != null) {
                    final String url_final = url;

                    if (firstPass) {
                        // The callback is run on the main looper, not on this polling thread;
                        // pageId and url are captured in final locals for the posted Runnable.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                feedCacheCallback.requestFeed(pageId, url_final, false);
                            }
                        });
                    } else if (pageId.equals("tabLive")) {
                        // On passes other than the first, only the live tab is requested, with
                        // fromPooling true; stale data for other tabs waits for the next start or
                        // resume.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                feedCacheCallback.requestFeed("poolingLive", url_final, true);
                            }
                        });
                    }
                }

                curTabIndex++;
                if (curTabIndex >= urls.length) curTabIndex = 0;
            } while (++id < urls.length);

            try {
                // An interrupt only ends the sleep early and the next pass begins.
                Thread.sleep(6 * 1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public Map<String, LiveStreamDataPack> getLiveDataPackMap() {
        return liveDataPackMap;
    }

    public Map<String, LiveStreamDataPack> getCurNewsDoorDataPackMap() {
        return curNewsDoorDataPackMap;
    }

    public Map<String, LiveStreamDataPack> getCurLiveDoorDataPackMap() {
        return curLiveDoorDataPackMap;
    }

    /**
     * The snapshot is refilled with the same pack objects held in liveDataPackMap, so a pack
     * changed in place is seen through both maps.
     */
    public void saveCurNewsDoorDataPackMap() {
        if (curNewsDoorDataPackMap == null) {
            curNewsDoorDataPackMap = new HashMap<String, LiveStreamDataPack>();
        } else {
            curNewsDoorDataPackMap.clear();
        }

        for (String key : liveDataPackMap.keySet()) {
            LiveStreamDataPack newpack = liveDataPackMap.get(key);
            curNewsDoorDataPackMap.put(key, newpack);
        }
    }

    /**
     * Same refill as saveCurNewsDoorDataPackMap, for the live door snapshot.
     */
    public void saveCurLiveDoorDataPackMap() {
        if (curLiveDoorDataPackMap == null) {
            curLiveDoorDataPackMap = new HashMap<String, LiveStreamDataPack>();
        } else {
            curLiveDoorDataPackMap.clear();
        }

        for (String key : liveDataPackMap.keySet()) {
            LiveStreamDataPack newpack = liveDataPackMap.get(key);
            curLiveDoorDataPackMap.put(key, newpack);
        }
    }

    /**
     * Returns with no change when the channel has no current pack. Otherwise the row and column
     * already stored in the snapshot are written onto the current pack itself before it is copied
     * into the snapshot.
     */
    public void saveCurNewsDoorDataPackMap(String channelId) {
        LiveStreamDataPack pack = liveDataPackMap.get(channelId);
        if (pack == null) return;

        if (curNewsDoorDataPackMap == null) {
            curNewsDoorDataPackMap = new HashMap<String, LiveStreamDataPack>();
        } else {
            if (curNewsDoorDataPackMap.containsKey(channelId) && curNewsDoorDataPackMap.get(channelId) != null) {
                pack.setRow(curNewsDoorDataPackMap.get(channelId).getRow());
                pack.setCol(curNewsDoorDataPackMap.get(channelId).getCol());
            }
        }

        if (pack != null) updateNewsDoorDataPackMap(channelId, pack);
    }

    /**
     * Same as the news door version, for the live door snapshot.
     */
    public void saveCurLiveDoorDataPackMap(String channelId) {
        LiveStreamDataPack pack = liveDataPackMap.get(channelId);
        if (pack == null) return;

        if (curLiveDoorDataPackMap == null) {
            curLiveDoorDataPackMap = new HashMap<String, LiveStreamDataPack>();
        } else {
            if (curLiveDoorDataPackMap.containsKey(channelId) && curLiveDoorDataPackMap.get(channelId) != null) {
                pack.setRow(curLiveDoorDataPackMap.get(channelId).getRow());
                pack.setCol(curLiveDoorDataPackMap.get(channelId).getCol());
            }
        }

        if (pack != null) updateLiveDoorDataPackMap(channelId, pack);
    }

    /**
     * True when the current pack differs from the snapshot by equalsDataPack (which gets null if
     * the snapshot lacks the channel), or when only the snapshot has one; false when neither has a
     * pack.
     */
    public boolean isNewsDoorDataPackChanged(String channelId) {
        LiveStreamDataPack pack = liveDataPackMap.get(channelId);
        LiveStreamDataPack curPack = curNewsDoorDataPackMap.get(channelId);

        if (pack != null) {
            return !pack.equalsDataPack(curPack);
        } else {
            return curPack != null;
        }
    }

    public boolean isLiveDoorDataPackChanged(String channelId) {
        LiveStreamDataPack pack = liveDataPackMap.get(channelId);
        LiveStreamDataPack curPack = curLiveDoorDataPackMap.get(channelId);

        if (pack != null) {
            return !pack.equalsDataPack(curPack);
        } else {
            return curPack != null;
        }
    }

    /**
     * An existing pack is updated in place with copyDataPack so references to it stay valid; a
     * missing or null entry gets a new pack built from the argument, so the caller's object itself
     * is never put in the map.
     */
    public void updateLiveDataPackMap(String channelId, LiveStreamDataPack pack) {
        if (liveDataPackMap.containsKey(channelId)) {
            LiveStreamDataPack curPack = liveDataPackMap.get(channelId);

            if (curPack != null) {
                curPack.copyDataPack(pack);
            } else {
                curPack = new LiveStreamDataPack(pack);
            }

            liveDataPackMap.put(channelId, curPack);
        } else {
            LiveStreamDataPack curPack = new LiveStreamDataPack(pack);
            liveDataPackMap.put(channelId, curPack);
        }
    }

    /**
     * Same update rule as updateLiveDataPackMap; saveCurNewsDoorDataPackMap(channelId) passes the
     * live pack here, so the snapshot keeps its own object per channel.
     */
    public void updateNewsDoorDataPackMap(String channelId, LiveStreamDataPack pack) {
        if (curNewsDoorDataPackMap.containsKey(channelId)) {
            LiveStreamDataPack curPack = curNewsDoorDataPackMap.get(channelId);

            if (curPack != null) {
                curPack.copyDataPack(pack);
            } else {
                curPack = new LiveStreamDataPack(pack);
            }

            curNewsDoorDataPackMap.put(channelId, curPack);
        } else {
            LiveStreamDataPack curPack = new LiveStreamDataPack(pack);
            curNewsDoorDataPackMap.put(channelId, curPack);
        }

    }

    /**
     * Same update rule, for the live door snapshot.
     */
    public void updateLiveDoorDataPackMap(String channelId, LiveStreamDataPack pack) {
        if (curLiveDoorDataPackMap.containsKey(channelId)) {
            LiveStreamDataPack curPack = curLiveDoorDataPackMap.get(channelId);

            if (curPack != null) {
                curPack.copyDataPack(pack);
            } else {
                curPack = new LiveStreamDataPack(pack);
            }

            curLiveDoorDataPackMap.put(channelId, curPack);
        } else {
            LiveStreamDataPack curPack = new LiveStreamDataPack(pack);
            curLiveDoorDataPackMap.put(channelId, curPack);
        }
    }

    /**
     * Receives the requests posted by run; while it is null, run sends none.
     */
    public Callback feedCacheCallback;

    public interface Callback {
        void requestFeed(String pageId, String url, boolean fromPooling);
    }

    /**
     * A null or unrecognised URL gives 0, which getContentsFromCacheIfAvailable treats as never
     * fresh.
     */
    private long getFeedUrlExpireTime(String url) {
        long expire = 0;

        if (url == null) return expire;

        if (url.equals(AppSettings.getFrontDoorUrl())) {
            expire = AppSettings.NEWSDOOR_FEED_QUERY_PERIOD;
        } else if (url.equals(AppSettings.getShowDoorUrl())) {
            expire = AppSettings.SHOWDOOR_FEED_QUERY_PERIOD;
        } else if (url.equals(AppSettings.getLiveDoorUrl())) {
            expire = AppSettings.RUNDOWN_FEED_QUERY_PERIOD;
        } else if (url.equals(AppSettings.getPlaylistDoorUrl())) {
            expire = AppSettings.PLAYLIST_FEED_QUERY_PERIOD;
        }

        return expire;
    }

    @Override
    public CNBFeedParserInterface getContentsFromCacheIfAvailable(String cacheKey) {
        return getContentsFromCacheIfAvailable(cacheKey, null, null);
    }

    @Override
    public CNBFeedParserInterface getContentsFromCacheIfAvailable(String cacheKey, String originalCacheKey) {
        return getContentsFromCacheIfAvailable(cacheKey, originalCacheKey, null);
    }

    @Override
    public CNBFeedParserInterface getContentsFromCacheIfAvailable(String cacheKey, String originalCacheKey, String pageType) {
        long expire = getFeedUrlExpireTime(cacheKey);

        // When cacheKey is not one of the four feed URLs, the period of originalCacheKey is used
        // instead.
        if (expire == 0 && originalCacheKey != null) {
            expire = getFeedUrlExpireTime(originalCacheKey);
        }

        Object cacheData = null;
        if (pageType != null) {
            cacheData = CNCEndPointCacheManager.getInstance().getCacheDataForEndPoint(cacheKey, pageType);
        } else {
            cacheData = CNCEndPointCacheManager.getInstance().getCacheDataForEndPoint(cacheKey);
        }

        if (cacheData instanceof CNCInMemoryObject) {
            CNCInMemoryObject inMemoryEntry = (CNCInMemoryObject) cacheData;

            // Fresh only when age is at most the period and the period is nonzero; an entry
            // updated 40000 ms ago is returned with a period of 60000 but not of 30000.
            if (System.currentTimeMillis() - inMemoryEntry.getUpdatedTime() <= expire && expire != 0) {
                Object contents = inMemoryEntry.getValue();
                if (contents instanceof CNBFeedParserInterface) {
                    LogUtils.d(TAG, "  -- getting above url from cache");
                    return (CNBFeedParserInterface) contents;
                }
            }
        }

        return null;
    }

    @Override
    public void setContentsToCache(String cacheKey, CNBFeedParserInterface feedParser) {
        setContentsToCache(cacheKey, feedParser, null);
    }

    @Override
    public void setContentsToCache(String cacheKey, CNBFeedParserInterface feedParser, String pageType) {
        Object cacheData = null;
        if (pageType != null) {
            cacheData = CNCEndPointCacheManager.getInstance().getCacheDataForEndPoint(cacheKey, pageType);
        } else {
            cacheData = CNCEndPointCacheManager.getInstance().getCacheDataForEndPoint(cacheKey);
        }

        CNCInMemoryObject inMemoryEntry = null;
        // A new entry holding the given parser always replaces any existing one.
        if (cacheData == null || !(cacheData instanceof CNCInMemoryObject)) {
            inMemoryEntry = new CNCInMemoryObject(feedParser);
        } else {
            inMemoryEntry = new CNCInMemoryObject(feedParser);
        }

        // Written under the same key, and page type when one is given, that
        // getContentsFromCacheIfAvailable reads from.
        if (pageType != null) {
            CNCEndPointCacheManager.getInstance().updateCacheDataForEndPoint(cacheKey, inMemoryEntry, pageType);
        } else {
            CNCEndPointCacheManager.getInstance().updateCacheDataForEndPoint(cacheKey, inMemoryEntry);
        }
    }
}
