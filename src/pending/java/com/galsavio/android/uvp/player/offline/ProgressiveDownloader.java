/*
 * Downloads a single progressive media file into an ExoPlayer cache and reports its progress for
 * one piece of content. init reads how much of the file is already cached. download then registers
 * with the priority task manager, optionally starts a polling thread that passes progress to the
 * listener, and fills the cache through a cache data source. Two flags shared with that thread
 * tell it when caching has ended and whether it succeeded. remove, isValid and the byte and
 * percentage getters all work from the same data spec and its cache key.
 */
package com.galsavio.android.uvp.player.offline;

import android.net.Uri;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.IOException;
import java.util.NavigableSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressiveDownloader implements com.google.android.exoplayer2.offline.Downloader
{
    /**
     * Built to read from upstream as well as from the cache, so download can fetch data that is
     * not yet cached.
     */
    private final CacheDataSource cacheDataSource;
    /**
     * Shared with the polling thread; init and caching fill it, and progress is read from it.
     */
    private final CacheUtil.CachingCounters cachingCounters;
    private final Cache cache;
    private final DataSpec dataSpec;
    private final PriorityTaskManager priorityTaskManager;
    private final String contentId;

    private static final String logTag = ProgressiveDownloader.class.getName();


    /**
     * Constructor.
     */
    public ProgressiveDownloader(final String contentId, final String uri, final String cacheKey, final DownloaderConstructorHelper downloaderConstructorHelper, final Cache cache)
    {
        this.contentId = contentId;
        // Starts at byte 0 with no length limit; the given cache key decides where data is stored
        // and looked up.
        this.dataSpec = new DataSpec(Uri.parse(uri), 0, C.LENGTH_UNSET, cacheKey, 0);
        this.cache = cache;
        this.cacheDataSource = downloaderConstructorHelper.buildCacheDataSource(false);
        this.priorityTaskManager = downloaderConstructorHelper.getPriorityTaskManager();
        this.cachingCounters = new CacheUtil.CachingCounters();
    }


    /**
     * ExoPlayer call.
     */
    @Override
    public void init()
    {
        // Seeds the counters with the bytes already cached, so progress starts from the right
        // value.
        CacheUtil.getCached(this.dataSpec, this.cache, this.cachingCounters);
    }


    /**
     * ExoPlayer call.
     */
    @Override
    public void download(final com.google.android.exoplayer2.offline.Downloader.ProgressListener listener) throws IOException, InterruptedException
    {
        // Registers at download priority; the finally block removes it again on every exit.
        this.priorityTaskManager.add(C.PRIORITY_DOWNLOAD);

        // cachingDone means caching has ended; cached means it returned without throwing.
        final AtomicBoolean cachingDone = new AtomicBoolean(false);
        final AtomicBoolean cached = new AtomicBoolean(false);

        try
        {
            if(listener != null)
            {
                final ProgressiveDownloader downloader = this;

                final Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Polls every 100 ms until progress rounds up to 100 or caching ends.
                            // While the length is unknown, progress is NaN, which never equals 100,
                            // so the loop keeps going until caching ends.
                            for(;;)
                            {
                                // Progress comes from counters that the caching call updates on
                                // the other thread; for example 150 of 200 bytes gives 75.
                                final float progress = (float) Math.ceil(ProgressiveDownloader.this.getDownloadPercentage());

                                if(progress == 100.0f || cachingDone.get())
                                    break;

                                listener.onDownloadProgress(downloader, progress, ProgressiveDownloader.this.cachingCounters.contentLength);

                                Util.delay(100L);

                                if(UVPAPI.getInstance().isDebugMode())
                                    LogManager.getInstance().debug(logTag, "Waiting for Download");
                            }
                        }
                        finally
                        {
                            // A final 100% progress report is sent unless caching failed or was
                            // interrupted, and the thread is deregistered, even if polling fails.
                            if(!cachingDone.get() || cached.get())
                                listener.onDownloadProgress(downloader, 100.0f, ProgressiveDownloader.this.cachingCounters.contentLength);

                            PlayListManager.getInstance().removeCustomThread(ProgressiveDownloader.this.contentId, this);
                        }
                    }
                };

                // Runs the polling loop on a background-priority thread that is registered for
                // this content and named after its id.
                PlayListManager.getInstance().newCustomThread(this.contentId, runnable, android.os.Process.THREAD_PRIORITY_BACKGROUND, false, Util.concatenate("UVP.", "progressiveDownloader_", this.contentId));
            }

            Util.delay(1000L);

            // Fills the cache for the whole data spec at download priority using a 1024-byte
            // buffer and updates the counters; the final true makes an unexpected end of data
            // throw.
            CacheUtil.cache(this.dataSpec, this.cache, this.cacheDataSource, new byte[1024], this.priorityTaskManager, C.PRIORITY_DOWNLOAD, this.cachingCounters, true);
            // Reached only when caching returned normally.
            cached.set(true);
        }
        finally
        {
            // Set after cached, so a thread that sees caching done also sees whether it succeeded.
            cachingDone.set(true);
            this.priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
        }
    }


    /**
     * ExoPlayer downloader implementation.
     */
    @Override
    public void remove()
    {
        // Drops every cached span stored under the data spec's key.
        CacheUtil.remove(this.cache, CacheUtil.getKey(this.dataSpec));
    }


    /**
     * ExoPlayer downloader implementation.
     */
    @Override
    public long getDownloadedBytes()
    {
        return this.cachingCounters.totalCachedBytes();
    }


    /**
     * ExoPlayer downloader implementation.
     */
    @Override
    public float getDownloadPercentage()
    {
        final long contentLength = this.cachingCounters.contentLength;

        // For example 50,000,000 of 200,000,000 bytes gives 25.0; an unknown length gives NaN.
        return contentLength == C.LENGTH_UNSET ? Float.NaN : (this.cachingCounters.totalCachedBytes() * 100f) / contentLength;
    }


    public boolean isValid()
    {
        // Cached spans are looked up by the cache key used when downloading.
        final NavigableSet<CacheSpan> cachedSpans = this.cache.getCachedSpans(CacheUtil.getKey(this.dataSpec));

        // Any cached span counts, so a partly downloaded file is also reported as valid.
        return (cachedSpans != null && cachedSpans.size() != 0);
    }
}
