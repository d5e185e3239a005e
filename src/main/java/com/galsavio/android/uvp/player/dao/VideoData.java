/*
 * Carries the description and runtime state of one playable item: content ids, URI and type,
 * flags, bitrates, subtitle URIs, an ad list, free-form metadata maps and a nested DRM record.
 * Many setters take a callerId and act only when it equals Util.getInternalMethodKeyTag(); any
 * other value leaves the field unchanged without error, and the two guarded map and list getters
 * return null instead. The remaining setters and the map getters have no such check. clone()
 * builds a fresh instance field by field, and toString() gives a one-line summary.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;

import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable; context is transient, so it is skipped when serialized and comes back null, and
 * each inner DRM holds a reference to its enclosing VideoData.
 */
public final class VideoData implements Serializable {

    private static final String className = VideoData.class.getName();
    /**
     * Not final, because setAdList swaps in the caller's list object itself, so later changes to
     * that list show here.
     */
    private List<VideoAd> adList = new ArrayList<VideoAd>();
    /**
     * Keyed by the METADATA_* constants below; written only through setMetadata with the internal
     * key tag and read per key by getMetadata(Integer).
     */
    private final Map<Integer, Object> metadata = new HashMap<Integer, Object>();
    /**
     * setSubtitleUri stores only non-empty URIs and removes the language otherwise;
     * getSubtitleUriMap hands out this same map, not a copy.
     */
    private final Map<String, String> subtitleUriMap = new HashMap<String, String>();
    private final Map<String, String> parameters = new HashMap<String, String>();
    /**
     * Free-form string-keyed values with no caller check on read or write; clone copies the
     * entries but shares the value objects.
     */
    private final Map<String, Object> customMetadata = new HashMap<String, Object>();
    /**
     * Created in the constructor and reassigned only on a clone, so getDrm() returns non-null on
     * any constructed instance.
     */
    private DRM drm = null;

    /**
     * Plain bitrate fields that default to 0L; nothing here enforces an order such as min not
     * exceeding start or max.
     */
    private long maxBitrate = 0L;
    private long startBitrate = 0L;
    private long minBitrate = 0L;
    private long currentBitrate = 0L;

    /**
     * Integer keys for the metadata map; each value must stay distinct from every other METADATA_*
     * key, since a reused number would make two kinds of data overwrite each other in the same map
     * entry.
     */
    public static final int METADATA_PLAYBACK_BITRATE = 401;
    public static final int METADATA_CALCULATED_BITRATE = 402;
    public static final int METADATA_PLAYBACK_DROPPED_FRAMES = 403;
    public static final int METADATA_PLAYBACK_STATE_CHANGES = 404;
    public static final int METADATA_PLAYBACK_STATE = 405;
    public static final int METADATA_AUTO_RELOAD_COUNT = 406;
    public static final int METADATA_PLAYBACK_TYPE = 400;
    public static final int METADATA_PLAYBACK_DIMENSIONS = 408;
    public static final int METADATA_TIME_TO_FIRST_FRAME = 409;
    public static final int METADATA_RESUME_POSITION = 410;
    public static final int METADATA_PLAYBACK_FRAMES_COUNT = 411;
    public static final int METADATA_BUFFERED_PERCENTAGE = 412;
    public static final int METADATA_VIDEO_CODEC = 413;
    public static final int METADATA_AUDIO_CODEC = 414;
    public static final int METADATA_CPU_USAGE = 415;
    public static final int METADATA_SEGMENT_COUNT = 416;
    public static final int METADATA_SEGMENT_LOAD_TIME = 417;
    public static final int METADATA_RESOURCE_PROVIDER_LOAD_TIME = 418;
    public static final int METADATA_CONNECTION_POOL_EVICT_COUNT = 419;
    public static final int METADATA_CACHED_CONTENT = 420;
    public static final int METADATA_BUFFERING_COUNT = 421;
    public static final int METADATA_NETWORK_REQUEST_TIME = 422;
    public static final int METADATA_BUFFERING_TIME = 423;
    public static final int METADATA_MEMORY_USAGE = 501;
    public static final int METADATA_DIMENSIONS = 502;
    public static final int METADATA_PAUSE_DURATION = 600;
    public static final int METADATA_SEEK_DURATION = 601;
    public static final int METADATA_PLAYBACK_POSITION = 602;
    public static final int METADATA_PAUSE_TIME = 603;
    public static final int METADATA_INIT_TIME = 604;
    public static final int METADATA_TOTAL_TIME = 605;
    public static final int METADATA_SELECTED_TRACKS = 608;
    public static final int METADATA_PLAYBACK_FRAMERATE = 609;
    public static final int METADATA_PLAYBACK_BYTES_LOADED = 610;

    public static final int METADATA_BUFFERED_DURATION = 1000;
    public static final int METADATA_AD_PODS = 200;
    public static final int METADATA_AD_ONLY = 202;

    // VR360 constants
    public static final int METADATA_VR360_INITIAL_YAW = 700;
    public static final int METADATA_VR360_INITIAL_PITCH = 701;
    public static final int METADATA_VR360_FRAME_RATE = 703;
    public static final int METADATA_VR360_STEREOSCOPIC = 702;
    public static final int METADATA_VR360_PLAYBACK_DROPPED_FRAMES = 704;
    public static final int METADATA_VR360_3D = 705;

    public static final int METADATA_USER_AGENT = 901;
    public static final int METADATA_ID_PLATFORM = 900;
    public static final int METADATA_NETWORK_STATE = 902;
    public static final int METADATA_RESOURCE_PROVIDER = 903;

    /**
     * Position and content type start at -1 until their guarded setters run; toString renders
     * contentType through Util.getContentTypeString.
     */
    private long playerPosition = -1L;
    private int contentType = -1;
    private String contentUri = null;
    private String contentExternalId = null;
    private String contentId = null;
    private String playerId;
    private boolean adFlag = false;
    private boolean liveFlag = false;
    private String title = "";
    private String name = "";
    /**
     * Final and set only by the constructor; clone passes the same value, so a copy keeps the
     * source's resource id.
     */
    private final long resourceId;

    private VideoAd videoAd = null;
    /**
     * Of the boolean fields, only autoPlay and autoPlayLoad start true.
     */
    private boolean playing = false;
    private boolean initialized = false;
    private boolean autoPlay = true;
    private boolean autoPlayLoad = true;
    private boolean offlinePlayback = false;
    private boolean offlineDownload = false;
    private boolean onlineDrmKeys = false;
    private boolean disableDashCaptions = false;
    private boolean disableDashMetadata = false;
    private boolean preloadingThumbnails = false;
    private boolean localAssetFlag = false;

    private boolean vr360Flag = false;  // use isVR360()

    private String contentSourceId = null;
    /**
     * Skipped by serialization and not copied by clone, so a deserialized or cloned instance has a
     * null context until setContext is called.
     */
    private transient Context context = null;

    /**
     * Creates the DRM record up front so getDrm() and clone() can use it without a null check.
     */
    public VideoData(long resourceId) {
        drm = new DRM();
        this.resourceId = resourceId;
    }


    /**
     * Builds a new instance with the same resourceId and copies each field in turn. Ads and the
     * current ad are replaced with their makeCopy() results, the DRM record goes through
     * DRM.clone(), and the four maps are refilled entry by entry into new HashMaps, so adding or
     * removing keys on the copy leaves the source alone while metadata and customMetadata values
     * stay the same objects. context is left null, and a newly added field must be copied here by
     * hand or the copy keeps its default.
     */
    @Override
    public VideoData clone() {
        VideoData videoData = new VideoData(
                this.resourceId
        );
        videoData.adFlag = this.adFlag;
        // The copy gets its own new list rather than the source's list object, even if setAdList
        // had installed a caller-owned list.
        for (VideoAd orig : this.adList)
            videoData.adList.add(orig.makeCopy());
        videoData.playerId = this.playerId;
        videoData.name = this.name;
        videoData.title = this.title;
        videoData.autoPlay = this.autoPlay;
        videoData.autoPlayLoad = this.autoPlayLoad;
        videoData.contentExternalId = this.contentExternalId;
        videoData.contentId = this.contentId;
        videoData.contentSourceId = this.contentSourceId;
        videoData.contentType = this.contentType;
        videoData.contentUri = this.contentUri;
        videoData.videoAd = (this.videoAd != null ? videoAd.makeCopy() : null);
        videoData.maxBitrate = this.maxBitrate;
        videoData.minBitrate = this.minBitrate;
        videoData.startBitrate = this.startBitrate;
        videoData.currentBitrate = this.currentBitrate;
        videoData.playing = this.playing;
        videoData.liveFlag = this.liveFlag;
        videoData.playerPosition = this.playerPosition;
        videoData.initialized = this.initialized;
        videoData.vr360Flag = this.vr360Flag;
        videoData.offlinePlayback = this.offlinePlayback;
        videoData.offlineDownload = this.offlineDownload;
        videoData.onlineDrmKeys = this.onlineDrmKeys;
        videoData.disableDashCaptions = this.disableDashCaptions;
        videoData.disableDashMetadata = this.disableDashMetadata;
        videoData.preloadingThumbnails = this.preloadingThumbnails;
        videoData.localAssetFlag = this.localAssetFlag;
        videoData.drm = drm.clone();
        for (String uri : this.subtitleUriMap.keySet())
            videoData.subtitleUriMap.put(uri, subtitleUriMap.get(uri));
        for (Integer key : this.metadata.keySet())
            videoData.metadata.put(key, metadata.get(key));
        for (String key : this.parameters.keySet())
            videoData.parameters.put(key, parameters.get(key));
        for (String key : this.customMetadata.keySet())
            videoData.customMetadata.put(key, customMetadata.get(key));
        return videoData;
    }

    /**
     * Guarded setter pattern used throughout: callerId.equals runs first, so a null callerId
     * throws NullPointerException, and a non-matching callerId makes the call a silent no-op.
     */
    public void setPlayerId(String callerId, String value) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            playerId = value;
    }
    public String getPlayerId() { return playerId; }

    public boolean isLocalAssetFlag() { return localAssetFlag; }
    public void setLocalAssetFlag(boolean localAssetFlag) { this.localAssetFlag = localAssetFlag; }

    public void setDisableDashCaptions(String callerId, boolean value) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            disableDashCaptions = value;
    }
    public boolean isDisableDashCaptions() { return disableDashCaptions; }

    public void setDisableDashMetadata(String callerId, boolean value) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            disableDashMetadata = value;
    }
    public boolean isDisableDashMetadata() { return disableDashMetadata; }

    public boolean isOnlineDrmKeys() { return onlineDrmKeys; }
    public void setOnlineDrmKeys(String callerId, boolean onlineDrmKeys) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.onlineDrmKeys = onlineDrmKeys;
    }
    public boolean isAutoPlayLoad() { return autoPlayLoad; }
    public void setAutoPlayLoad(String callerId, boolean autoPlayLoad) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.autoPlayLoad = autoPlayLoad;
    }


    public boolean isOfflinePlayback() {
        return offlinePlayback;
    }
    public void setOfflinePlayback(String callerId, boolean offlinePlayback) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.offlinePlayback = offlinePlayback;
    }

    public boolean isOfflineDownload() {
        return offlineDownload;
    }
    public void setOfflineDownload(String callerId, boolean offlineDownload) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.offlineDownload = offlineDownload;
    }


    public boolean isAutoPlay() {
        return autoPlay;
    }
    public void setAutoPlay(String callerId, boolean autoPlay) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.autoPlay = autoPlay;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, since
     * HashMap.get cannot tell them apart.
     */
    public Object getCustomMetadata(String key) {
        return customMetadata.get(key);
    }
    public void setCustomMetadata(String key, Object value) {
        this.customMetadata.put(key, value);
    }

    public String getContentSourceId() {
        return contentSourceId;
    }
    
    public void setContentSourceId(String callerId, String value) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.contentSourceId = value;
    }


    public long getResourceId() {
        return resourceId;
    }

    public void setVR360Flag(String callerId, boolean vr360Flag) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.vr360Flag = vr360Flag;
    }    

    public boolean isVR360() {
        return vr360Flag;
    }    

    public void setLive(boolean live) {
        this.liveFlag = live;
    }    

    public boolean isPlaying() {
        return playing;
    }


    public void setPlaying(String callerId, boolean playing) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.playing = playing;
    }


    /**
     * The key is not checked against the METADATA_* constants, and a repeated key overwrites the
     * earlier value.
     */
    public void setMetadata(String callerId, Integer key, Object value) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.metadata.put(key, value);
    }


    /**
     * No caller check; a repeated key replaces the old value, and getParameters returns this same
     * live map.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }


    public Map<String, String> getParameters() {
        return parameters;
    }


    /**
     * The caller check runs before the null test, so a null callerId throws even with a null lang,
     * and a null lang with a valid tag does nothing.
     */
    public void clearSubtitle(String callerId, String lang) {
        if (callerId.equals(Util.getInternalMethodKeyTag()) && (lang != null)) {
            subtitleUriMap.remove(lang);
        }
    }


    public void setSubtitleUri(String callerId, String lang, String uri) {
        // A null lang returns before callerId is read, so this path never throws for a null
        // callerId.
        if (lang == null) return;
        if (callerId.equals(Util.getInternalMethodKeyTag())) {
            // An empty or null URI clears the language: setSubtitleUri(tag, "en", "") removes any
            // "en" entry, while a non-empty URI adds or replaces it.
            if (uri != null && uri.length() > 0)
                subtitleUriMap.put(lang, uri);
            else
                subtitleUriMap.remove(lang);
        }
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }


    public void setVideoAd(String callerId, VideoAd videoAd) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.videoAd = videoAd;
    }

    public long getPlayerPosition() {
        return playerPosition;
    }


    public void setPlayerPosition(String callerId, long playerPosition) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.playerPosition = playerPosition;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public long getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(long maxBitrate) {
        this.maxBitrate = maxBitrate;
    }


    public long getMinBitrate() {
        return minBitrate;
    }


    public void setMinBitrate(long minBitrate) {
        this.minBitrate = minBitrate;
    }


    public long getStartBitrate() {
        return startBitrate;
    }


    public void setStartBitrate(long startBitrate) {
        this.startBitrate = startBitrate;
    }

    /**
     * Returns the live metadata map to the internal caller, so edits through it change this
     * object; any other callerId gets null, not an empty map.
     */
    public Map<Integer, Object> getMetadata(String callerId) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            return this.metadata;
        return null;
    }

    public Object getMetadata(Integer type) {
        return metadata.get(type);
    }

    public boolean getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(String callerId, boolean adFlag) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.adFlag = adFlag;
    }


    public boolean getLiveFlag() {
        return this.liveFlag;
    }


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns a new list of the current languages, so changing it does not touch the map; the
     * order follows HashMap iteration and is not guaranteed.
     */
    public List<String> getSubtitleLanguages() {
        return new ArrayList<String>(subtitleUriMap.keySet());
    }


    /**
     * Like getMetadata(String): the live list for the internal caller and null for any other.
     */
    public List<VideoAd> getAdList(String callerId) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            return this.adList;
        return null;
    }


    /**
     * Stores the given list reference without copying, and accepts null.
     */
    public void setAdList(String callerId, List<VideoAd> adList) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.adList = adList;
    }

    public String getSubtitleUri(String lang) {
        return subtitleUriMap.get(lang);
    }

    public Map<String, String> getSubtitleUriMap() {
        return this.subtitleUriMap;
    }

    public Context getContext() {
        return this.context;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public String getContentId() {
        return this.contentId;
    }


    public void setContentId(String callerId, String contentId) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.contentId = contentId;
    }


    public String getContentExternalId() {
        return this.contentExternalId;
    }


    public void setContentExternalId(String callerId, String contentExternalId) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.contentExternalId = contentExternalId;
    }


    public String getContentUri() {
        return this.contentUri;
    }


    public void setContentUri(String callerId, String contentUri) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.contentUri = contentUri;
    }


    /**
     * No setter exists for this record; callers change it through the DRM's own guarded setters.
     */
    public DRM getDrm() {
        return drm;
    }


    public int getContentType() {
        return this.contentType;
    }


    public void setContentType(String callerId, int contentType) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.contentType = contentType;
    }


    public long getCurrentBitrate() {
        return currentBitrate;
    }


    public void setCurrentBitrate(long currentBitrate) {
        this.currentBitrate = currentBitrate;
    }


    public boolean getInitialized() {
        return initialized;
    }


    public void setInitialized(String callerId, boolean initialized) {
        if (callerId.equals(Util.getInternalMethodKeyTag()))
            this.initialized = initialized;
    }

    public boolean isPreloadingThumbnails() { return preloadingThumbnails; }

    public void setPreloadingThumbnails(boolean preloadingThumbnails) { this.preloadingThumbnails=preloadingThumbnails; }

    /**
     * Joins id, external id, type, live flag, name, title, VR360 flag, content URI and DRM summary
     * into one comma-separated line, passing each string through Util.emptyIfNull.
     */
    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();
        value.append("Id=").append(Util.emptyIfNull(getContentId()));
        value.append(",ExtId=").append(Util.emptyIfNull(getContentExternalId()));
        value.append(",Type=").append(Util.getContentTypeString(getContentType()));
        value.append(",Live=").append(getLiveFlag());
        value.append(",Name=[").append(Util.emptyIfNull(getName())).append(']');
        value.append(",Title=[").append(Util.emptyIfNull(getTitle())).append(']');
        value.append(",VR360=").append(isVR360());
        value.append(",ContentURI=[").append(Util.emptyIfNull(getContentUri())).append(']');
        value.append(",DRM=[").append(Util.emptyIfNull((getDrm()!=null?getDrm().toString():""))).append(']');
        return value.toString();
    }


    /**
     * Non-static inner class, so each instance is tied to an enclosing VideoData, and serializing
     * one also serializes that VideoData. Holds the licence URI, DRM type, free-form string
     * parameters and two expiry values, with the same caller-key guard on its setters as the outer
     * class.
     */
    public final class DRM implements Serializable {

        /**
         * Values for type; toString names only these four, and any other type prints with an empty
         * name.
         */
        public static final int DRM_TYPE_STANDARD = 0;
        public static final int DRM_TYPE_WIDEVINE = 1;
        public static final int DRM_TYPE_PLAYREADY = 2;
        public static final int DRM_TYPE_CLEARKEY = 3;

        public static final int DRM_TYPE_WIDEVINE_SECURITY_LEVEL = 101;
        public static final int DRM_TYPE_WIDEVINE_HDCP_LEVEL = 102;
        public static final int DRM_TYPE_WIDEVINE_MAX_HDCP_LEVEL = 103;

        public static final int MIN_SDK = 19;

        private String uri = null;
        private int type = DRM_TYPE_STANDARD;
        private final Map<String, String> drmParameters = new HashMap<String, String>();

        private long licenseExpiry = -1L;
        private long licensePlaybackExpiry = -1L;

        /**
         * Package-private, so only code in this package can construct one.
         */
        DRM() {
        }


        /**
         * Copies uri, type, both expiries and every parameter into a fresh DRM; the parameter map
         * is new, and since it maps String to String its contents need no deeper copy.
         */
        @Override
        public DRM clone() {
            DRM drmData = new DRM();
            drmData.uri = this.uri;
            drmData.type = this.type;
            drmData.licenseExpiry = this.licenseExpiry;
            drmData.licensePlaybackExpiry = this.licensePlaybackExpiry;
            for (String key : this.drmParameters.keySet())
                drmData.drmParameters.put(key, drmParameters.get(key));
            return drmData;
        }


        public void setLicenseExpiry(String callerId, long seconds) {
            if (callerId.equals(Util.getInternalMethodKeyTag()))
                licenseExpiry = seconds;
        }


        public void setLicensePlaybackExpiry(String callerId, long seconds) {
            if (callerId.equals(Util.getInternalMethodKeyTag()))
                licensePlaybackExpiry = seconds;
        }


        public long getLicenseExpiry() {
            return licenseExpiry;
        }


        public long getLicensePlaybackExpiry() {
            return licensePlaybackExpiry;
        }


        public String getUri() {
            return uri;
        }


        public void setUri(String callerId, String uri) {
            if (callerId.equals(Util.getInternalMethodKeyTag()))
                this.uri = uri;
        }


        public int getType() {
            return type;
        }


        public void setType(String callerId, int type) {
            if (callerId.equals(Util.getInternalMethodKeyTag()))
                this.type = type;
        }


        /**
         * No caller check, unlike the other DRM setters; a repeated key replaces the value.
         */
        public void addDRMParameter(String key, String value) {
            drmParameters.put(key, value);
        }


        public Map<String, String> getDrmParameters() {
            return this.drmParameters;
        }

        /**
         * Builds "TYPE=<name>,URI=<uri>" from the switch on type: a type of 1 with a null uri
         * gives "TYPE=WIDEVINE,URI=null", since StringBuilder appends null as the text null, and
         * an unlisted type such as 101 gives "TYPE=,URI=" followed by the uri.
         */
        @Override
        public String toString() {
            StringBuilder value = new StringBuilder();
            switch (type) {
                case DRM_TYPE_STANDARD:
                    value.append("TYPE=").append("STANDARD");
                    break;
                case DRM_TYPE_WIDEVINE:
                    value.append("TYPE=").append("WIDEVINE");
                    break;
                case DRM_TYPE_PLAYREADY:
                    value.append("TYPE=").append("PLAYREADY");
                    break;
                case DRM_TYPE_CLEARKEY:
                    value.append("TYPE=").append("CLEARKEY");
                    break;
                default:
                    value.append("TYPE=").append("");
            }
            value.append(",URI=").append(this.uri);
            return value.toString();
        }
    }

}
