/*
 * Collects playback and ad state from the UVPAPI and PlaybackManager singletons into parameter
 * maps for analytics trackers, and turns tracker names into class names before asking UVPAPI to
 * enable them. initParamMaps first fills the data map with player state through
 * populateInternalValues. It then sorts tracking-configuration entries into the config, context
 * and data maps by key prefix, and finally adds fixed context values. setAdMetadata adds per-ad
 * fields to the same data map, and remapParameterNames rewrites all-caps keys into camel case.
 * Every player query is keyed by the tag string, which identifies the player instance.
 */
package com.galsavio.android.uvp.tracking;

import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.track.dao.TrackerInitializerInterface;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class that is looked up when initializing trackers. This class provides a convenient central location
 * to provide api methods that can be leveraged by multiple different trackers.
 */
public class TrackingInitializer implements TrackerInitializerInterface {
    /**
     * Joined with a fixed version number in populateInternalValues to form the
     * "trackingModule.version" data value.
     */
    public static final String PREFIX_TRACKING_VERSION_TAG = "AVIA-Tracking_";
    public static final String PRIORITY_FIELD = "trackerCommands.runInMainThread";
    public static final String NIELSEN_SDK_KEY = "nielsenSdk";
    public static final String NIELSEN_OPT_OUT_URL_KEY = "nielsenOptOutUrl";
    public static final String CONFIG_FIELD_PREFIX = "config.";
    public static final String DATA_FIELD_PREFIX = "data.";
    public static final String CONTEXT_FIELD_PREFIX = "context.";
    /**
     * initialize appends this to each tracker name to form its class name, so "Mux" becomes
     * "MuxTracking".
     */
    private static final String CLASS_NAME_SUFFIX = "Tracking";

	//list of tracker names that get initialized when initialize is called with no parameters
    private static final List<String> trackers = Arrays.asList(new String[]
			{"Adobe",
            "Comscore",
            "Conviva",
            "KantarBARB",
            "Moat",
            "Mux",
            "Nielsen",
            "Weltazo",
            "Sparrow",
            "Vast",
            "Youbora"});

    /**
     * Returns the input unchanged if it already contains an underscore. Otherwise every uppercase
     * letter becomes an underscore followed by its lowercase form, so "adPodType" gives
     * "ad_pod_type" and "AdId" gives "_ad_id". A null input throws at the contains call.
     */
    public static String ConvertCamelCaseToUnderScore(String camelCase) {
        if(camelCase.contains("_")) {
            return camelCase;
        }
        StringBuilder builder = new StringBuilder();
        char cur;
        for(int i = 0; i < camelCase.length(); i++) {
            cur = camelCase.charAt(i);
            if(Character.isUpperCase(cur)) {
                builder.append("_");
                cur = Character.toLowerCase(cur);
            }
            builder.append(cur);
        }

        return builder.toString();
    }

    public static void initParamMaps(String tag,
    								 Map<String, Object> qcParams,
                                     Map<String, Object> configParams,
                                     Map<String, Object> contextParams,
                                     Map<String, Object> dataParams) {
        // Internal values go in first, so any qcParams key that lands in dataParams with the same
        // name overwrites the player-derived value.
        populateInternalValues(tag, dataParams);

        for(String key: qcParams.keySet()){
            // Strips everything up to and including the first dot, so "config.account" becomes
            // "account". This stripped key is only used for the three known prefixes.
            String modKey = key.substring(key.indexOf(".")+1);
            if(key.startsWith(CONFIG_FIELD_PREFIX)) {
                configParams.put(modKey, qcParams.get(key));
            } else if(key.startsWith(CONTEXT_FIELD_PREFIX)) {
                contextParams.put(modKey, qcParams.get(key));
            } else if(key.startsWith(DATA_FIELD_PREFIX)) {
                dataParams.put(modKey, qcParams.get(key));
            } else {
                // Keys without a known prefix are copied whole into all three maps, including
                // dotted keys such as "foo.bar".
                configParams.put(key, qcParams.get(key));
                contextParams.put(key, qcParams.get(key));
                dataParams.put(key, qcParams.get(key));
            }
        }
        // These fixed context entries are written after the loop, so they replace any qcParams
        // entries with the same names.
        contextParams.put("emptyValue", "");
        contextParams.put("spaceValue", " ");
        contextParams.put("epochTime", System.currentTimeMillis());
        contextParams.put("uuId", UVPAPI.getInstance().getUUId().toString());
    }

    /**
     * Checks whether the key "section.key" is defined in the tracking configuration.
     *
     * @param tag
     * @param sectionCategory
     * @param section
     * @param key
     * @return true if the field exists in the tracking configuration
     */
    public static boolean isDefinedInConfig(String tag,
                                            String sectionCategory,
                                            String section,
                                            String key) {
        // Matches the joined string "section.key" against the returned key collection; for section
        // "config" and key "account" it looks for "config.account". sectionCategory is used only
        // to select that collection.
        return UVPAPI.getInstance().getTrackingConfigurationKeys(tag, sectionCategory, section).contains(section + "." + key);
    }

    /**
     * Some tracking fields will be a runtime flag that is read from the tracking configuration
     * @param tag
     * @param section
     * @param key
     * @return the value at the designated location within the tracking configuration, otherwise false if not found or false if the returned value was falsey
     * (ie. only 'true' results in the boolean being true everything else returns false)
     */
    public static boolean getFieldFlag(String tag,
                                            String section,
                                            String key) {
        // Passing null as the default means a missing field yields null here, which leaves the
        // result false.
        Value value = UVPAPI.getInstance().getTrackingConfigurationValue(tag, section, key, null);
        boolean result = false;
        if (value != null) {
            // Check if it's already a boolean.
            if (value.getValue() instanceof Boolean) {
                result = (Boolean) value.getValue();
            } else {
                // Try to get the string representation.
                try {
                    // The value is turned into a string first, and parseBoolean accepts only
                    // "true" in any letter case. So "TRUE" gives true, while "1" or "yes" give
                    // false.
                    result = Boolean.parseBoolean( value.getValue() + "");
                } catch (Exception e) {
                    // If it didn't work out, then default.
                    result = false;
                }
            }
        }
        return result;
    }

    public static void populateInternalValues(String tag, Map<String, Object> dataParams) {
        UVPAPI api = UVPAPI.getInstance();
        dataParams.put("playerVersion", UVPAPI.getVersion());
        dataParams.put("trackingModule.version", PREFIX_TRACKING_VERSION_TAG + "4.5.6");
        dataParams.put("streamId", api.getStreamId(tag));
        dataParams.put("adStitcher", api.isSSAI(tag));
        dataParams.put("isLive", api.isLive(tag));
        dataParams.put("is360", api.isVR360(tag));
        dataParams.put("isAdHoliday", api.isAdHoliday(tag));
        dataParams.put("isLiveEdge", api.isAtLiveEdge(tag));
        dataParams.put("isAutoPlay", api.isAutoPlay(tag));
        dataParams.put("isBackground", api.isBackgrounded(tag));
        dataParams.put("isCaptions", api.isCaptionsEnabled(tag));
        dataParams.put("isDVR", api.isDVR(tag));
        dataParams.put("isAd", api.isInAd(tag));
        dataParams.put("isAdPod", api.isInAdPod(tag));
        dataParams.put("isLocalAsset", api.isLocalAsset(tag));
        dataParams.put("isOffline", api.isOfflinePlayback(tag));
        dataParams.put("isSeekable", api.isSeekable(tag));
        dataParams.put("isDebug", api.isDebugMode());
        // The DRM defaults are written before the resource lookup. They stay false and empty when
        // there is no resource, no DRM object, or a type code other than 1 to 3.
        dataParams.put("drmEnabled", false);
        dataParams.put("drmType", "");
        ResourceConfiguration rc = PlaybackManager.getInstance().getPlayListResource(tag);
        if(rc != null) {
            // metadata 607 holds the resume position
            Integer resume = (Integer)rc.getMetadata(Integer.valueOf(607));
            // A resume value of zero or more counts as resuming, so 0 gives true and -1 or a
            // missing value gives false.
            dataParams.put("isResume", resume != null && resume.intValue() > -1);
            VideoPlayer.VideoData.DRM drm = rc.getVideoData().getDrm();
            if(drm != null) {
                // Only type codes 1, 2 and 3 have names here. Any other code keeps the defaults
                // set above.
                switch(drm.getType()) {
                    case 3:
                        dataParams.put("drmType", "Clearkey");
                        dataParams.put("drmEnabled", true);
                        break;
                    case 2:
                        dataParams.put("drmType", "Playready");
                        dataParams.put("drmEnabled", true);
                        break;
                    case 1:
                        dataParams.put("drmType", "Widevine");
                        dataParams.put("drmEnabled", true);
                        break;
                }
            }
        } else {
            dataParams.put("isResume", false);
        }
        // When the player cannot report its mute state and throws, the data records not muted
        // instead of passing the exception on.
        try {
            dataParams.put("isMuted", api.isMuted(tag));
        } catch (UVPAPIException e) {
            dataParams.put("isMuted", false);
        }
    }

    /**
     * Builds a new map and leaves the input untouched. A key equal to its own uppercase form, such
     * as "AD_ID" or one with no letters, is passed through Util.convertToCamelCase with "_" as
     * separator. Other keys are copied as they are. If two keys end up with the same name, the one
     * iterated later wins, and HashMap iteration order is unspecified.
     */
    public static Map<String, Object> remapParameterNames(Map<String, Object> originalParams) {
        Map<String, Object> mappedParams = new HashMap<String, Object>();
        for (String key : originalParams.keySet()) {
            if(key.equals(key.toUpperCase())) {
                mappedParams.put(Util.convertToCamelCase(key, "_"), originalParams.get(key));
            } else {
                mappedParams.put(key, originalParams.get(key));
            }
        }
        return mappedParams;
    }

    public static void setAdMetadata(String tag,
                                     String id,
                                     String adUrl,
                                     Map<String, Object> configParams,
                                     Map<String, Object> contextParams,
                                     Map<String, Object> dataParams,
                                     VideoAd vAd) {
        // The pod label is derived only when the caller gives none. A pod type other than pre, mid
        // or post leaves id null, and adPodType is then stored as null.
        if(id == null) {
            switch (vAd.getAdPodType()) {
                case VideoAd.PREROLL: id = "PRE"; break;
                case VideoAd.MIDROLL: id = "MID"; break;
                case VideoAd.POSTROLL: id = "POST"; break;
            }
        }

        if(adUrl == null) {
            boolean ssai = UVPAPI.getInstance().isSSAI(tag);
            VideoPlayer.VideoData vd = Util.getVideoData(tag);
            // With server-side ad insertion, any available video data supplies the URL. Otherwise
            // the video data must also carry the ad flag. If neither holds, adUrl stays null.
            if (ssai ? vd != null : vd != null && vd.getAdFlag()) {
                adUrl = vd.getContentUri();
            }
        }

        dataParams.put("adTitle", vAd.getTitle());
        // Integer division by 1000 truncates, so a duration of 15500 is stored as 15.
        dataParams.put("adDuration", vAd.getDuration() / 1000L);
        dataParams.put("adCount", vAd.getTotalAds());
        dataParams.put("adId", vAd.getAdId());
        dataParams.put("adUrl", adUrl);
        dataParams.put("adDescription", vAd.getDescription());
        dataParams.put("adSystem", vAd.getAdSystem());
        dataParams.put("adCreativeId", vAd.getCreativeId());
        dataParams.put("advertiserName", vAd.getAdvertiserName());
        dataParams.put("adPodPosition", vAd.getPod());
        dataParams.put("adPositionInPod", vAd.getPodPos());
        dataParams.put("adPodType", id);
        dataParams.put("adPodDuration", vAd.getMaxDuration());
        // Each "first..." key is written only when its wrapper array is non-empty, so no null is
        // stored for it. A data map reused across ads keeps the previous ad's value for that key.
        if(vAd.getAdWrapperSystems() != null && vAd.getAdWrapperSystems().length > 0) {
            dataParams.put("firstAdSystem", vAd.getAdWrapperSystems()[0]);
        }
        if(vAd.getAdWrapperCreativeIds() != null && vAd.getAdWrapperCreativeIds().length > 0) {
            dataParams.put("firstAdCreativeId", vAd.getAdWrapperCreativeIds()[0]);
        }
        if(vAd.getAdWrapperIds() != null && vAd.getAdWrapperIds().length > 0) {
            dataParams.put("firstAdId", vAd.getAdWrapperIds()[0]);
        }
    }

    @Override
	public void initialize(String tag, String... trackingTools) {
        // Move from list to map of tracking names to class names.
		Map<String, String> trackingMap = new HashMap<String, String>();
		// Calling with no names enables every tracker in the built-in list.
		if (trackingTools.length == 0) {
            for (String track:trackers) {
				trackingMap.put(track, track + CLASS_NAME_SUFFIX);
			}
        } else {
            for (String track:trackingTools) {
                // The lookup is case-sensitive, and names not in the built-in list are dropped
                // silently. Duplicates collapse into one map entry. If every name is unknown, an
                // empty map is still passed to enableTrackers.
                if (trackers.contains(track)) {
					trackingMap.put(track, track + CLASS_NAME_SUFFIX);
                }
            }
        }
        UVPAPI.getInstance().enableTrackers(tag, trackingMap);
	}
	
}
