/*
 * Holds the metadata of one video ad: its pod, timing, position, click-through, skip rules, URLs
 * per type, companion ads, wrapper chain ids and an attached VideoAdTracking. Most fields are
 * written through setters that take a key and store the value only when that key equals
 * Util.getInternalMethodKeyTag(). The getters take no key, nor do a few mutators such as addAdUrl,
 * addTracking, setEnableUI and setForcedUI. makeCopy builds a detached copy: it copies companion
 * ads and tracking through their own makeCopy, clones the wrapper arrays, and marks the result so
 * that copying it again returns the same object. toString flattens the whole state into one
 * bracketed text line.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class VideoAd implements Serializable {

    /**
     * MIDROLL, POSTROLL, PREROLL and UNKNOWN are the values stored in adPodType through
     * setAdPodType; toString prints PRE, MID or POST for the first three and nothing for any other
     * value.
     */
    public static final int MIDROLL = 102;

    public static final int POSTROLL = 103;

    // AdPodType
    public static final int PREROLL = 101;

    public static final int UNKNOWN = 100;

    //
    // Members
    //

    private String adContentType;

    private String adCreativeAdId;

    private String adId;

    /**
     * Starts at 0, which matches none of the pod-type constants, until setAdPodType stores a
     * value.
     */
    private int adPodType;

    private String adSystem;

    /**
     * Holds one URL per integer type, and addAdUrl replaces an earlier URL of the same type. The
     * map itself is final, so makeCopy fills the copy's own map entry by entry.
     */
    private final Map<Integer, String> adUrlMap;

    private String advertiserName;

    /**
     * The three adWrapper arrays are stored as passed, without copying, and stay null until set;
     * makeCopy clones each non-null array so a copy does not share it.
     */
    private String[] adWrapperCreativeIds;

    private String[] adWrapperIds;

    private String[] adWrapperSystems;

    private boolean bumper;

    private String clickThrough;

    /**
     * Appended to by setCompanionAd; the field is final, so the list object is never replaced,
     * only filled.
     */
    private final List<CompanionAd> companionAds;

    private String creativeId;

    private String dealId;

    private String description;

    private long duration;

    private boolean enableUI;

    private boolean forcedUI;

    private int height;

    private boolean holidayFlag;

    /**
     * True only on objects built by makeCopy; it makes makeCopy on them return this instead of a
     * new copy.
     */
    private boolean isClone;

    private boolean linear;

    private int maxDuration;

    /**
     * Stays -1 until setNumber is called, as podPos does until setPodPos.
     */
    private int number;

    /**
     * Fixed at construction; no setter exists, and makeCopy passes it to the constructor.
     */
    private final int pod;

    private int podPos;

    private boolean playedFlag;

    private long startTime;

    /**
     * -1 means no offset was given; getSkipOffset then returns 5000 for a skippable ad.
     */
    private int skipOffset;

    private boolean skippableFlag;

    private String surveyUrl;

    private String title;

    private int totalAds;

    //
    // Tracking
    //

    private VideoAdTracking videoAdTracking;

    private String traffickingParameters;

    private String universalAdIdRegistry;

    private String universalAdIdValue;

    private int width;

    //
    // Constructor
    //

    public VideoAd(int pod, long startTime, long duration) {
        this.pod = pod;
        this.startTime = startTime;
        this.duration = duration;
        this.adUrlMap = new HashMap<>();
        // podPos, number and skipOffset start at -1 as a not-set marker, and title, adId and
        // clickThrough start empty rather than null. Every other reference field stays null until
        // its setter runs.
        this.podPos = -1;
        this.number = -1;
        this.videoAdTracking = null;
        this.clickThrough = "";
        this.playedFlag = false;
        this.skippableFlag = false;
        this.title = "";
        this.adId = "";
        this.skipOffset = -1;
        this.enableUI = true;
        this.forcedUI = false;
        this.isClone = false;
        this.companionAds = new ArrayList<>();
    }

    //
    // Internal Methods
    //

    public VideoAd makeCopy() {
        // A copy is never copied again: calling makeCopy on a copy returns the same instance, so
        // changes through either reference affect both.
        if (isClone) {
            return this;
        }

        // The constructor supplies pod, startTime and duration plus the defaults, which the
        // assignments below then overwrite field by field.
        VideoAd newVideoAd = new VideoAd(pod, startTime, duration);
        newVideoAd.isClone = true;

        newVideoAd.adContentType = adContentType;
        newVideoAd.adCreativeAdId = adCreativeAdId;
        newVideoAd.adId = adId;
        newVideoAd.adPodType = adPodType;

        newVideoAd.adSystem = adSystem;
        // Entries go into the copy's own map, so a later addAdUrl on either object does not show
        // in the other; the URL strings themselves are shared as immutable strings.
        for (Integer i : adUrlMap.keySet()) {
            newVideoAd.adUrlMap.put(i, adUrlMap.get(i));
        }
        newVideoAd.enableUI = enableUI;
        newVideoAd.forcedUI = forcedUI;
        newVideoAd.holidayFlag = holidayFlag;

        newVideoAd.advertiserName = advertiserName;

        // clone() gives each non-null array a new array holding the same elements; null stays
        // null.
        newVideoAd.adWrapperCreativeIds = adWrapperCreativeIds != null ? adWrapperCreativeIds.clone() : null;
        newVideoAd.adWrapperIds = adWrapperIds != null ? adWrapperIds.clone() : null;
        newVideoAd.adWrapperSystems = adWrapperSystems != null ? adWrapperSystems.clone() : null;

        newVideoAd.bumper = bumper;

        newVideoAd.clickThrough = clickThrough;
        newVideoAd.dealId = dealId;
        newVideoAd.creativeId = creativeId;
        newVideoAd.description = description;
        newVideoAd.duration = duration;

        // Each companion goes through CompanionAd.makeCopy, which returns a companion already
        // marked as a copy unchanged, so such entries end up shared between source and copy.
        for (CompanionAd c : companionAds) {
            newVideoAd.companionAds.add(c.makeCopy());
        }

        newVideoAd.height = height;
        newVideoAd.linear = linear;
        newVideoAd.maxDuration = maxDuration;
        newVideoAd.number = number;
        newVideoAd.playedFlag = playedFlag;
        newVideoAd.podPos = podPos;
        newVideoAd.skipOffset = skipOffset;
        newVideoAd.startTime = startTime;
        newVideoAd.skippableFlag = skippableFlag;
        newVideoAd.surveyUrl = surveyUrl;
        newVideoAd.title = title;
        newVideoAd.totalAds = totalAds;
        newVideoAd.traffickingParameters = traffickingParameters;
        newVideoAd.universalAdIdRegistry = universalAdIdRegistry;
        newVideoAd.universalAdIdValue = universalAdIdValue;
        newVideoAd.width = width;

        // Tracking is copied through VideoAdTracking.makeCopy, whose new map still points at the
        // source's per-type URL lists.
        newVideoAd.videoAdTracking = videoAdTracking != null ? videoAdTracking.makeCopy() : null;

        return newVideoAd;
    }

    /**
     * Each key-taking setter here follows one rule: the value is stored only when key equals
     * Util.getInternalMethodKeyTag(). Any other key is ignored without error, and a null key
     * throws NullPointerException from key.equals.
     */
    public void setAdPodType(String key, int adPodType) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adPodType = adPodType;
        }
    }

    public void setSkipOffset(String key, int skipOffset) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.skipOffset = skipOffset;
        }
    }

    /**
     * Changes only the flag; getSkipOffset reads it to choose between the stored offset and
     * Integer.MAX_VALUE.
     */
    public void setSkippable(String key, boolean skippableFlag) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.skippableFlag = skippableFlag;
        }
    }

    public void setAdId(String key, String adId) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adId = adId;
        }
    }

    public void setTitle(String key, String title) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.title = title;
        }
    }

    public void setPlayed(String key, boolean playedFlag) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.playedFlag = playedFlag;
        }
    }

    public void setHoliday(String key, boolean holidayFlag) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.holidayFlag = holidayFlag;
        }
    }

    public void setClickThrough(String key, String clickThrough) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.clickThrough = clickThrough;
        }
    }

    public void setNumber(String key, int number) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.number = number;
        }
    }

    public void setPodPos(String key, int podPos) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.podPos = podPos;
        }
    }

    /**
     * Changing startTime or duration moves getEndTime, which is computed from both on each call.
     */
    public void setStartTime(String key, long startTime) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.startTime = startTime;
        }
    }

    public void setDuration(String key, long duration) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.duration = duration;
        }
    }

    /**
     * Needs no key. A null URL is dropped and leaves any earlier URL for that type in place, while
     * a non-null URL replaces it.
     */
    public void addAdUrl(Integer adUrlType, String adUrl) {
        if (adUrl != null) {
            adUrlMap.put(adUrlType, adUrl);
        }
    }

    public void setAdCreativeAdId(String key, String adCreativeAdId) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adCreativeAdId = adCreativeAdId;
        }
    }

    /**
     * The array is kept by reference, so later writes to the caller's array show up here too.
     */
    public void setAdWrapperCreativeIds(String key, String[] adWrapperCreativeIds) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adWrapperCreativeIds = adWrapperCreativeIds;
        }
    }

    public void setAdWrapperSystems(String key, String[] adWrapperSystems) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adWrapperSystems = adWrapperSystems;
        }
    }

    public void setAdWrapperIds(String key, String[] adWrapperIds) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adWrapperIds = adWrapperIds;
        }
    }

    public void setCreativeId(String key, String creativeId) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.creativeId = creativeId;
        }
    }

    public void setDealId(String key, String dealId) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.dealId = dealId;
        }
    }

    public void setDescription(String key, String description) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.description = description;
        }
    }

    public void setHeight(String key, int height) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.height = height;
        }
    }

    public void setWidth(String key, int width) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.width = width;
        }
    }

    public void setSurveyUrl(String key, String surveyUrl) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.surveyUrl = surveyUrl;
        }
    }

    public void setTraffickingParameters(String key, String traffickingParameters) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.traffickingParameters = traffickingParameters;
        }
    }

    public void setUniversalAdIdRegistry(String key, String universalAdIdRegistry) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.universalAdIdRegistry = universalAdIdRegistry;
        }
    }

    public void setUniversalAdIdValue(String key, String universalAdIdValue) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.universalAdIdValue = universalAdIdValue;
        }
    }

    public void setLinear(String key, boolean linear) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.linear = linear;
        }
    }

    public void setAdSystem(String key, String adSystem) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adSystem = adSystem;
        }
    }

    public void setAdvertiserName(String key, String advertiserName) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.advertiserName = advertiserName;
        }
    }

    public void setAdContentType(String key, String adContentType) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.adContentType = adContentType;
        }
    }

    public void setMaxDuration(String key, int maxDuration) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.maxDuration = maxDuration;
        }
    }

    public void setTotalAds(String key, int totalAds) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.totalAds = totalAds;
        }
    }

    public void setBumper(String key, boolean bumper) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            this.bumper = bumper;
        }
    }

    /**
     * Adds a new CompanionAd on every call instead of replacing one, so two calls with the same
     * values give two entries. A null type or apiFramework is stored as an empty string, but
     * srcUrl is kept as passed.
     */
    public void setCompanionAd(String key, String srcUrl, String type, int width, int height, String apiFramework) {
        if (key.equals(Util.getInternalMethodKeyTag())) {
            companionAds.add(new CompanionAd(srcUrl, type == null ? "" : type, width, height, apiFramework == null ? "" : apiFramework));
        }
    }

    //
    // Overrides
    //

    @Override
    public String toString() {
        // Values are appended in a fixed order as Name=value pieces, with text values wrapped in
        // parentheses.
        StringBuilder ad = new StringBuilder();

        ad.append("Type=");
        // There is no default case, so an adPodType of 0 or UNKNOWN leaves Type= with nothing
        // after it.
        switch (getAdPodType()) {
            case PREROLL:
                ad.append("PRE");
                break;
            case MIDROLL:
                ad.append("MID");
                break;
            case POSTROLL:
                ad.append("POST");
                break;
        }
        ad.append(",StartTime=");
        ad.append(getStartTime());
        ad.append(",Duration=");
        ad.append(getDuration());
        ad.append(",PodPosition=");
        ad.append(getPodPos());
        ad.append(",AdNumber=");
        ad.append(getNumber());
        ad.append(",IsPlayed=");
        ad.append(isPlayed());
        ad.append(",IsHoliday=");
        ad.append(isHoliday());
        ad.append(",Title=(");
        ad.append(getTitle());
        ad.append("),AdId=(");
        ad.append(getAdId());
        ad.append("),ClickThrough=(");
        ad.append(getClickThrough());
        ad.append("),Skippable=");
        ad.append(isSkippable());
        ad.append(",SkipOffset=");
        // Prints getSkipOffset, not the raw field. A non-skippable ad therefore shows
        // Integer.MAX_VALUE (2147483647), and a skippable one with no offset shows 5000.
        ad.append(getSkipOffset());

        // getAdUrls returns the final map, so this block is always written, as AdUrls=[] when no
        // URL was added.
        if (getAdUrls() != null) {
            ad.append(",AdUrls=[");
            for (Integer urlType : getAdUrls().keySet()) {
                ad.append("(Id=");
                ad.append(urlType);
                ad.append(",Uri=(");
                ad.append(getAdUrls().get(urlType));
                ad.append("))");
            }
            ad.append("]");
        }

        // Tracking is null until addTracking runs; while it is null, the whole TrackingUrls block
        // is left out.
        if (getTracking() != null) {
            ad.append(",TrackingUrls=[");
            VideoAdTracking adTracking = getTracking();
            if (adTracking.getTrackingMap() != null) {
                for (Integer type : adTracking.getTrackingMap().keySet()) {
                    ad.append("(Type=");
                    // Type codes outside the twelve VideoAdTracking constants print nothing after
                    // Type=.
                    switch (type) {
                        case VideoAdTracking.IMPRESSION:
                            ad.append("IMP");
                            break;
                        case VideoAdTracking.START:
                            ad.append("START");
                            break;
                        case VideoAdTracking.FIRST_QUARTILE:
                            ad.append("QUARTILE1");
                            break;
                        case VideoAdTracking.MID:
                            ad.append("MID");
                            break;
                        case VideoAdTracking.THIRD_QUARTILE:
                            ad.append("QUARTILE3");
                            break;
                        case VideoAdTracking.END:
                            ad.append("END");
                            break;
                        case VideoAdTracking.CLICK:
                            ad.append("CLK");
                            break;
                        case VideoAdTracking.PAUSE:
                            ad.append("PAUSE");
                            break;
                        case VideoAdTracking.RESUME:
                            ad.append("RESUME");
                            break;
                        case VideoAdTracking.MUTE:
                            ad.append("MUTE");
                            break;
                        case VideoAdTracking.UNMUTE:
                            ad.append("UNMUTE");
                            break;
                        case VideoAdTracking.SKIP:
                            ad.append("SKIP");
                            break;
                    }
                    ad.append(",Uri=(");
                    // The type comes from the map's own key set, and addUrl only creates a key
                    // together with its list, so urls is non-null here.
                    List<String> urls = adTracking.getUrls(type);
                    for (String url : urls) {
                        ad.append("(");
                        ad.append(url);
                        ad.append(")");
                    }
                    ad.append("))");
                }
            }
            ad.append("]");
        }

        // Metadata fields that were never set are null, which StringBuilder.append writes as the
        // text null.
        ad.append("AdditionalMetadata=[(Name=CreativeAdId,Value=(");
        ad.append(getAdCreativeAdId());
        ad.append("))(Name=AdSystem,Value=(");
        ad.append(getAdSystem());
        ad.append("))(Name=AdvertiserName,Value=(");
        ad.append(getAdvertiserName());
        ad.append("))(Name=AdContentType,Value=(");
        ad.append(getAdContentType());
        ad.append("))(Name=CreativeId,Value=(");
        ad.append(getCreativeId());
        ad.append("))(Name=DealId,Value=(");
        ad.append(getDealId());
        ad.append("))(Name=Description,Value=(");
        ad.append(getDescription());
        ad.append("))(Name=Height,Value=(");
        ad.append(getHeight());
        ad.append("))(Name=Width,Value=(");
        ad.append(getWidth());
        ad.append("))(Name=SurveyUri,Value=(");
        ad.append(getSurveyUrl());
        ad.append("))(Name=TraffickingParameters,Value=(");
        ad.append(getTraffickingParameters());
        ad.append("))(Name=UniversalAdIdRegistry,Value=(");
        ad.append(getUniversalAdIdRegistry());
        ad.append("))(Name=UniversalAdIdValue,Value=(");
        ad.append(getUniversalAdIdValue());
        ad.append("))(Name=IsLinear,Value=");
        ad.append(isLinear());
        ad.append(")(Name=MaxDuration,Value=(");
        ad.append(getMaxDuration());
        ad.append("))(Name=TotalAds,Value=(");
        ad.append(getTotalAds());
        ad.append("))(Name=Bumper,Value=");
        ad.append(isBumper());
        ad.append(")(Name=EnableUI,Value=");
        ad.append(isEnableUI());
        ad.append(")(Name=ForceUI,Value=");
        ad.append(isForcedUI());
        ad.append(")");

        // Each wrapper array appears only when it was set; a null element inside an array is
        // written as null.
        if (getAdWrapperCreativeIds() != null) {
            ad.append("(AdWrapperCreativeId=[");
            for (String creativeId : getAdWrapperCreativeIds()) {
                ad.append("(");
                ad.append(creativeId);
                ad.append(")");
            }
            ad.append("]");
        }

        if (getAdWrapperSystems() != null) {
            ad.append("(AdWrapperSystems=[");
            for (String adWrapperSystem : getAdWrapperSystems()) {
                ad.append("(");
                ad.append(adWrapperSystem);
                ad.append(")");
            }
            ad.append("]");
        }

        if (getAdWrapperIds() != null) {
            ad.append("(AdWrapperId=[");
            for (String adWrapperId : getAdWrapperIds()) {
                ad.append("(");
                ad.append(adWrapperId);
                ad.append(")");
            }
            ad.append("]");
        }
        ad.append("]");

        return ad.toString();
    }

    //
    // Getters
    //

    public void addTracking(VideoAdTracking adTracking) {
        // Replaces any tracking object already attached instead of merging, and needs no key;
        // passing null detaches it.
        this.videoAdTracking = adTracking;
    }

    public String getAdContentType() {
        return adContentType;
    }

    public String getAdCreativeAdId() {
        return adCreativeAdId;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdPodType() {
        return adPodType;
    }

    public String getAdSystem() {
        return adSystem;
    }

    /**
     * Returns the live map, as getCompanionAds returns the live list, so changes made by callers
     * alter this ad.
     */
    public Map<Integer, String> getAdUrls() {
        return adUrlMap;
    }

    public String[] getAdWrapperCreativeIds() {
        return adWrapperCreativeIds;
    }

    public String[] getAdWrapperIds() {
        return adWrapperIds;
    }

    public String[] getAdWrapperSystems() {
        return adWrapperSystems;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public List<CompanionAd> getCompanionAds() {
        return companionAds;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getDealId() {
        return dealId;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        // Computed on each call; for example, startTime 10000 and duration 15000 give 25000.
        return startTime + duration;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getNumber() {
        return number;
    }

    public int getPod() {
        return pod;
    }

    public int getPodPos() {
        return podPos;
    }

    public int getSkipOffset() {
        // Non-skippable ads get Integer.MAX_VALUE whatever skipOffset holds; skippable ads get
        // skipOffset when it is 0 or more, else 5000. For example, a skippable ad with the default
        // -1 returns 5000 and one with 3000 returns 3000, while setSkippable false returns
        // Integer.MAX_VALUE even with 3000 stored.
        if (skippableFlag) {
            return skipOffset > -1 ? skipOffset : 5000;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalAds() {
        return totalAds;
    }

    public VideoAdTracking getTracking() {
        return videoAdTracking;
    }

    public String getTraffickingParameters() {
        return traffickingParameters;
    }

    public String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    public String getUniversalAdIdValue() {
        return universalAdIdValue;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBumper() {
        return bumper;
    }

    public boolean isEnableUI() {
        return enableUI;
    }

    //
    // Setters
    //

    public void setEnableUI(boolean enableUI) {
        // setEnableUI and setForcedUI need no key, unlike the keyed setters above; enableUI starts
        // true and forcedUI false.
        this.enableUI = enableUI;
    }

    public boolean isForcedUI() {
        return forcedUI;
    }

    public void setForcedUI(boolean forcedUI) {
        this.forcedUI = forcedUI;
    }

    public boolean isHoliday() {
        return holidayFlag;
    }

    public boolean isLinear() {
        return linear;
    }

    public boolean isPlayed() {
        return playedFlag;
    }

    public boolean isSkippable() {
        return skippableFlag;
    }

    //
    // Inner classes
    //

    public static final class CompanionAd implements Serializable {

        /**
         * Width and height are final, while srcUrl, type and apiFramework can be changed through
         * the public setters below without any key.
         */
        private final int height;

        private String apiFramework;

        private String srcUrl;

        //
        // Members
        //

        private boolean isClone;

        private String type;

        private final int width;

        /**
         * Package-private, so outside this package a CompanionAd only comes from
         * VideoAd.setCompanionAd or makeCopy. setCompanionAd turns a null type or apiFramework
         * into an empty string, but this constructor keeps nulls as given.
         */
        CompanionAd(String srcUrl, String type, int width, int height, String apiFramework) {
            this.srcUrl = srcUrl;
            this.type = type;
            this.width = width;
            this.height = height;
            this.apiFramework = apiFramework;

            isClone = false;
        }

        public CompanionAd makeCopy() {
            // Same rule as VideoAd.makeCopy: a copy returns itself, so only an original yields a
            // new, marked instance with the same field values.
            if (isClone) {
                return this;
            }

            CompanionAd newCompanionAd = new CompanionAd(srcUrl, type, width, height, apiFramework);
            newCompanionAd.isClone = true;

            return newCompanionAd;
        }

        @Override
        public String toString() {
            return Util.concatenate("Companion: ", width, "x", height, "->[", type, "][", apiFramework, "]:", srcUrl);
        }

        //
        // Getters
        //

        public String getApiFramework() {
            return apiFramework;
        }

        public int getHeight() {
            return height;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        //
        // Setters
        //

        public void setApiFramework(String apiFramework) {
            this.apiFramework = apiFramework;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
