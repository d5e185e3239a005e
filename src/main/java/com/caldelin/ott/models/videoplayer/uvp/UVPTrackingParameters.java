/*
 * Fills caller-supplied maps with playback metadata for several analytics integrations: Adobe
 * media tracking, comScore, Mux and Nielsen. Each setter reads the current CNBVideoItem plus
 * app-wide TrackingUtils values, builds keys prefixed context. or data., and writes them into the
 * given map, replacing any entries with the same key. The video item must be set through
 * setCurrentVideoItem first. Without it, setAdobeMediaParams logs and writes nothing, while the
 * other three dereference it directly and throw NullPointerException. setPageViewGuid should be
 * called before setMuxParams, or the user id entry is null.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;

import com.adobe.mobile.Visitor;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoTrackingData;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.models.tracking.TrackingUtils;
import com.caldelin.ott.models.utils.DateUtils;
import com.comscore.Analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UVPTrackingParameters {
    private static final String AD_LOAD_TYPE_DAI = "2";
    /**
     * Set in the static block from the comScore library version when the class loads.
     */
    private static final String COMSCORE_NS_AP_SV_VALUE;
    private static final String COMSCORE_NS_ST_EN_VALUE = "";
    private static final String COMSCORE_NS_ST_PU_VALUE = "CBS News";
    private static final String COMSCORE_NS_ST_SN_VALUE = "";
    private static final String MEDIA_MODULE_TYPE_ADS = "ads";
    private static final String MEDIA_MODULE_TYPE_DVR = "dvr";
    private static final String MEDIA_MODULE_TYPE_LIVE = "live";
    private static final String MEDIA_MODULE_TYPE_VOD = "vod";
    private static final String MEDIA_VIEW_MODE_FULL_SCREEN = "full";
    /**
     * Chosen once at class load from CNCDeviceUtil.isFireTV(); it replaces the site hierarchy for
     * ad streams.
     */
    private static final String SITE_HIER_ADS;
    private static final String TAG;
    private static final int UVP_SESSION_MEDIA_AUTO_PLAY_KEY = 10004;
    private static final int UVP_SESSION_MEDIA_VIEW_MODE_KEY = 10003;
    private static final int UVP_SESSION_PAGE_NAME_KEY = 10001;
    private static final int UVP_SESSION_SCREEN_NAME_KEY = 10002;
    private Context mContext;
    private String mPlayerId;
    private String pageViewGuid;
    private CNBVideoItem videoItem;

    static {
        TAG = "UVPTrackingParameters";
        String siteHierAds;
        if (CNCDeviceUtil.isFireTV()) {
            siteHierAds = "firetv|ads";
        } else {
            siteHierAds = "androidtv|ads";
        }

        SITE_HIER_ADS = siteHierAds;
        COMSCORE_NS_AP_SV_VALUE = Analytics.getVersion();
    }

    /**
     * Keeps the context for the touch check in setAdobeMediaParams.
     */
    UVPTrackingParameters(Context mContext, String mPlayerId) {
        this.mContext = mContext;
        this.mPlayerId = mPlayerId;
    }

    /**
     * Writes the marketing cloud id under config.mid. It then builds separate context and data
     * maps and flattens them into params with context. and data. prefixes, and finally adds an
     * unprefixed mediaId.
     */
    void setAdobeMediaParams(Map<String, Object> params) {
        CNBVideoItem videoItem = this.videoItem;
        if (videoItem == null) {
            LogUtils.d(TAG, "setAdobeMediaParams, videoItem is NULL!! ");
        } else {
            String title = videoItem.getItemTitle();
            String videoType = this.videoItem.getVideoType().toString();
            // For a live stream whose title matches that placeholder case-insensitively, a fixed
            // ad-break title is sent instead; the comparison on videoType itself is
            // case-sensitive.
            if (videoType.equals("live") && title != null && title.equalsIgnoreCase("we'll be right back")) {
                title = "CBSN Adbreak";
            }

            Map userInfo = this.videoItem.getUserInfo();
            if (userInfo != null) {
                StringBuilder userInfoLog = new StringBuilder();
                userInfoLog.append("userInfo=");
                userInfoLog.append(userInfo.toString());
                LogUtils.d(TAG, userInfoLog.toString());
            }

            boolean isBelsarioVideoStart;
            // The stored value is cast to Boolean and unboxed, so it must be a non-null Boolean or
            // this line throws.
            if (userInfo != null && userInfo.containsKey("isBelsarioVideoStart")) {
                isBelsarioVideoStart = (Boolean)userInfo.get("isBelsarioVideoStart");
            } else {
                isBelsarioVideoStart = false;
            }

            params.put("config.mid", Visitor.getMarketingCloudId());
            HashMap contextParams = new HashMap();
            HashMap dataParams = new HashMap();
            dataParams.put("playerName", UVPAPI.getVersion());
            dataParams.put("category", "news");
            dataParams.put("mediaId", this.videoItem.getMpxRefId());
            dataParams.put("videoTitle", title);
            contextParams.put("siteHier", TrackingUtils.getCurrentSiteHeir());
            dataParams.put("streamType", videoType);
            // Ad streams replace the site hierarchy just taken from TrackingUtils with the
            // device-specific ads value.
            if ("ads".equals(videoType)) {
                contextParams.put("siteHier", SITE_HIER_ADS);
            }

            dataParams.put("duration", Long.toString(this.videoItem.getDuration()));
            String pageName;
            // The title is lowercased after any ad-break substitution, so Evening Report gives
            // /segment/evening report. A null title gives segment/NA, without a leading slash.
            if (title != null) {
                StringBuilder pageNameBuilder = new StringBuilder();
                pageNameBuilder.append("/segment/");
                pageNameBuilder.append(title.toLowerCase());
                pageName = pageNameBuilder.toString();
            } else {
                pageName = "segment/NA";
            }

            contextParams.put("pageName", pageName);
            contextParams.put("screenName", pageName);
            contextParams.put("mediaViewMode", "full");
            contextParams.put("mediaAutoPlay", "false");
            contextParams.put("pageType", TrackingUtils.getCurrentPageType());
            contextParams.put("siteSection", TrackingUtils.getCurrentSiteSection());
            contextParams.put("mediaEditionId", "us");
            contextParams.put("mediaDistNetwork", "can");
            contextParams.put("articleId", this.videoItem.getId());
            contextParams.put("articleTitle", this.videoItem.getItemTitle());
            contextParams.put("articleType", "content_video");
            contextParams.put("adLoadType", "2");
            contextParams.put("topicPrimaryId", this.videoItem.getTopicId());
            contextParams.put("duration", Long.toString(this.videoItem.getDuration()));
            contextParams.put("inbuilt.duration", Long.toString(this.videoItem.getDuration()));
            // tv is true when UVPUtil reports no touch support.
            contextParams.put("tv", String.valueOf(!UVPUtil.isTouchEnabled(this.mContext)));
            contextParams.put("pe", "ms_s");
            contextParams.put("trackingServiceVersion", UVPAPI.getVersion());
            contextParams.put("isBelsarioVideoStart", String.valueOf(isBelsarioVideoStart));
            contextParams.put("contentType", videoType);
            // Push-alert fields are copied only when trackPushAlertSelect is present; the others
            // are null if userInfo lacks them.
            if (userInfo != null && userInfo.containsKey("trackPushAlertSelect")) {
                contextParams.put("trackPushAlertSelect", userInfo.get("trackPushAlertSelect"));
                contextParams.put("pushAlertCode", userInfo.get("pushAlertCode"));
                contextParams.put("pushAlertTitle", userInfo.get("pushAlertTitle"));
                contextParams.put("pushAlertPosition", userInfo.get("pushAlertPosition"));
                contextParams.put("channelNames", userInfo.get("channelNames"));
            }

            String optimizelyExp = CNBTrackingInfo.getFusionOptimizely();
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("setAdobeHeartbeatParams optimizelyExp = ");
            logBuilder.append(optimizelyExp);
            LogUtils.d(TAG, logBuilder.toString());
            // Skips a null or empty experiment string so no empty entry is sent.
            if (optimizelyExp != null && !optimizelyExp.equals("")) {
                contextParams.put("optimizelyExp", optimizelyExp);
            }

            // Common parameters are merged last, so they replace any context entry with the same
            // key set above.
            contextParams.putAll(TrackingUtils.getCommonTrackingParameters());
            Iterator iterator = contextParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                StringBuilder keyBuilder = new StringBuilder();
                keyBuilder.append("context.");
                keyBuilder.append((String)entry.getKey());
                // Each value is cast to String, so a non-String value, such as a userInfo entry,
                // throws ClassCastException; null values pass through.
                params.put(keyBuilder.toString(), (String)entry.getValue());
            }

            iterator = dataParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                StringBuilder keyBuilder = new StringBuilder();
                keyBuilder.append("data.");
                keyBuilder.append((String)entry.getKey());
                params.put(keyBuilder.toString(), (String)entry.getValue());
            }

            // Written unprefixed in addition to data.mediaId.
            params.put("mediaId", this.videoItem.getMpxRefId());
            String tag = TAG;
            logBuilder = new StringBuilder();
            logBuilder.append("setAdobeMediaParams : context params=");
            logBuilder.append(contextParams);
            LogUtils.d(tag, logBuilder.toString());
            logBuilder = new StringBuilder();
            logBuilder.append("  --  data params=");
            logBuilder.append(dataParams);
            LogUtils.d(tag, logBuilder.toString());
        }
    }

    /**
     * Adds comScore context and data entries to params and needs the video item to be set.
     */
    void setComscoreParams(Map<String, Object> params, CNBVideoTrackingData.Comscore comscore) {
        HashMap comscoreMetaData = new HashMap();
        String title = this.videoItem.getItemTitle();
        this.videoItem.getId();
        String c4;
        String programTitle;
        String nsStSt;
        String c6;
        if (comscore != null) {
            c4 = comscore.getC4();
            String rawC6 = comscore.getC6();
            // A null or empty C6 is sent as the literal *null. When no comscore object is given at
            // all, C4 and C6 are stored as real nulls instead.
            if (rawC6 != null && !rawC6.isEmpty()) {
                c6 = rawC6;
            } else {
                c6 = "*null";
            }

            nsStSt = comscore.getNs_st_st();
            programTitle = comscore.getNs_st_pr();
        } else {
            nsStSt = null;
            programTitle = null;
            c6 = null;
            c4 = null;
        }

        // Falls back to the video item's topic name when the program title is null or empty,
        // including when comscore is null.
        if (programTitle == null || programTitle.isEmpty()) {
            programTitle = this.videoItem.getTopicName();
        }

        comscoreMetaData.put("context.c4", c4);
        comscoreMetaData.put("context.c6", c6);
        // ns_st_st is added only when non-empty, so an earlier value under that key in params is
        // left in place.
        if (nsStSt != null && !nsStSt.isEmpty()) {
            comscoreMetaData.put("context.ns_st_st", nsStSt);
        }

        comscoreMetaData.put("data.partner", "CBS News");
        comscoreMetaData.put("data.seasonNumber", "");
        comscoreMetaData.put("data.episodeNumber", "");
        comscoreMetaData.put("data.seriesTitle", programTitle);
        comscoreMetaData.put("data.episodeTitle", title);
        params.putAll(comscoreMetaData);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("setComscoreParams comscoreMetaData = ");
        logBuilder.append(comscoreMetaData);
        LogUtils.d(TAG, logBuilder.toString());
    }

    void setCurrentVideoItem(CNBVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    /**
     * The live flag compares the video type with live exactly, so any other casing counts as not
     * live.
     */
    void setMuxParams(Map<String, Object> params, String version) {
        HashMap muxParams = new HashMap();
        String title = this.videoItem.getItemTitle();
        String videoType = this.videoItem.getVideoType().toString();
        if (videoType.equals("live")) {
            muxParams.put("data.isLive", "true");
        } else {
            muxParams.put("data.isLive", "false");
        }

        muxParams.put("context.dev", "false");
        // Null unless setPageViewGuid was called.
        muxParams.put("context.userId", this.pageViewGuid);
        muxParams.put("data.pageType", TrackingUtils.getCurrentPageType());
        // Overwrites the page type stored just above, so data.pageType ends up holding the video
        // type.
        muxParams.put("data.pageType", videoType);
        muxParams.put("context.playerVersion", UVPAPI.getVersion());
        muxParams.put("data.playerVersion", UVPAPI.getVersion());
        muxParams.put("context.playerName", TrackingUtils.getMuxPlayerName());
        muxParams.put("context.platform", TrackingUtils.getBrandPlatformId());
        muxParams.put("context.version", version);
        muxParams.put("data.videoId", this.videoItem.getMpxRefId());
        muxParams.put("data.mediaId", this.videoItem.getMpxRefId());
        muxParams.put("data.name", title);
        muxParams.put("data.mediaTitle", title);
        // Sent in milliseconds as a string, the item duration times 1000, so 90 becomes 90000.
        muxParams.put("data.durationMs", Long.toString(this.videoItem.getDuration() * 1000L));
        params.putAll(muxParams);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("setMuxParams muxParams = ");
        logBuilder.append(muxParams);
        LogUtils.d(TAG, logBuilder.toString());
    }

    /**
     * Unlike the other setters, this writes straight into params with no intermediate map.
     */
    public void setNielsenParam(Map<String, Object> params, CNBVideoTrackingData.Comscore comscore) {
        String channelSlug;
        // Rundown items use their channel slug and others their own slug; the slug only matters
        // for live and dvr streams below.
        if (this.videoItem.isRundownItem()) {
            channelSlug = this.videoItem.getChannelSlug();
        } else {
            channelSlug = this.videoItem.getSlug();
        }

        this.videoItem.getDuration();
        Boolean fullEpisode = this.videoItem.isFullEpisode();
        boolean isFullEpisode = true;
        if (fullEpisode == null || !fullEpisode.booleanValue()) {
            isFullEpisode = false;
        }

        new HashMap();
        String videoType = this.videoItem.getVideoType().toString();
        String timezone;
        // Only a three-character timezone is passed to the air-date helper; anything else, null
        // included, becomes UTC.
        if (this.videoItem.getTimezone() != null && this.videoItem.getTimezone().length() == 3) {
            timezone = this.videoItem.getTimezone();
        } else {
            timezone = "UTC";
        }

        String programTitle;
        if (comscore != null) {
            programTitle = comscore.getNs_st_pr();
        } else {
            programTitle = null;
        }

        if (programTitle == null || programTitle.isEmpty()) {
            programTitle = this.videoItem.getTopicName();
        }

        params.put("context.appVersion", AppSettings.getAppInfo());
        params.put("context.isDTVR", "na");
        params.put("context.nielsenAssetId", this.videoItem.getSubscribeId());
        String airDate = DateUtils.getNielsenAirDate(this.videoItem.getPublishedDate(), timezone);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(" setNielsenParam() videoType = ");
        logBuilder.append(videoType);
        logBuilder.append("  programTitle=");
        logBuilder.append(programTitle);
        logBuilder.append(", airDate = ");
        logBuilder.append(airDate);
        LogUtils.d(TAG, logBuilder.toString());
        // Full-episode VOD is reported with its own content type; a null full-episode flag counts
        // as false.
        if ("vod".equalsIgnoreCase(videoType) && isFullEpisode) {
            videoType = "vod:fullepisode";
        }

        boolean isLive;
        if ("live".equalsIgnoreCase(videoType)) {
            isLive = true;
        } else {
            isLive = false;
        }

        String contextAirDate;
        // Live streams send an empty air date, while dvr and all other types send the computed
        // one.
        if (isLive) {
            contextAirDate = "";
        } else {
            contextAirDate = airDate;
        }

        params.put("context.airDate", contextAirDate);
        params.put("context.mediaContentType", videoType);
        String segB;
        // Types other than live and dvr get a fixed segB and the program title unchanged. Live and
        // dvr derive segB from the channel slug and append a suffix to the program.
        if (!"live".equalsIgnoreCase(videoType) && !"dvr".equalsIgnoreCase(videoType)) {
            segB = "CaldeLin.com";
            params.put("context.program", programTitle);
        } else {
            String defaultSegB = "Channel_CBSN";
            String channelSegB = defaultSegB;
            // The slug checks run in order, so a slug matching several markers takes the first. A
            // null slug keeps the default channel.
            if (channelSlug != null) {
                if (channelSlug.contains("cbs-sports")) {
                    channelSegB = "Channel_CBS Sports HQ";
                } else if (channelSlug.contains("et-live")) {
                    channelSegB = "Channel_ET Live";
                } else {
                    channelSegB = defaultSegB;
                    if (channelSlug.contains("local")) {
                        StringBuilder localBuilder = new StringBuilder();
                        localBuilder.append("Channel_CBSN Local");
                        String suffix;
                        // The local suffix drops the first four characters of the program title,
                        // so ABCD Metro leaves " Metro" after the local label. A title of four
                        // characters or fewer adds nothing.
                        if (programTitle != null && programTitle.length() >= 4) {
                            suffix = programTitle.substring(4);
                        } else {
                            suffix = "";
                        }

                        localBuilder.append(suffix);
                        channelSegB = localBuilder.toString();
                    }
                }
            }

            StringBuilder programBuilder = new StringBuilder();
            // A null programTitle is appended as the text null by StringBuilder.
            programBuilder.append(programTitle);
            programBuilder.append(" on CBSN");
            params.put("context.program", programBuilder.toString());
            segB = channelSegB;
        }

        params.put("context.segB", segB);
        String tag = TAG;
        StringBuilder metadataLog = new StringBuilder();
        metadataLog.append("setNielsenParam metadata = ");
        metadataLog.append(params.toString());
        LogUtils.d(tag, metadataLog.toString());
    }

    void setPageViewGuid(String pageViewGuid) {
        this.pageViewGuid = pageViewGuid;
    }
}
