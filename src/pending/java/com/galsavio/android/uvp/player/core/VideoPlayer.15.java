package com.galsavio.android.uvp.player.core;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoAd;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoPlayer {

    // Required
    private final String playerId;

    private boolean localAssetFlag;

    /**
     * The VideoData class models a video asset played by the system.
     */
    public static final class VideoData implements Serializable {

        /**
         * The DRM class represents Digital Rights Management parameters for a video.
         */
        public static final class DRM {

            public static final int MIN_SDK = 19;

            // 0: Standard, 1: Widevine, 2: Playready, 3: Clearkey
            public static final int DRM_TYPE_STANDARD = 0;
            public static final int DRM_TYPE_WIDEVINE = 1;
            public static final int DRM_TYPE_PLAYREADY = 2;
            public static final int DRM_TYPE_CLEARKEY = 3;
            /**
             * These values lie outside the 0..3 exchange types, and toString gives them no name.
             */
            public static final int DRM_TYPE_WIDEVINE_SECURITY_LEVEL = 101;
            public static final int DRM_TYPE_WIDEVINE_HDCP_LEVEL = 102;
            public static final int DRM_TYPE_WIDEVINE_MAX_HDCP_LEVEL = 103;

            private final Map<String, String> drmParameterMap = new HashMap<>();
            private final Map<String, String> drmHeaderMap = new HashMap<>();

            // True if this instance is a copy
            private boolean isClone = false;
            
            // The uri of the drm key
            private String uri;
            
            // The type of DRM exchange (see constants above)
            private int type;

            /**
             * Package-private, so code outside this package cannot construct a DRM directly.
             */
            DRM() {
                // Intentionally Empty
            }

            /**
             * Same rule as VideoData.makeCopy: a copy returns itself, so only an original yields a
             * new DRM. Header and parameter maps are rebuilt entry by entry, so the copy never
             * shares a map object with the original, though it shares the string values.
             */
            public DRM makeCopy() {
                if (this.isClone) {
                    return this;
                }

                // Flagged as a copy before it is returned, so copying it again returns the same
                // instance.
                DRM copy = new DRM();
                copy.isClone = true;
                copy.uri = uri;
                copy.type = type;

                // Clone the parameters
                synchronized (drmParameterMap) {
                    for(String key: drmParameterMap.keySet()) {
                        copy.drmParameterMap.put(key, drmParameterMap.get(key));
                    }
                }

                // Clone the key headers
                synchronized (drmHeaderMap) {
                    for(String key: drmHeaderMap.keySet()) {
                        copy.drmHeaderMap.put(key, drmHeaderMap.get(key));
                    }
                }

                return copy;
            }

            public void addDRMHeader(String key, String value) {
                synchronized (drmHeaderMap) {
                    drmHeaderMap.put(key, value);
                }
            }

            public void addDRMParameter(String key, String value) {
                synchronized (drmParameterMap) {
                    drmParameterMap.put(key, value);
                }
            }

            /**
             * Returns the backing map, not a copy. Entries put through it land in this DRM and in
             * later makeCopy results, and the lock covers only the return itself.
             */
            public Map<String, String> getDrmHeaders() {
                synchronized (drmHeaderMap) {
                    return drmHeaderMap;
                }
            }

            public Map<String, String> getDrmParameters() {
                synchronized (drmParameterMap) {
                    return drmParameterMap;
                }
            }

            public int getType() {
                return type;
            }

            public String getUri() {
                return uri;
            }

            public void removeDRMHeaders() {
                synchronized (drmHeaderMap) {
                    drmHeaderMap.clear();
                }
            }

            public void removeDRMParameters() {
                synchronized (drmParameterMap) {
                    drmParameterMap.clear();
                }
            }

            /**
             * Writes only when callerId equals Util.getInternalMethodKeyTag(). Any other id is
             * ignored without error, and a null callerId throws NullPointerException.
             */
            public void setType(String callerId, int newType) {
                if (callerId.equals(Util.getInternalMethodKeyTag())) {
                    type = newType;
                }
            }

            public void setUri(String callerId, String newUri) {
                if (callerId.equals(Util.getInternalMethodKeyTag())) {
                    uri = newUri;
                }
            }

            /**
             * Returns a string representation of the object.
             * @return A string representation of the object.
             */
            @Override
            public String toString() {
                // Any type outside 0..3 prints an empty Type, including the Widevine level values
                // 101..103.
                String typeValue = "";
                switch (type) {
                    case DRM_TYPE_STANDARD: {
                        typeValue = "STANDARD";
                        break;
                    }
                    case DRM_TYPE_WIDEVINE: {
                        typeValue = "WIDEVINE";
                        break;
                    }
                    case DRM_TYPE_PLAYREADY: {
                        typeValue = "PLAYREADY";
                        break;
                    }
                    case DRM_TYPE_CLEARKEY: {
                        typeValue = "CLEARKEY";
                        break;
                    }
                }

                return "Type=" + typeValue +
                        ",Uri=" + uri;
            }
        }

        // Required Fields
        private final long resourceId;

        // Required Fields
        private String playerId;
        private String contentUri;

        // Optional Playback Settings
        private String contentExternalId;
        private String contentId;
        private String contentSourceId;
        /**
         * Stays -1 until setContentType is called with the internal tag. makeCopy carries the -1
         * over unchanged.
         */
        private int contentType = -1;
        private String name = "";
        private String title = "";
        /**
         * Defaults to true. Only setAutoPlay with the internal tag can turn it off.
         */
        private boolean autoPlayFlag = true;
        private String thumbnailUri;

        // Optional VideoAds Fields
        private VideoAd currentAd = null;
        /**
         * The collection fields are final because each is also its own lock. Replacing one would
         * leave callers synchronizing on different objects, so they are only ever cleared and
         * refilled in place.
         */
        private final List<VideoAd> adList = new ArrayList<>();

        // Optional Caption URI Map Field.
        private final Map<String, String> subtitleUriMap = new HashMap<>();

        // Optional Parameters Map Field.
        private final Map<String, String> parameterMap = new HashMap<>();

        // Optional Custom Metadata List Field.
        private final Map<String, Object> customMetadata = new HashMap<>();

        // Optional DRM Fields
        private DRM drm = null;

        // Optional Fields
        private long maxBitrate = 0;
        private long minBitrate = 0;
        private long startBitrate = 0;
        private long currentBitrate = 0;
        private boolean playingFlag = false;
        private boolean liveFlag = false;
        /**
         * Stays -1 until setPlayerPosition is called with the internal tag. toString prints it as
         * a raw number, so an unset position shows as -1.
         */
        private long playerPosition = -1;
        private boolean initializedFlag = false;
        private boolean vr360Flag = false;
        private boolean offlinePlayback;
        private boolean offlineDownload;
        private boolean onlineDrmKeysFlag = false;
        private boolean localAssetFlag;
        private boolean configLoadedFlag;
        private boolean adFlag = false;

        // Optional Metadata Map Field.
        private final Map<Integer, Object> metadataMap = new HashMap<>();

        // True if this instance is a copy
        private boolean isClone = false;

        public String getContentExternalId() {
            return contentExternalId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getContentSourceId() {
            return contentSourceId;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContentUri() {
            return contentUri;
        }

        public long getCurrentBitrate() {
            return currentBitrate;
        }

        /**
         * Returns null both for a missing key and for a key stored with a null value.
         */
        public Object getCustomMetadata(String key) {
            synchronized (customMetadata) {
                return customMetadata.get(key);
            }
        }

        /**
         * Returns the backing map. Values are stored by reference, and makeCopy shares them with
         * the copy.
         */
        public Map<String, Object> getCustomMetadata() {
            synchronized (customMetadata) {
                return customMetadata;
            }
        }

        public DRM getDrm() {
            return drm;
        }

        public boolean getInitialized() {
            return initializedFlag;
        }

        public boolean getLiveFlag() {
            return liveFlag;
        }

        public long getMaxBitrate() {
            return maxBitrate;
        }

        /**
         * Returns null both for a missing key and for a key stored with a null value. Any caller
         * may read single entries, unlike the whole map.
         */
        public Object getMetadata(Integer key) {
            synchronized (metadataMap) {
                return metadataMap.get(key);
            }
        }

        /**
         * Any other caller gets null instead of the map. A matching caller gets the live map
         * itself, not a copy, and the lock is released as soon as it is returned, so later reads
         * and writes through it happen outside that lock. toString passes the internal tag to
         * reach it.
         */
        public Map<Integer, Object> getMetadata(String callerId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (metadataMap) {
                    return metadataMap;
                }
            }
            return null;
        }

        public long getMinBitrate() {
            return minBitrate;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the backing map, so changes made through it also change this VideoData and any
         * copy taken afterwards.
         */
        public Map<String, String> getParameters() {
            synchronized (parameterMap) {
                return parameterMap;
            }
        }

        public String getPlayerId() {
            return playerId;
        }

        public long getPlayerPosition() {
            return playerPosition;
        }

        public long getResourceId() {
            return resourceId;
        }

        public String getSeekThumbnailUri() {
            return thumbnailUri;
        }

        public long getStartBitrate() {
            return startBitrate;
        }

        public String getTitle() {
            return title;
        }

        public VideoAd getVideoAd() {
            return currentAd;
        }

        public boolean isAutoPlay() {
            return autoPlayFlag;
        }

        public boolean isConfigLoaded() {
            return configLoadedFlag;
        }

        public boolean isLocalAssetFlag() {
            return localAssetFlag;
        }

        public boolean isOfflineDownload() {
            return offlineDownload;
        }

        public boolean isOfflinePlayback() {
            return offlinePlayback;
        }

        public boolean isOnlineDrmKeys() {
            return onlineDrmKeysFlag;
        }

        public boolean isPlaying() {
            return playingFlag;
        }

        public boolean isVR360() {
            return vr360Flag;
        }

        /**
         * Returns a snapshot the caller can change without touching this instance. A copy is never
         * copied again: calling this on a copy returns that same copy, so everyone holding it
         * shares every later change. Scalar fields and strings are taken as they are now. Ads and
         * DRM go through their own makeCopy. Map values are put by reference, so a mutable object
         * stored in metadata or custom metadata is shared with the original.
         */
        public VideoData makeCopy() {
            if (this.isClone) {
                return this;
            }

            // Clone the video data
            VideoData copy = new VideoData(resourceId);
            // Marking the new instance as a copy makes any later makeCopy on it return itself.
            copy.isClone = true;

            // Required
            copy.playerId = playerId;

            copy.name = name;
            copy.title = title;
            copy.autoPlayFlag = autoPlayFlag;
            copy.contentExternalId = contentExternalId;
            copy.contentId = contentId;
            copy.contentSourceId = contentSourceId;
            copy.contentType = contentType;
            copy.contentUri = contentUri;
            copy.thumbnailUri = thumbnailUri;

            // Optional Ad data
            copy.currentAd = currentAd != null ? currentAd.makeCopy() : null;

            // Optional
            copy.maxBitrate = maxBitrate;
            copy.minBitrate = minBitrate;
            copy.startBitrate = startBitrate;
            copy.currentBitrate = currentBitrate;
            copy.playingFlag = playingFlag;
            copy.liveFlag = liveFlag;
            copy.playerPosition = playerPosition;
            copy.initializedFlag = initializedFlag;
            copy.vr360Flag = vr360Flag;
            copy.offlinePlayback = offlinePlayback;
            copy.offlineDownload = offlineDownload;
            copy.onlineDrmKeysFlag = onlineDrmKeysFlag;
            copy.localAssetFlag = localAssetFlag;
            copy.configLoadedFlag = configLoadedFlag;
            copy.adFlag = adFlag;

            // Optional DRM data
            copy.drm = drm != null ? drm.makeCopy() : null;

            // Clone the ads.
            synchronized (adList) {
                for(VideoAd item: adList) {
                    copy.adList.add(item.makeCopy());
                }
            }

            // Clone the subtitle URI's.
            synchronized (subtitleUriMap) {
                for(String key: subtitleUriMap.keySet()) {
                    copy.subtitleUriMap.put(key, subtitleUriMap.get(key));
                }
            }

            // Clone the metadata.
            synchronized (metadataMap) {
                for (Integer key: metadataMap.keySet()) {
                    copy.metadataMap.put(key, metadataMap.get(key));
                }
            }

            // Clone the parameters.
            synchronized (parameterMap) {
                for (String key: parameterMap.keySet()) {
                    copy.parameterMap.put(key, parameterMap.get(key));
                }
            }

            // Clone the custom metadata.
            synchronized (customMetadata) {
                for (String key: customMetadata.keySet()) {
                    copy.customMetadata.put(key, customMetadata.get(key));
                }
            }

            return copy;
        }

        /**
         * Like every setter here that takes a callerId, this changes nothing unless callerId
         * matches the internal tag. A null callerId throws NullPointerException.
         */
        public void setAdFlag(String callerId, boolean newAdFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                adFlag = newAdFlag;
            }
        }

        /**
         * A null list leaves the current ads untouched. Otherwise the contents are replaced in
         * place: adList keeps its identity, and later changes to newAdList do not reach it.
         */
        public void setAdList(String callerId, List<VideoAd> newAdList) {
            if (callerId.equals(Util.getInternalMethodKeyTag()) && newAdList != null) {
                synchronized (adList) {
                    adList.clear();
                    adList.addAll(newAdList);
                }
            }
        }

        public void setAutoPlay(String callerId, boolean newAutoPlay) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                autoPlayFlag = newAutoPlay;
            }
        }

        /**
         * A null or empty uri removes the entry for languageCode instead of storing it, so an
         * empty string is never kept as a caption uri. languageCode is used as given, and HashMap
         * accepts null as a key.
         */
        public void setClosedCaptionUri(String callerId, String languageCode, String uri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (subtitleUriMap) {
                    if (uri != null && uri.length() > 0) {
                        subtitleUriMap.put(languageCode, uri);
                    } else {
                        subtitleUriMap.remove(languageCode);
                    }
                }
            }
        }

        /**
         * Unlike most setters here, there is no caller check, so any code can set this. The same
         * holds for the bitrate, name, title, local asset, parameter and custom metadata setters.
         */
        public void setConfigLoaded(boolean newConfigLoadedFlag) {
            configLoadedFlag = newConfigLoadedFlag;
        }

        public void setContentExternalId(String callerId, String newContentExternalId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentExternalId = newContentExternalId;
            }
        }

        public void setContentId(String callerId, String newContentId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentId = newContentId;
            }
        }

        public void setContentSourceId(String callerId, String newContentSourceId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentSourceId = newContentSourceId;
            }
        }

        public void setContentType(String callerId, int newContentType) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentType = newContentType;
            }
        }

        public void setContentUri(String callerId, String newVideoUri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                contentUri = newVideoUri;
            }
        }

        public void setCurrentBitrate(long newBitrate) {
            currentBitrate = newBitrate;
        }

        /**
         * No caller check: any code can add or overwrite an entry, and a null value is stored as
         * is.
         */
        public void setCustomMetadata(String key, Object value) {
            synchronized (customMetadata) {
                customMetadata.put(key, value);
            }
        }

        public void setInitialized(String callerId, boolean newInitializedFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                initializedFlag = newInitializedFlag;
            }
        }

        public void setLive(String callerId, boolean newLiveFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                liveFlag = newLiveFlag;
            }
        }

        public void setLocalAssetFlag(boolean newValue) {
            localAssetFlag = newValue;
        }

        public void setMaxBitrate(long newBitrate) {
            maxBitrate = newBitrate;
        }

        /**
         * The key is boxed, so a null key is accepted and stored as the HashMap null key.
         */
        public void setMetadata(String callerId, Integer key, Object value) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                synchronized (metadataMap) {
                    metadataMap.put(key, value);
                }
            }
        }

        public void setMinBitrate(long newBitrate) {
            minBitrate = newBitrate;
        }

        public void setName(String newName) {
            name = newName;
        }

        public void setOfflineDownload(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                offlineDownload = newValue;
            }
        }

        public void setOfflinePlayback(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                offlinePlayback = newValue;
            }
        }

        public void setOnlineDrmKeys(String callerId, boolean newValue) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                onlineDrmKeysFlag = newValue;
            }
        }

        /**
         * No caller check. Putting an existing name overwrites its value.
         */
        public void setParameter(String name, String value) {
            synchronized (parameterMap) {
                parameterMap.put(name, value);
            }
        }

        public void setPlayerId(String callerId, String newPlayerId) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playerId = newPlayerId;
            }
        }

        public void setPlayerPosition(String callerId, long newPlayerPosition) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playerPosition = newPlayerPosition;
            }
        }

        public void setPlaying(String callerId, boolean newPlayingFlag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                playingFlag = newPlayingFlag;
            }
        }

        public void setSeekThumbnailUri(String callerId, String newSeekThumbnailUri) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                thumbnailUri = newSeekThumbnailUri;
            }
        }

        public void setStartBitrate(long newBitrate) {
            startBitrate = newBitrate;
        }

        public void setTitle(String newTitle) {
            title = newTitle;
        }

        public void setVR360Flag(String callerId, boolean newVR360Flag) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                vr360Flag = newVR360Flag;
            }
        }

        public void setVideoAd(String callerId, VideoAd newCurrentAd) {
            if (callerId.equals(Util.getInternalMethodKeyTag())) {
                currentAd = newCurrentAd;
            }
        }

        /**
         * Returns a string representation of the object.
         * @return A string representation of the object.
         */
        @Override
        public String toString() {
            // Nullable strings go through Util.emptyIfNull and print empty. PlayerId is appended
            // directly, so an unset id prints as "null".
            StringBuilder builder = new StringBuilder();

            // Append the Resource Id and Player Id
            builder.append("ResourceId=");
            builder.append(getResourceId());
            builder.append(",PlayerId=");
            builder.append(getPlayerId());

            // Append the Content Id
            builder.append(",Id=");
            builder.append(Util.emptyIfNull(getContentId()));

            // Append the ExternalId
            builder.append(",ExtId=");
            builder.append(Util.emptyIfNull(getContentExternalId()));

            // Append the type
            builder.append(",Type=");
            builder.append(Util.getContentTypeString(getContentType()));

            // Append the live flag
            builder.append(",Live=");
            builder.append(getLiveFlag());

            // Append the Name
            builder.append(",Name=(");
            builder.append(Util.emptyIfNull(getName()));
            builder.append(")");

            // Append the Title
            builder.append(",Title=(");
            builder.append(Util.emptyIfNull(getTitle()));
            builder.append(")");

            // Append the VR360 Flag
            builder.append(",VR360=");
            builder.append(isVR360());

            // Append the ContentUri
            builder.append(",ContentUri=(");
            builder.append(Util.emptyIfNull(getContentUri()));
            builder.append(")");

            // Append the Content Source Id
            builder.append(",ContentSourceId=");
            builder.append(Util.emptyIfNull(getContentSourceId()));

            // Append the DRM
            builder.append(",DRM=(");
            // With no DRM set this prints "DRM=()". Both a missing DRM and a DRM with no fields
            // show an empty or near-empty section.
            builder.append(Util.emptyIfNull(getDrm() != null ? getDrm().toString() : ""));
            builder.append(")");

            // Append the Bitrates
            builder.append(",Bitrates=");
            builder.append("(Max=");
            builder.append(maxBitrate);
            builder.append(",Min=");
            builder.append(minBitrate);
            builder.append(",Start=");
            builder.append(startBitrate);
            builder.append(",Current=");
            builder.append(currentBitrate);
            builder.append(")");

            // Append the Playing Flag
            builder.append(",IsPlaying=");
            builder.append(isPlaying());

            // Append the Player Position
            builder.append(",PlayerPosition=");
            builder.append(getPlayerPosition());

            // Append the Ad Flag
            builder.append(",IsAd=");
            builder.append(getAdFlag());

            // Append the Initialized Flag
            builder.append(",IsInitialized=");
            builder.append(getInitialized());

            // Append the Current Ad
            if (getVideoAd() != null) {
                builder.append(",CurrentAd=(");
                builder.append(getVideoAd().toString());
                builder.append(")");
            } else {
                builder.append(",CurrentAd=(null)");
            }

            // Append the AutoPlay Flag
            builder.append(",IsAutoPlay=");
            builder.append(isAutoPlay());

            // Append the Offline Playback Flag
            builder.append(",IsOfflinePlayback=");
            builder.append(isOfflinePlayback());

            // Append the Offline Download Flag
            builder.append(",IsOfflineDownload=");
            builder.append(isOfflineDownload());

            // Append the OnlineDrmKeys Flag
            builder.append(",IsOnlineDrmKeys=");
            builder.append(isOnlineDrmKeys());

            // Append the Local Asset Flag
            builder.append(",IsLocalAsset=");
            builder.append(isLocalAssetFlag());

            // Append the Ad List
            if (getAdList() != null) {
                builder.append(",AdList=[");
                // Null entries print as "(null)" rather than being skipped, so the count of
                // entries matches the list size.
                for (VideoAd item: getAdList()) {
                    if (item != null) {
                        builder.append("(");
                        builder.append(item);
                        builder.append(")");
                    } else {
                        builder.append("(null)");
                    }
                }
                builder.append("]");
            }

            // Append the Closed Caption Map
            if (getClosedCaptionUriMap() != null) {
                builder.append(",CaptionUri=[");
                for (String key: getClosedCaptionUriMap().keySet()) {
                    builder.append("(Language=");
                    builder.append(key);
                    builder.append(",Uri=(");
                    builder.append(getClosedCaptionUri(key));
                    builder.append("))");
                }
                builder.append("]");
            }

            // Append the Parameter Map
            if (getParameters() != null) {
                builder.append(",Parameters=[");
                for (String key: getParameters().keySet()) {
                    builder.append("(Name=(");
                    builder.append(key);
                    builder.append("),Value=(");
                    builder.append(getParameters().get(key));
                    builder.append(")");
                }
                builder.append("]");
            }

            // Append the Custom Metadata Map
            if (getCustomMetadata() != null) {
                builder.append(",CustomParameters=[");
                for (String key: getCustomMetadata().keySet()) {
                    builder.append("(Name=(");
                    builder.append(key);
                    builder.append("),Value=(");
                    builder.append(getCustomMetadata(key));
                    builder.append(")");
                }
                builder.append("]");
            }

            // Append the Metadata.
            Map<Integer, Object> map = getMetadata(Util.getInternalMethodKeyTag());
            if (map != null) {
                builder.append(",Metadata=[");
                for (Integer key : map.keySet()) {
                    String stringKey = "";
                    // Keys not listed here still print their value, but with an empty name.
                    switch (key) {
                        case 1000: {
                            stringKey = "BUFFERED_DURATION";
                            break;
                        }
                        case 401: {
                            stringKey = "VIDEO_BITRATE";
                            break;
                        }
                        case 402: {
                            stringKey = "CALC_BITRATE";
                            break;
                        }
                        case 403: {
                            stringKey = "DROPPED_FRAMES";
                            break;
                        }
                        case 404: {
                            stringKey = "STATE_CHANGES";
                            break;
                        }
                        case 405: {
                            stringKey = "STATE";
                            break;
                        }
                        case 406: {
                            stringKey = "AUTO_RELOAD_COUNT";
                            break;
                        }
                        case 408: {
                            stringKey = "DIMENSIONS";
                            break;
                        }
                        case 409: {
                            stringKey = "TIME_TO_FIRST_FRAME";
                            break;
                        }
                        case 410: {
                            stringKey = "RESUME_POSITION";
                            break;
                        }
                        case 411: {
                            stringKey = "FRAME_COUNT";
                            break;
                        }
                        case 412: {
                            stringKey = "BUFFERED_PERCENT";
                            break;
                        }
                        case 413: {
                            stringKey = "VIDEO_CODEC";
                            break;
                        }
                        case 414: {
                            stringKey = "AUDIO_CODEC";
                            break;
                        }
                        case 415: {
                            stringKey = "CPU_USAGE";
                            break;
                        }
                        case 416: {
                            stringKey = "SEGMENT_COUNT";
                            break;
                        }
                        case 417: {
                            stringKey = "SEGMENT_LOAD_TIME";
                            break;
                        }
                        case 418: {
                            stringKey = "RESOURCE_PROVIDER_LOAD_TIME";
                            break;
                        }
                        case 419: {
                            stringKey = "CONNECTION_POOL_EVICT_COUNT";
                            break;
                        }
                        case 420: {
                            stringKey = "AUDIO_BITRATE";
                            break;
                        }
                        case 421: {
                            stringKey = "BUFFERING_COUNT";
                            break;
                        }
                        case 423: {
                            stringKey = "BUFFERING_TIME";
                            break;
                        }
                        case 422: {
                            stringKey = "NETWORK_REQUEST_TIME";
                            break;
                        }
                        case 605: {
                            stringKey = "TOTAL_TIME";
                            break;
                        }
                        case 604: {
                            stringKey = "INIT_TIME";
                            break;
                        }
                        case 602: {
                            stringKey = "POSITION";
                            break;
                        }
                        case 600: {
                            stringKey = "PAUSE_DURATION";
                            break;
                        }
                        case 601: {
                            stringKey = "SEEK_DURATION";
                            break;
                        }
                        case 603: {
                            stringKey = "PAUSE_TIME";
                            break;
                        }
                        case 608: {
                            stringKey = "SELECTED_TRACKS";
                            break;
                        }
                        case 609: {
                            stringKey = "FRAME_RATE";
                            break;
                        }
                        case 610: {
                            stringKey = "BYTES_LOADED";
                            break;
                        }
                        case 900: {
                            stringKey = "PID";
                            break;
                        }
                        case 901: {
                            stringKey = "USER_AGENT";
                            break;
                        }
                        case 903: {
                            stringKey = "RESOURCE_PROVIDER";
                            break;
                        }
                        case 902: {
                            stringKey = "NETWORK_STATE";
                            break;
                        }
                        case 501: {
                            stringKey = "MEMORY_USAGE";
                            break;
                        }
                        case 703: {
                            stringKey = "VR360_3D";
                            break;
                        }
                        case 200: {
                            stringKey = "AD_PODS";
                            break;
                        }
                        case 202: {
                            stringKey = "AD_ONLY";
                            break;
                        }
                        case 400: {
                            stringKey = "PLAYBACK_TYPE";
                        }
                    }
                    builder.append("(Name=");
                    builder.append(stringKey);
                    builder.append(",Value=");
                    builder.append(getMetadata(key));
                }
                builder.append("]");
            }

            return builder.toString();
        }
    }
}
