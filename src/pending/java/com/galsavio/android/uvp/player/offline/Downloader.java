/*
 * Manages offline copies of streamed video for each player. download checks the storage, network
 * and battery criteria from the player's DownloaderSettings, registers the content id and hands
 * the work to a background thread. That thread runs an HLS, progressive or DASH segment downloader
 * into a SimpleCache opened for the content. Progress, completion and errors leave as UVPEvent
 * notifications and PlayListManager exceptions. Content ids map to their source URIs in
 * PersistedOfflineKeyStore, and offline DRM licences are kept in PersistedDrmKeyStore, both under
 * the index directory, while media goes under the data directory. renew and remove rebuild a
 * minimal VideoData from those stores to refresh or release a licence, and the maps shared by
 * callers and workers are changed under the instance lock.
 */
package com.galsavio.android.uvp.player.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import com.galsavio.android.uvp.player.core.PlayListManager;
import com.galsavio.android.uvp.player.core.util.CustomThread;
import com.galsavio.android.uvp.player.core.util.InternalIDs;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.UVPBandwidthMeter;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPError;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.exception.OfflineException;
import com.galsavio.android.uvp.player.exception.PlaybackDRMException;
import com.galsavio.android.uvp.player.extensions.UVPHttpDataSourceFactory;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.offline.dao.DownloaderSettings;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.offline.DownloadException;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Only getInstance creates an instance, so the three maps and currentDownloader below are shared
 * by every player that downloads through it.
 */
public class Downloader {
    private final static String logTag = Downloader.class.getName();

    /**
     * Created lazily by getInstance and assigned nowhere else.
     */
    private static Downloader _instance;

    //Headroom space (in bytes)
    public final static int DOWNLOAD_HEADROOM_SPACE = 1024 * 1024;

	/**
	 * Both names are appended to the configured download root, giving <root>/UVP_Offline/Data for
	 * media and <root>/UVP_Offline/Index for the key stores, so the two sit side by side under one
	 * UVP_Offline folder.
	 */
	private final static String dataDirName = "UVP_Offline" + File.separator + "Data";
	private final static String indexDirName = "UVP_Offline" + File.separator + "Index";

	/**
	 * The null check and the construction run under the class lock, so two threads calling at once
	 * cannot each create an instance; the read after the block returns the instance the first
	 * caller stored.
	 */
	public static Downloader getInstance() {
        synchronized (Downloader.class) {
            if (_instance == null) {
                _instance = new Downloader();
            }
        }
        return _instance;
	}

    /**
     * Builds the media directory path. The root comes from the player's DownloaderSettings in
     * ObjectStore, or from a default DownloaderSettings when none is stored, and falls back to
     * Util.getDownloadDirectory when its path is null. With root <root>, a content id whose store
     * entry has getId() 7 gives <root>/UVP_Offline/Data/7/, while a null id or an id without an
     * entry gives the shared <root>/UVP_Offline/Data/.
     */
    private String getDataPath(String playerId, String contentId) {
        Object obj = ObjectStore.getInstance().get(Util.concatenate("UVP.downloaderSettings_", playerId));
        DownloaderSettings downloaderSettings = null;
        if (obj != null) {
            downloaderSettings = (DownloaderSettings) obj;
        } else {
            downloaderSettings = new DownloaderSettings();
        }

        String downloadPath = downloaderSettings.getDownloadPath();
        if (downloadPath == null) {
            downloadPath = Util.getDownloadDirectory(playerId).getAbsolutePath();
        }

        // Normalising the trailing separator lets the concatenations below append folder names
        // directly; without it a root of <root> would produce <root>UVP_Offline.
        if (!downloadPath.endsWith(File.separator)) {
            downloadPath = Util.concatenate(downloadPath, File.separator);
        }

        // The per-content subdirectory depends on an entry already present in
        // PersistedOfflineKeyStore, so the store must be loaded and the entry written before this
        // path is requested; otherwise the shared data directory is returned.
        if (contentId != null) {
            PersistedOfflineKeyStore.Value value = PersistedOfflineKeyStore.getInstance().get(contentId);
            if (value != null) {
                return Util.concatenate(downloadPath, dataDirName, File.separator, value.getId(), File.separator);
            }
            
            return Util.concatenate(downloadPath, dataDirName, File.separator);         
        }

        return Util.concatenate(downloadPath, dataDirName, File.separator);
    }

    /**
     * Resolves the root exactly as getDataPath does and appends UVP_Offline/Index/, the directory
     * that holds OfflineKeys.uvp and OfflineDrmKeys.uvp; canDownload also measures free space on
     * this directory.
     */
    public String getIndexPath(String playerId) {
        Object obj = ObjectStore.getInstance().get(Util.concatenate("UVP.downloaderSettings_", playerId));
        DownloaderSettings downloaderSettings = null;
        if (obj != null) {
            downloaderSettings = (DownloaderSettings) obj;
        } else {
            downloaderSettings = new DownloaderSettings();
        }

        String downloadPath = downloaderSettings.getDownloadPath();
        if (downloadPath == null) {
            downloadPath = Util.getDownloadDirectory(playerId).getAbsolutePath();
        }

        if (!downloadPath.endsWith(File.separator)) {
            downloadPath = Util.concatenate(downloadPath, File.separator);
        }

        return Util.concatenate(downloadPath, indexDirName, File.separator);
    }

    /**
     * Opens a SimpleCache on getDataPath the first time a content id is asked for and returns that
     * same instance afterwards. The map is keyed by content id alone, so two players asking for
     * the same id share one cache. NoOpCacheEvictor never evicts, so media stays until remove
     * deletes it. The method is synchronized because the worker's cleanup and remove change the
     * same map under this lock.
     */
    public synchronized Cache getCache(String playerId, String contentId) {
        if (caches.get(contentId) == null) {
            NoOpCacheEvictor cacheEvictor = new NoOpCacheEvictor();
            Cache cache = new SimpleCache(new File(getDataPath(playerId, contentId)), cacheEvictor);
            caches.put(contentId, cache);
        }
        return caches.get(contentId);
    }

    /**
     * Loads the offline key store from the player's index directory before reading it, so the
     * returned keys reflect what was saved on disk for that player rather than whatever store was
     * loaded last.
     */
    public List<String> getDownloadIds(String playerId) {
        String offlineKeyStorePath = Util.concatenate(getIndexPath(playerId), "OfflineKeys.uvp");
        PersistedOfflineKeyStore.getInstance().loadDataStore(playerId, offlineKeyStorePath);
        return PersistedOfflineKeyStore.getInstance().getContentKeys();
    }

    /**
     * Handles offline licences in one of three modes, following the code comments: 0 downloads and
     * stores a licence, 1 renews by running mode 0 again, and 2 releases and deletes the stored
     * licence. It returns false for null videoData or a failed download or renewal. It returns
     * true when keys are online, when the DRM type is 0, or when the mode's work finished; any
     * other mode value also returns true and does nothing.
     */
    private boolean prepareDrmKeys(
            final int mode,
            final String playerId,
            final VideoData videoData
    ) {
        if (videoData == null) {
            return false;
        }

        if (videoData.isOnlineDrmKeys()) {
            // DRM keys are handled online
            return true;
        }

        if (videoData.getDrm().getType() == 0) {
            // No DRM Keys Needed
            return true;
        }

        // Every return from this branch is preceded by the second event of the pair, the one sent
        // right after this comment being the first, so a new early return here must send it too.
        if (mode == 0) {
            //DRM Keys Download
            Util.sendEventNotification(new UVPEvent(
                playerId,
                30,
                26)
            );
            try {
                // When Util cannot provide a licence helper for this content, the failure is
                // recorded on the player and the attempt ends before any network request.
                OfflineLicenseHelper offlineLicenseHelper = Util.getOfflineLicenseHelper(playerId, videoData);
                if (offlineLicenseHelper == null) {
                    PlayListManager.getInstance().setException(
                        playerId,
                        "DRM Session Manager Error",
                        "Offline DRM Key",
                        new PlaybackDRMException("DRM Session Manager Error", null)
                    );

                    Util.sendEventNotification(new UVPEvent(
                        playerId,
                        30,
                        27)
                    );

                    return false;
                }

                // The UUID selects which scheme data in the manifest apply, and OfflineDrmKeys.uvp
                // in the index directory is where a downloaded key is written.
                UUID uuid = Util.getDrmUUID(videoData);
                String offlineDRMKeyStorePath = Util.concatenate(getInstance().getIndexPath(playerId), "OfflineDrmKeys.uvp");
                String userAgent = Util.getUserAgent(videoData.getContext());
                // The manifest and the per-period DRM init data are fetched with a plain
                // DefaultHttpDataSource and the app's user agent, not through the offline cache;
                // only the licence request data is read from them.
                DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, null);
                DashManifest dashManifest = DashUtil.loadManifest(dataSource, Uri.parse(videoData.getContentUri()));
                // Periods are tried in order, and the first one that yields a non-empty key ends
                // the method with true, so a multi-period manifest stores one key, from the
                // earliest period that works. A period with no DRM init data is skipped.
                for (int periodIndex = 0; periodIndex < dashManifest.getPeriodCount(); ++periodIndex) {
                    try {
                        Period period = dashManifest.getPeriod(periodIndex);
                        DrmInitData drmInitData = DashUtil.loadDrmInitData(dataSource, period);
                        if (drmInitData == null) {
                            continue;
                        }

                        // Only scheme data whose UUID matches the selected DRM system goes into
                        // the licence request; entries for other systems are dropped.
                        List<DrmInitData.SchemeData> schemeDataList = new ArrayList<>();
                        for (int schemeDataIndex = 0; schemeDataIndex < drmInitData.schemeDataCount; schemeDataIndex++) {
                            if (drmInitData.get(schemeDataIndex).matches(uuid)) {
                                DrmInitData.SchemeData schemeData = drmInitData.get(schemeDataIndex);
                                byte[] data = schemeData.data;
                                if (data == null) {
                                    // No PSSH, so need to retrieve segment data with the Init Atom
                                    //  The Init Atom will have the PSSH return that value
                                    Iterator<AdaptationSet> adaptationSetIterator = period.adaptationSets.iterator();
                                    // Adaptation sets are scanned in order and, within each,
                                    // representations until one init segment loads; those bytes
                                    // are wrapped by buildPsshAtom under the UUID. If every load
                                    // fails, data stays null and the scheme data is still added
                                    // with null data.
                                    while (adaptationSetIterator.hasNext()) {
                                        AdaptationSet adaptationSet = adaptationSetIterator.next();
                                        Iterator<Representation> representationIterator = adaptationSet.representations.iterator();
                                        while (representationIterator.hasNext()) {
                                            Representation representation = representationIterator.next();
                                            try {
                                                data = PsshAtomUtil.buildPsshAtom(
                                                    uuid,
                                                    Util.loadByteContentFromUrl(
                                                        playerId,
                                                        videoData.getContext(),
                                                        representation.getInitializationUri().resolveUriString(representation.baseUrl)
                                                    )
                                                );

                                                // First representation that loads ends this adaptation set
                                                break;
                                            } catch (Exception e) {
                                                // A failed init segment fetch is only logged in
                                                // debug mode, and the next representation is tried.
                                                if (UVPAPI.getInstance().isDebugMode()) {
                                                    LogManager.getInstance().error(logTag, Util.concatenate("Exception (59): ", e.getMessage()));
                                                }
                                            }
                                        }

                                        // Ends the adaptation-set scan once a representation
                                        // produced data; otherwise the next adaptation set is
                                        // tried.
                                        if (data != null) {
                                            break;
                                        }
                                    }
                                }
                                // The rebuilt SchemeData keeps the original mime type and
                                // secure-decryption flag but uses the matched UUID and the data,
                                // which may have been filled in above.
                                schemeDataList.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, data, schemeData.requiresSecureDecryption));
                            }
                        }

                        // The licence is requested with all collected scheme data; a null or
                        // zero-length result counts as no key, and the loop moves on to the next
                        // period.
                        byte[] drmKey = offlineLicenseHelper.downloadLicense(new DrmInitData(schemeDataList));
                        if (drmKey != null && drmKey.length > 0) {
                            // The stored record holds content id, DRM type, licence URI and key
                            // bytes, which renew and remove read back later through getDrmType,
                            // getDrmUri and getKey.
                            PersistedDrmKeyStore.getInstance().put(offlineDRMKeyStorePath, videoData.getContentId(), videoData.getDrm().getType(), videoData.getDrm().getUri(), drmKey);

                            Util.sendEventNotification(new UVPEvent(
                                playerId,
                                30,
                                27)
                            );

                            return true;
                        }
                    } catch (DrmSession.DrmSessionException | InterruptedException e) {
                        // A licence session failure for one period is logged, and the next period
                        // is tried. An interrupt sets the thread's interrupted flag again so code
                        // further up can still see it, then stops the period loop, which then
                        // reports failure.
                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().error(logTag, Util.concatenate("Downloader - DRM Key Download Exception: ", e.getMessage()));
                        }
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                // Reached when no period produced a key or the period loop was stopped by an
                // interrupt.
                Util.sendEventNotification(new UVPEvent(
                    playerId,
                    30,
                    27)
                );

                return false;

            } catch (IOException e) {
                // An IOException, such as a failed manifest load, is recorded against the player;
                // execution then falls through to the end event and a false result.
                PlayListManager.getInstance().setException(
                    playerId,
                    "DRM Session Manager Error",
                    e.getMessage(),
                    new PlaybackDRMException("DRM Session Manager Error", e)
                );
            }

            Util.sendEventNotification(new UVPEvent(
                playerId,
                30,
                27)
            );

            return false;
        } else if (mode == 1) {
            //DRM Keys Renew
            if (!prepareDrmKeys(0, playerId, videoData)) {
                return false;
            }
        } else if (mode == 2) {
            //DRM Keys Remove
            String offlineDRMKeyStorePath = Util.concatenate(getIndexPath(playerId), "OfflineDrmKeys.uvp");

            // The record is read before it is deleted below, because releasing the licence needs
            // the stored key bytes.
            byte[] data = PersistedDrmKeyStore.getInstance().get(videoData.getContentId());
            if (data != null) {
                // Only records of DRM type 1 are released, through a Widevine OfflineLicenseHelper
                // created with both arguments null; records of any other type are only deleted.
                if (PersistedDrmKeyStore.getInstance().getDrmType(data) == 1) {
                    try {
                        byte[] key = PersistedDrmKeyStore.getInstance().getKey(data);
                        OfflineLicenseHelper offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(null, null);
                        offlineLicenseHelper.releaseLicense(key);
                    } catch (UnsupportedDrmException e) {
                        // Release failures are only logged, and the record is removed regardless,
                        // so a licence that could not be released is still deleted from the local
                        // store.
                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().error(logTag, Util.concatenate("Exception (60): ", e.getMessage()));
                        }
                    } catch (DrmSession.DrmSessionException e) {
                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().error(logTag, Util.concatenate("Exception (61): ", e.getMessage()));
                        }
                    }
                }
            }

            // Runs whether or not a record was found, and mode 2 then returns true.
            PersistedDrmKeyStore.getInstance().remove(offlineDRMKeyStorePath, videoData.getContentId());
        }

        return true;
    }

    /**
     * Checks, in order, that the index directory exists or can be created, that its filesystem has
     * at least the configured headroom of usable bytes, that a network is connected, that the
     * network type fits the configured connection type, and that the battery status is not below
     * the configured minimum. The first failed check returns false; the method reports nothing
     * itself, and download turns the false into an OfflineException.
     */
    private boolean canDownload(String playerId, VideoData videoData, DownloaderSettings downloaderSettings) {

        File file = new File(getIndexPath(playerId));
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            }
        }

        // Usable space is measured on the filesystem holding the index directory; with a headroom
        // of 1,048,576 bytes, 1,000,000 usable bytes fails and 2,000,000 passes.
        long available = file.getUsableSpace();
        if (available < downloaderSettings.getHeadroom()) {
            return false;
        }

        // Needs a Context in videoData; getActiveNetworkInfo returns null when no network is
        // active, and that fails the check just as a disconnected network does.
        ConnectivityManager cm = (ConnectivityManager)videoData.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }

        // Connection type 0 skips this check. Otherwise, case by case: mobile networks pass only
        // with 1; Wi-Fi, WiMAX and Bluetooth pass with 2 or 3; Ethernet passes only with 2; any
        // other network type passes whatever the setting.
        if (downloaderSettings.getConnectionType() != 0) {
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                    if (downloaderSettings.getConnectionType() != 1) {
                        return false;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    if (downloaderSettings.getConnectionType() != 2 &&
                        downloaderSettings.getConnectionType() != 3) {
                        return false;
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    if (downloaderSettings.getConnectionType() != 2) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }

        // A negative minimum disables the battery check. For a minimum of 20, a status of 15 fails
        // and 20 passes, and a status of -1 skips the comparison.
        if (downloaderSettings.getMinimumBatteryState() >= 0) {
            int batteryStatus = Util.getBatteryStatus(videoData);
            if (batteryStatus != -1) { //Unable to detect battery status so ignore battery criteria
                if (batteryStatus < downloaderSettings.getMinimumBatteryState()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Downloads one sideloaded subtitle file into the content's cache after the media completes.
     * It records the language and URL in the offline key store under <contentId>.UVP.offlineCCLang
     * and <contentId>.UVP.offlineCCUrl, the keys that remove deletes. A null cache or language
     * list skips the work. The URL string is compared with the cache keys, so a file already
     * cached is neither fetched nor recorded again.
     */
    private void cacheSubtitles(VideoData videoData, Cache cache, DataSource.Factory cacheDataSourceFactory, String offlineKeyStorePath) {
        if (cache == null) {
            return;
        }

        List<String> itemList = videoData.getSubtitleLanguages();
        if (itemList == null) {
            return;
        }

        // Only the first listed language is cached
        for (String language : itemList) {
            // Any failure, including a failed fetch, is logged in debug mode; since both store
            // writes come after the caching call, a throwing fetch leaves the store without the
            // subtitle entries.
            try {
                String url = videoData.getSubtitleUri(language);
                if (cache.getKeys().contains(url)) {
                    // Don't cache again if it was previously downloaded
                    break;
                }

                DataSpec dataSpec = new DataSpec(Uri.parse(url));
                CacheUtil.CachingCounters cachingCounters = new CacheUtil.CachingCounters();
                CacheUtil.cache(dataSpec, cache, cacheDataSourceFactory.createDataSource(), cachingCounters);
                if (UVPAPI.getInstance().isDebugMode()) {
                    LogManager.getInstance().debug(logTag, Util.concatenate("Downloaded Sideloaded CC: ", url, " for '", language, "'"));
                }

                //Save language and url (for retrieval from Offline Peristed HashMap)
                PersistedOfflineKeyStore.getInstance().put(offlineKeyStorePath, Util.concatenate(videoData.getContentId(), ".UVP.offlineCCLang"), language);
                PersistedOfflineKeyStore.getInstance().put(offlineKeyStorePath, Util.concatenate(videoData.getContentId(), ".UVP.offlineCCUrl"), url);
            } catch (Exception e) {
                if (UVPAPI.getInstance().isDebugMode()) {
                    LogManager.getInstance().error(logTag, Util.concatenate("Exception (129): ", e.getMessage()));
                }
            }
            // This unconditional break after the first iteration limits caching to the first
            // language, whether that language succeeded, failed or was already cached.
            break;
        }
    }

    /**
     * The downloader now running, set by the worker before init. The worker clears it on
     * completion or failure only if it still points at the same object, so a downloader set by a
     * later download is kept. stop reads it to cancel, and removeDownload clears it. A single
     * field serves every player.
     */
    private com.google.android.exoplayer2.offline.Downloader currentDownloader = null;

    /**
     * Content ids queued or running for each player id; download uses it to reject duplicates, and
     * the worker's cleanup and removeDownload take entries out.
     */
    private final Map<String, List<String>> downloadIds = new HashMap<>();
    /**
     * The worker thread for each player id, which removeDownload interrupts; a later download for
     * the same player replaces the entry.
     */
    private final Map<String, CustomThread> downloadThreads = new HashMap<>();
    /**
     * Open caches by content id, filled by getCache and dropped by the worker's cleanup and by
     * remove, so the next getCache for that id opens a new SimpleCache.
     */
    private final Map<String, Cache> caches = new HashMap<>();

    /**
     * The method is synchronized, so the duplicate check and registration below are atomic, and
     * the worker thread takes this lock when it changes the same maps. Reserved id tags and content ids
     * already queued for the player are ignored silently.
     */
    public synchronized void download(
            final String playerId,
            final VideoData videoData
    ) {
        if ((downloadIds.get(playerId) != null && downloadIds.get(playerId).contains(videoData.getContentId())) ||
            InternalIDs.isReservedIdTag(videoData.getContentId(), false)) {
            return;
        }

        if (downloadIds.get(playerId) == null) {
            downloadIds.put(playerId, new ArrayList<String>());
        }

        // Registered before the live and criteria checks; each early return below removes the id
        // again, and once the worker thread exists its finally block does.
        downloadIds.get(playerId).add(videoData.getContentId());

        // Live content is refused: the player gets an OfflineException and the done event, the
        // same pair used for the criteria failure below.
        if (videoData.getLiveFlag()) {
            PlayListManager.getInstance().setException(
                playerId,
                "Offline Error",
                "Live content not allowed for Offline Download",
                new OfflineException("Live content not allowed for Offline Download", null)
            );

            Util.sendEventNotification(new UVPEvent(
                    playerId,
                    10,
                    Util.getEventDoneSubType(playerId))
            );

            downloadIds.get(playerId).remove(videoData.getContentId());

            return;
        }

        // Settings come from ObjectStore under UVP.downloaderSettings_<playerId>, the same lookup
        // getDataPath and getIndexPath use, with defaults when nothing is stored.
        Object obj = ObjectStore.getInstance().get(Util.concatenate("UVP.downloaderSettings_", playerId));
        DownloaderSettings downloaderSettings = null;
        if (obj != null) {
            downloaderSettings = (DownloaderSettings) obj;
        } else {
            downloaderSettings = new DownloaderSettings();
        }

        if (!canDownload(playerId, videoData, downloaderSettings)) {
            PlayListManager.getInstance().setException(
                    playerId,
                    "Offline Error",
                    "Downloader Settings criteria Not met",
                    new OfflineException("Downloader Settings criteria Not met", null)
            );

            Util.sendEventNotification(new UVPEvent(
                playerId,
                10,
                Util.getEventDoneSubType(playerId))
            );

            downloadIds.get(playerId).remove(videoData.getContentId());

            return;
        }

        // Publishes the content id under UVP.currentDownloadId_<playerId>; the completion branch
        // of each progress listener removes it after the done event.
        ObjectStore.getInstance().put(Util.concatenate("UVP.currentDownloadId_", playerId), videoData.getContentId());

        // downloaderSettings is assigned in two branches, so it is not effectively final and the
        // anonymous Runnable cannot capture it; this copy can be captured.
        final DownloaderSettings finalDownloaderSettings = downloaderSettings;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Everything in run sits inside try/finally so that the registration cleanup runs
                // however the worker ends, including the early return when the store write fails.
                try {
                    Util.sendEventNotification(new UVPEvent(
                        playerId,
                        30,
                        1)
                    );

                    // The key store is loaded from disk, assignId is called for the content id and
                    // its URI is written before getCache runs, because getDataPath looks up that
                    // entry to choose the content's data directory. A failed write ends the worker
                    // with no done event.
                    String offlineKeyStorePath = Util.concatenate(getIndexPath(playerId), "OfflineKeys.uvp");
                    PersistedOfflineKeyStore.getInstance().loadDataStore(playerId, offlineKeyStorePath);
                    PersistedOfflineKeyStore.getInstance().assignId(videoData.getContentId());
                    if (!PersistedOfflineKeyStore.getInstance().put(offlineKeyStorePath, videoData.getContentId(), videoData.getContentUri())) {
                        return;
                    }

                    // Every request from the segment downloaders goes through
                    // CacheDataSourceFactory, which serves data already in this cache and fetches
                    // the rest through the player's offline HTTP client, writing it into the
                    // cache.
                    final Cache cache = getCache(playerId, videoData.getContentId());
                    DataSource.Factory cacheDataSourceFactory =
                        new CacheDataSourceFactory(
                            cache,
                            new UVPHttpDataSourceFactory(
                                    playerId,
                                    Util.getHttpClientForOffline(playerId, false),
                                    Util.getUserAgent(videoData.getContext()),
                                    new UVPBandwidthMeter(playerId, videoData, null, null)
                            )
                        );

                    // The helper gives the ExoPlayer downloader the same cache and data source
                    // factory that cacheSubtitles uses later, so subtitles land in the same cache
                    // as the media.
                    DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(
                        cache,
                        cacheDataSourceFactory
                    );

                    // Content type values follow the case labels' comments; any other value
                    // downloads nothing, sends only the start event and goes straight to the
                    // cleanup in finally.
                    switch (videoData.getContentType()) {
                        case 1: //HLS
                            HlsDownloader hlsDownloader = new HlsDownloader(
                                    playerId,
                                    Uri.parse(videoData.getContentUri()),
                                    downloaderConstructorHelper,
                                    cache
                            );

                            // Published before the bitrate, headroom and init calls, so stop can
                            // cancel during setup as well as during the transfer.
                            currentDownloader = hlsDownloader;
                            try {
                                hlsDownloader.setSelectedBitrate(finalDownloaderSettings.getBitrate());
                                hlsDownloader.setHeadroom(finalDownloaderSettings.getHeadroom());
                                hlsDownloader.init();
                                hlsDownloader.download(new com.google.android.exoplayer2.offline.Downloader.ProgressListener() {
                                    private int lastProgress = -1;

                                    @Override
                                    public void onDownloadProgress(com.google.android.exoplayer2.offline.Downloader downloader, float progressPercentage, long captureTime) {
                                        // NaN progress becomes -1, and other values are truncated,
                                        // so 42.1 and 42.9 both give 42, and an event is sent only
                                        // when the value differs from lastProgress. Values from
                                        // 100.0 up to just below 101.0 truncate to 100 and take
                                        // the completion branch.
                                        int progress = Float.isNaN(progressPercentage) ? -1 : (int)progressPercentage;
                                        // Completion order: final 100% progress event, subtitle
                                        // caching, the 30/2 event, release of currentDownloader, a
                                        // validity check, the done event, then removal of the
                                        // current download id.
                                        if (progress == 100) {
                                            if (UVPAPI.getInstance().isDebugMode()) {
                                                LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + progress + "%"));
                                            }

                                            UVPEvent uvpEvent = new UVPEvent(
                                                    playerId,
                                                    30,
                                                    23);

                                            uvpEvent.setValue(Util.getInternalMethodKeyTag(), 100);

                                            Util.sendEventNotification(uvpEvent);

                                            cacheSubtitles(videoData, cache, cacheDataSourceFactory, offlineKeyStorePath);

                                            Util.sendEventNotification(new UVPEvent(
                                                playerId,
                                                30,
                                                2)
                                            );

                                            if (currentDownloader == hlsDownloader) {
                                                currentDownloader = null;
                                            }
                                            // An invalid result is reported as event 9 carrying a
                                            // UVPError with code 100, and
                                            // UVP.hadCriticalError_<playerId> is set in
                                            // ObjectStore, but the done event still follows.
                                            if (!hlsDownloader.isValid()) {
                                                UVPEvent uvpEventException = new UVPEvent(
                                                    playerId,
                                                    9);

                                                UVPError uvpError = new UVPError(
                                                        100,
                                                        "Offline Error",
                                                        "Invalid Download",
                                                        new DownloadException("Offline Error")
                                                );

                                                uvpEventException.setValue(Util.getInternalMethodKeyTag(), uvpError);

                                                Util.sendEventNotification(uvpEventException);

                                                ObjectStore.getInstance().put(Util.concatenate("UVP.hadCriticalError_", playerId), true);
                                            }

                                            Util.sendEventNotification(new UVPEvent(
                                                    playerId,
                                                    10,
                                                    Util.getEventDoneSubType(playerId))
                                            );

                                            ObjectStore.getInstance().remove(Util.concatenate("UVP.currentDownloadId_", playerId));
                                        } else if (progress != lastProgress) {
                                            lastProgress = progress;

                                            UVPEvent uvpEvent = new UVPEvent(
                                                playerId,
                                                30,
                                                23);

                                            uvpEvent.setValue(Util.getInternalMethodKeyTag(), progress);

                                            Util.sendEventNotification(uvpEvent);

                                            if (UVPAPI.getInstance().isDebugMode()) {
                                                LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + lastProgress + "%"));
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // The failed downloader is released from currentDownloader.
                                // Interrupts and illegal state or argument errors, which follow
                                // from a stop() cancellation, are not reported as exceptions.
                                if (currentDownloader == hlsDownloader) {
                                    currentDownloader = null;
                                }
                                if (!(e instanceof InterruptedException) &&
                                        !(e instanceof IllegalStateException) &&
                                        !(e instanceof IllegalArgumentException)) {
                                    if (UVPAPI.getInstance().isDebugMode()) {
                                        LogManager.getInstance().error(logTag, Util.concatenate("Exception (56): ", e.getMessage()));
                                    }

                                    PlayListManager.getInstance().setException(
                                            playerId,
                                            "Offline Error",
                                            e.getMessage(),
                                            new OfflineException(e.getMessage(), e)
                                    );
                                }

                                // The done event is sent for every exception caught here,
                                // including the silent cancellation cases, so listeners get an end
                                // for each failed attempt.
                                Util.sendEventNotification(new UVPEvent(
                                        playerId,
                                        10,
                                        Util.getEventDoneSubType(playerId))
                                );
                            }
                            break;
                        // Progressive content passes its content URI twice to
                        // ProgressiveDownloader and sets neither bitrate nor headroom; its
                        // listener and error handling follow the HLS case.
                        case 2: //Progressive
                            ProgressiveDownloader progressiveDownloader = new ProgressiveDownloader(
                                    playerId,
                                    videoData.getContentUri(),
                                    videoData.getContentUri(),
                                    downloaderConstructorHelper,
                                    cache
                            );

                            currentDownloader = progressiveDownloader;
                            try {
                                progressiveDownloader.init();
                                progressiveDownloader.download(new com.google.android.exoplayer2.offline.Downloader.ProgressListener() {
                                    private int lastProgress = -1;

                                    @Override
                                    public void onDownloadProgress(com.google.android.exoplayer2.offline.Downloader downloader, float progressPercentage, long captureTime) {
                                        int progress = Float.isNaN(progressPercentage) ? -1 : (int)progressPercentage;
                                        if (progress == 100) {
                                            if (UVPAPI.getInstance().isDebugMode()) {
                                                LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + progress + "%"));
                                            }

                                            UVPEvent uvpEvent = new UVPEvent(
                                                    playerId,
                                                    30,
                                                    23);

                                            uvpEvent.setValue(Util.getInternalMethodKeyTag(), 100);

                                            Util.sendEventNotification(uvpEvent);

                                            cacheSubtitles(videoData, cache, cacheDataSourceFactory, offlineKeyStorePath);

                                            Util.sendEventNotification(new UVPEvent(
                                                playerId,
                                                30,
                                                2)
                                            );

                                            if (currentDownloader == progressiveDownloader) {
                                                currentDownloader = null;
                                            }
                                            if (!progressiveDownloader.isValid()) {
                                                UVPEvent uvpEventException = new UVPEvent(
                                                    playerId,
                                                    9);

                                                UVPError uvpError = new UVPError(
                                                        100,
                                                        "Offline Error",
                                                        "Invalid Download",
                                                        new DownloadException("Offline Error")
                                                );

                                                uvpEventException.setValue(Util.getInternalMethodKeyTag(), uvpError);

                                                Util.sendEventNotification(uvpEventException);

                                                ObjectStore.getInstance().put(Util.concatenate("UVP.hadCriticalError_", playerId), true);
                                            }

                                            Util.sendEventNotification(new UVPEvent(
                                                    playerId,
                                                    10,
                                                    Util.getEventDoneSubType(playerId))
                                            );

                                            ObjectStore.getInstance().remove(Util.concatenate("UVP.currentDownloadId_", playerId));
                                        } else if (progress != lastProgress) {
                                            lastProgress = progress;

                                            UVPEvent uvpEvent = new UVPEvent(
                                                    playerId,
                                                    30,
                                                    23);

                                            uvpEvent.setValue(Util.getInternalMethodKeyTag(), progress);

                                            Util.sendEventNotification(uvpEvent);

                                            if (UVPAPI.getInstance().isDebugMode()) {
                                                LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + lastProgress + "%"));
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Same cleanup as the HLS case: release currentDownloader if it is
                                // still this one, report anything other than interrupt and illegal
                                // state or argument errors, and send the done event.
                                if (currentDownloader == progressiveDownloader) {
                                    currentDownloader = null;
                                }
                                if (!(e instanceof InterruptedException) &&
                                        !(e instanceof IllegalStateException) &&
                                        !(e instanceof IllegalArgumentException)) {
                                    if (UVPAPI.getInstance().isDebugMode()) {
                                        LogManager.getInstance().error(logTag, Util.concatenate("Exception (58): ", e.getMessage()));
                                    }
                                    PlayListManager.getInstance().setException(
                                            playerId,
                                            "Offline Error",
                                            e.getMessage(),
                                            new OfflineException(e.getMessage(), e)
                                    );
                                }

                                Util.sendEventNotification(new UVPEvent(
                                        playerId,
                                        10,
                                        Util.getEventDoneSubType(playerId))
                                );
                            }
                            break;
                        // A 0% progress event goes out before the licence work, so listeners see
                        // progress while prepareDrmKeys fetches the manifest, init segments and
                        // licence.
                        case 0: //Dash
                            UVPEvent progressEvent = new UVPEvent(
                                playerId,
                                30,
                                23);

                            progressEvent.setValue(Util.getInternalMethodKeyTag(), 0);

                            Util.sendEventNotification(progressEvent);

                            // The licence is obtained before any segment is fetched; on failure
                            // the exception is recorded and no DashDownloader is created.
                            if (!prepareDrmKeys(0, playerId, videoData)) {
                                PlayListManager.getInstance().setException(
                                    playerId,
                                    "Offline Error",
                                    "DRM Key Error",
                                    new OfflineException("DRM Session Manager Error", null)
                                );
                            } else {
                                // Unlike the HLS and progressive downloaders, DashDownloader also
                                // receives videoData.
                                DashDownloader dashDownloader = new DashDownloader(
                                        playerId,
                                        videoData,
                                        Uri.parse(videoData.getContentUri()),
                                        downloaderConstructorHelper,
                                        cache
                                );

                                currentDownloader = dashDownloader;
                                try {
                                    dashDownloader.setSelectedBitrate(finalDownloaderSettings.getBitrate());
                                    dashDownloader.setHeadroom(finalDownloaderSettings.getHeadroom());
                                    dashDownloader.init();
                                    dashDownloader.download(new com.google.android.exoplayer2.offline.Downloader.ProgressListener() {
                                        private int lastProgress = -1;

                                        @Override
                                        public void onDownloadProgress(com.google.android.exoplayer2.offline.Downloader downloader, float progressPercentage, long captureTime) {
                                            int progress = Float.isNaN(progressPercentage) ? -1 : (int)progressPercentage;
                                            if (progress == 100) {
                                                if (UVPAPI.getInstance().isDebugMode()) {
                                                    LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + progress + "%"));
                                                }

                                                UVPEvent uvpEvent = new UVPEvent(
                                                        playerId,
                                                        30,
                                                        23);

                                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), 100);

                                                Util.sendEventNotification(uvpEvent);

                                                cacheSubtitles(videoData, cache, cacheDataSourceFactory, offlineKeyStorePath);

                                                Util.sendEventNotification(new UVPEvent(
                                                    playerId,
                                                    30,
                                                    2)
                                                );

                                                if (currentDownloader == dashDownloader) {
                                                    currentDownloader = null;
                                                }
                                                if (!dashDownloader.isValid()) {
                                                    UVPEvent uvpEventException = new UVPEvent(
                                                        playerId,
                                                        9);

                                                    UVPError uvpError = new UVPError(
                                                            100,
                                                            "Offline Error",
                                                            "Invalid Download",
                                                            new DownloadException("Offline Error")
                                                    );

                                                    uvpEventException.setValue(Util.getInternalMethodKeyTag(), uvpError);

                                                    Util.sendEventNotification(uvpEventException);

                                                    ObjectStore.getInstance().put(Util.concatenate("UVP.hadCriticalError_", playerId), true);
                                                }

                                                Util.sendEventNotification(new UVPEvent(
                                                        playerId,
                                                        10,
                                                        Util.getEventDoneSubType(playerId))
                                                );

                                                ObjectStore.getInstance().remove(Util.concatenate("UVP.currentDownloadId_", playerId));
                                            } else if (progress != lastProgress) {
                                                lastProgress = progress;

                                                UVPEvent uvpEvent = new UVPEvent(
                                                        playerId,
                                                        30,
                                                        23);

                                                uvpEvent.setValue(Util.getInternalMethodKeyTag(), progress);

                                                Util.sendEventNotification(uvpEvent);

                                                if (UVPAPI.getInstance().isDebugMode()) {
                                                    LogManager.getInstance().debug(logTag, Util.concatenate("Download: " + lastProgress + "%"));
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Same failure handling as the other two content types, with
                                    // its own log number.
                                    if (currentDownloader == dashDownloader) {
                                        currentDownloader = null;
                                    }
                                    if (!(e instanceof InterruptedException) &&
                                        !(e instanceof IllegalStateException) &&
                                        !(e instanceof IllegalArgumentException)) {
                                        if (UVPAPI.getInstance().isDebugMode()) {
                                            LogManager.getInstance().error(logTag, Util.concatenate("Exception (57): ", e.getMessage()));
                                        }
                                        PlayListManager.getInstance().setException(
                                            playerId,
                                            "Offline Error",
                                            e.getMessage(),
                                            new OfflineException(e.getMessage(), e)
                                        );
                                    }

                                    Util.sendEventNotification(new UVPEvent(
                                        playerId,
                                        10,
                                        Util.getEventDoneSubType(playerId))
                                    );
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } finally {
                    // Cleanup runs however run ends. The map changes take the Downloader monitor
                    // because download and removeDownload change the same maps under it; since
                    // download still holds that monitor when it puts this thread into
                    // downloadThreads, this removal cannot run before that put.
                    PlayListManager.getInstance().removeCustomThread(playerId, this);
                    synchronized (Downloader.this) {
                        downloadThreads.remove(playerId);
                        // Drops only the map entry; the cached files stay on disk for playback,
                        // and a later getCache opens a new SimpleCache on the same directory.
                        caches.remove(videoData.getContentId());
                        if (downloadIds.get(playerId) != null) {
                            downloadIds.get(playerId).remove(videoData.getContentId());
                        }
                    }
                }
            }
        };

        // The thread is created through PlayListManager with background priority and named
        // UVP.downloader_<playerId>; the worker takes itself out again with removeCustomThread in
        // its finally block.
        CustomThread thread = PlayListManager.getInstance().newCustomThread(
            playerId,
            runnable,
            Process.THREAD_PRIORITY_BACKGROUND,
            false,
            Util.concatenate("UVP.", "downloader_", playerId)
        );

        // Recorded so removeDownload can interrupt the worker; this put happens before download
        // releases the monitor.
        downloadThreads.put(playerId, thread);
    }

	/**
	 * Cancels a download. downloader.remove deletes the data it fetched, then the player's queued
	 * ids are dropped, its worker is interrupted, and the 30/2 and done events are sent. An
	 * exception at any step is logged and skips the steps after it, including clearing
	 * currentDownloader.
	 */
	private void removeDownload(String playerId, com.google.android.exoplayer2.offline.Downloader downloader) {
		try {
			downloader.remove();

			CustomThread customThread;
			// The thread is looked up under the monitor because the worker's finally block removes
			// it under the same lock; the interrupt itself happens after the lock is released.
			synchronized (this) {
			    // Removes the player's whole id list, not only the cancelled id, so every id
			    // queued for that player can be requested again.
			    downloadIds.remove(playerId);
			    customThread = downloadThreads.get(playerId);
			}
			if (customThread != null) {
			    customThread.interrupt();
            }

			Util.sendEventNotification(new UVPEvent(
                playerId,
                30,
                2)
            );

			Util.sendEventNotification(new UVPEvent(
					playerId,
                    10,
					Util.getEventDoneSubType(playerId))
			);

            currentDownloader = null;
		} catch (Exception e) {
		    if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().error(logTag, Util.concatenate("Exception (64): ", e.getMessage()));
            }
		}
	}

	/**
	 * Acts on currentDownloader, which all players share, so it cancels whichever download is
	 * running; playerId only selects whose registrations and events removeDownload changes. With
	 * no downloader running it does nothing.
	 */
	public void stop(String playerId) {
		try {
            if (currentDownloader != null) {
                removeDownload(playerId, currentDownloader);
            }
        } catch (Exception e) {
            if (UVPAPI.getInstance().isDebugMode()) {
                LogManager.getInstance().error(logTag, Util.concatenate("Exception (63): ", e.getMessage()));
            }
        }
	}

    /**
     * Renews the stored licence for a downloaded content id. Nothing happens when the offline key
     * store has no entry for the id, while an entry without a DRM record throws. Otherwise a
     * minimal VideoData is rebuilt from the stored URI, DRM type and licence URI, and
     * prepareDrmKeys in mode 1 downloads a new licence, throwing OfflineException if that fails.
     */
    public void renew(
        String playerId,
        String contentId
    ) throws OfflineException {
        String offlineKeyStorePath = Util.concatenate(getIndexPath(playerId), "OfflineKeys.uvp");
        PersistedOfflineKeyStore.getInstance().loadDataStore(playerId, offlineKeyStorePath);
        PersistedOfflineKeyStore.Value value = PersistedOfflineKeyStore.getInstance().get(contentId);
        if (value != null) {
            byte[] data = PersistedDrmKeyStore.getInstance().get(contentId);
            if (data == null) {
                throw new OfflineException("Offline Error", new PlaybackDRMException("Cannot Renew License", null));
            }

            int drmType = PersistedDrmKeyStore.getInstance().getDrmType(data);
            String drmUri = PersistedDrmKeyStore.getInstance().getDrmUri(data);

            String url = value.getValue();
            // This VideoData carries only the content id, content URI and DRM type and URI taken
            // from the two stores.
            VideoData videoData = new VideoData(0L);
            videoData.setContentId(Util.getInternalMethodKeyTag(), contentId);
            videoData.setContentUri(Util.getInternalMethodKeyTag(), url);
            videoData.getDrm().setType(Util.getInternalMethodKeyTag(), drmType);
            videoData.getDrm().setUri(Util.getInternalMethodKeyTag(), drmUri);
            if (!prepareDrmKeys(1, playerId, videoData)) {
                throw new OfflineException("Offline Error", new PlaybackDRMException("Cannot Renew License", null));
            }
        }
    }

    /**
     * Deletes offline content. A null contentId wipes the player's whole index and data
     * directories, key stores included. For an id that has a store entry, it releases and deletes
     * any DRM record, removes every cached span, deletes the content's data directory, drops its
     * key store entries and its map cache, and sends event 24. An id with no store entry is
     * ignored.
     */
    public void remove(
            String playerId,
            String contentId
    ) {
        if (contentId == null) {
            File file = new File(getIndexPath(playerId));
            // Deletion is repeated every 100 ms until the directory no longer exists, so the call
            // blocks the caller until the filesystem reports it gone.
            while (file.exists()) {
                Util.deleteDirectory(file);
                Util.delay(100);
                if (UVPAPI.getInstance().isDebugMode()) {
                    LogManager.getInstance().debug(logTag, "Waiting for Directory Delete");
                }
            }
            // getDataPath with a null id gives the shared data directory, which contains every
            // content's subdirectory.
            file = new File(getDataPath(playerId, null));
            while (file.exists()) {
                Util.deleteDirectory(file);
                Util.delay(100);
                if (UVPAPI.getInstance().isDebugMode()) {
                    LogManager.getInstance().debug(logTag, "Waiting for Directory Delete");
                }
            }
        } else {
            // renewKeys gates the media cleanup below: it is true when there is no DRM record or
            // when the mode-2 release step returns true.
            boolean renewKeys = false;

            String offlineKeyStorePath = Util.concatenate(getIndexPath(playerId), "OfflineKeys.uvp");
            // The store is loaded from disk before the lookup, as in renew, so the entry reflects
            // the saved state.
            PersistedOfflineKeyStore.getInstance().loadDataStore(playerId, offlineKeyStorePath);
            PersistedOfflineKeyStore.Value value = PersistedOfflineKeyStore.getInstance().get(contentId);
            if (value != null) {
                byte[] data = PersistedDrmKeyStore.getInstance().get(contentId);
                if (data != null) {
                    int drmType = PersistedDrmKeyStore.getInstance().getDrmType(data);
                    String drmUri = PersistedDrmKeyStore.getInstance().getDrmUri(data);

                    String url = value.getValue();
                    VideoData videoData = new VideoData(0L);
                    videoData.setContentId(Util.getInternalMethodKeyTag(), contentId);
                    videoData.setContentUri(Util.getInternalMethodKeyTag(), url);
                    videoData.getDrm().setType(Util.getInternalMethodKeyTag(), drmType);
                    videoData.getDrm().setUri(Util.getInternalMethodKeyTag(), drmUri);

                    if (!prepareDrmKeys(2, playerId, videoData)) {
                        renewKeys = false;
                    } else {
                        renewKeys = true;
                    }
                } else {
                    renewKeys = true;
                }

                if (renewKeys) {
                    // getCache may open a SimpleCache on the content directory just to enumerate
                    // it. Each span of each key is removed so the cache no longer lists the media
                    // before the directory itself is deleted; a span that fails to remove is
                    // logged, and the rest continue.
                    Cache cache = getCache(playerId, contentId);
                    for (String key : cache.getKeys()) {
                        for (CacheSpan cacheSpan : cache.getCachedSpans(key)) {
                            try {
                                cache.removeSpan(cacheSpan);
                            } catch (Cache.CacheException e) {
                                if (UVPAPI.getInstance().isDebugMode()) {
                                    LogManager.getInstance().error(logTag, Util.concatenate("Exception (62): ", e.getMessage()));
                                }
                            }
                        }
                    }

                    // The path is resolved while the store entry still exists, because getDataPath
                    // needs it to find the content's subdirectory; the entry is removed only after
                    // this.
                    File file = new File(getDataPath(playerId, contentId));
                    while (file.exists()) {
                        Util.deleteDirectory(file);
                        Util.delay(100);
                        if (UVPAPI.getInstance().isDebugMode()) {
                            LogManager.getInstance().debug(logTag, "Waiting for Directory Delete");
                        }
                    }

                    // Removes the URI entry and the two subtitle entries written by
                    // cacheSubtitles, using the same key suffixes.
                    PersistedOfflineKeyStore.getInstance().remove(offlineKeyStorePath, contentId);
                    PersistedOfflineKeyStore.getInstance().remove(offlineKeyStorePath, Util.concatenate(contentId, ".UVP.offlineCCLang"));
                    PersistedOfflineKeyStore.getInstance().remove(offlineKeyStorePath, Util.concatenate(contentId, ".UVP.offlineCCUrl"));

                    // After the directory is gone, the cache is passed to Util.removeCachedMedia
                    // and its map entry is dropped under the monitor, so the next getCache for
                    // this id opens a new SimpleCache.
                    Util.removeCachedMedia(playerId, cache);
                    synchronized (this) {
                        caches.remove(contentId);
                    }

                    Util.sendEventNotification(new UVPEvent(
                        playerId,
                        30,
                        24)
                    );
                }
            }
        }
    }
}
