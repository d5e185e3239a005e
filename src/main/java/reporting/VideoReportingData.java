/*
 * Holds the reporting facts of one playback for the ad tags and trackers. The constructor fixes
 * the item, the trigger, the two sign-in stores and the click and ad-break details. The setters
 * add stream facts such as the CDN, channel title and order, section and ad parameters after
 * construction, so a reader sees whatever has been set by the time it asks. Sign-in values are not
 * copied: getStreamEntitlement and AuthInfo query the two stores on every call. Each instance
 * draws its own random playback id and owns one mutable PlayerSettings.
 */
package reporting;

import analytics.tracking.AuthStatusFormatter;

import app.settings.AppSettings;
import app.video.item.VideoItem;

import auth.AuthTokenStore;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;

import mvpd.MvpdAuthStore;

import playback.filter.VideoSelectionTrigger;

/**
 * What the ad tags and the trackers report about one playback: the item, how it was chosen, the
 * sign-in state, and the stream facts learnt while it resolves.
 */
public final class VideoReportingData {
    private final VideoItem videoItem;
    /**
     * May be null, in which case getPlaylistState and getPlaybackMode both return null.
     */
    private final VideoSelectionTrigger trigger;
    /**
     * Kept with accessSettings as store references rather than copied values, so every entitlement
     * or AuthInfo read reflects the stores' state at read time, not at construction.
     */
    private final MvpdAuthStore passSettings;
    private final AuthTokenStore accessSettings;
    private final AppSettings appSettings;
    private final Boolean belsarioVideoStart;
    private final String pageViewGuid;
    private final boolean belsarioAppLaunch;
    /**
     * The only constructor argument that is not final: setSource can replace it after the object
     * is built.
     */
    private String source;
    private final AdBreakInfo adBreakInfo;
    private final ClickInfo clickInfo;
    private final String site;
    private final String network;
    private final String stationCode;
    /**
     * Drawn from UUID.randomUUID once, when the instance is built. Every getVguid call on one
     * instance returns the same string, and each new instance gets a different one.
     */
    private final String vguid = UUID.randomUUID().toString();
    /**
     * Owned by this instance and never replaced. getPlayerSettings hands out this same object, so
     * callers record player state by calling its setters.
     */
    private final PlayerSettings playerSettings = new PlayerSettings();
    private String channelTitle;
    /**
     * Stays -1 until setChannelOrder is called, so a reader sees -1 whenever no order was set.
     */
    private int channelOrder = -1;
    private String cdn;
    private String section;
    private String pageType;
    private String moduleLocation;
    private Integer rowIndex;
    private String selectionName;
    private String geoRegion;
    private String geoDma;
    private String geoCountry;
    /**
     * Starts as an empty map, so getAdParams returns null only if setAdParams was given null.
     */
    private java.util.Map<String, String> adParams = new java.util.HashMap<>();

    public VideoReportingData(VideoItem videoItem, VideoSelectionTrigger trigger, MvpdAuthStore passSettings,
                              AuthTokenStore accessSettings, AppSettings appSettings, Boolean belsarioVideoStart,
                              String pageViewGuid, boolean belsarioAppLaunch, String source, AdBreakInfo adBreakInfo,
                              ClickInfo clickInfo, String site, String network, String stationCode) {
        this.videoItem = videoItem;
        this.trigger = trigger;
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.appSettings = appSettings;
        this.belsarioVideoStart = belsarioVideoStart;
        this.pageViewGuid = pageViewGuid;
        this.belsarioAppLaunch = belsarioAppLaunch;
        this.source = source;
        this.adBreakInfo = adBreakInfo;
        this.clickInfo = clickInfo;
        this.site = site;
        this.network = network;
        this.stationCode = stationCode;
    }

    /** Callers leave trailing arguments out by setting their bits (from 1 << 8 on) in mask. */
    public VideoReportingData(VideoItem videoItem, VideoSelectionTrigger trigger, MvpdAuthStore passSettings,
                              AuthTokenStore accessSettings, AppSettings appSettings, Boolean belsarioVideoStart,
                              String pageViewGuid, boolean belsarioAppLaunch, String source, AdBreakInfo adBreakInfo,
                              ClickInfo clickInfo, String site, String network, String stationCode, int mask,
                              DefaultConstructorMarker marker) {
        // Example: mask 1280 (256 | 1024) passes source and clickInfo as null and every other
        // argument as given. Bits below 256 are not tested, so the first eight arguments always
        // pass through unchanged.
        this(videoItem, trigger, passSettings, accessSettings, appSettings, belsarioVideoStart, pageViewGuid,
                belsarioAppLaunch, (mask & 256) != 0 ? null : source, (mask & 512) != 0 ? null : adBreakInfo,
                (mask & 1024) != 0 ? null : clickInfo, (mask & 2048) != 0 ? null : site,
                (mask & 4096) != 0 ? null : network, (mask & 8192) != 0 ? null : stationCode);
    }

    /** The event stage of a live item, for the trackers' ad-break fields. */
    public static AdBreakInfo create(LiveItem liveItem) {
        // The item's event status becomes the AdBreakInfo type and its name becomes the eventId. A
        // null liveItem throws NullPointerException here.
        return new AdBreakInfo(liveItem.getEventStatus(), liveItem.getName());
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    /** A fresh id for this playback (a view of one video). */
    public String getVguid() {
        return vguid;
    }

    /** "selected" for a user pick, "autoplay" for a playlist start, "continuous" for the next in a playlist. */
    public String getPlaylistState() {
        // A null trigger yields null rather than one of the three labels.
        if (trigger == null) {
            return null;
        }
        switch (trigger) {
            case USER_SELECTED:
                return "selected";
            case AUTO_PLAYLIST_START:
                return "autoplay";
            // Any trigger value other than USER_SELECTED and AUTO_PLAYLIST_START lands here, so
            // all remaining values report "continuous".
            default:
                return "continuous";
        }
    }

    public String getPlaybackMode() {
        // Returns the same value as getPlaylistState, including null for a null trigger.
        return getPlaylistState();
    }

    public Boolean getBelsarioVideoStart() {
        return belsarioVideoStart;
    }

    public boolean getBelsarioAppLaunch() {
        return belsarioAppLaunch;
    }

    public String getPageViewGuid() {
        return pageViewGuid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AdBreakInfo getAdBreakInfo() {
        return adBreakInfo;
    }

    public ClickInfo getClickInfo() {
        return clickInfo;
    }

    public String getSite() {
        return site;
    }

    public String getNetwork() {
        return network;
    }

    public String getStationCode() {
        return stationCode;
    }

    /** The stream session's parameters, passed on to the ad requests. */
    public void setAdParams(java.util.Map<String, String> adParams) {
        // Stores the given map itself, not a copy, so later changes to that map show through
        // getAdParams.
        this.adParams = adParams;
    }

    public java.util.Map<String, String> getAdParams() {
        return adParams;
    }

    public PlayerSettings getPlayerSettings() {
        return playerSettings;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public int getChannelOrder() {
        return channelOrder;
    }

    public void setChannelOrder(int channelOrder) {
        this.channelOrder = channelOrder;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    /** Where in the app the video was chosen (the playback source). */
    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getModuleLocation() {
        return moduleLocation;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public String getSelectionName() {
        return selectionName;
    }

    public String getGeoRegion() {
        return geoRegion;
    }

    public String getGeoDma() {
        return geoDma;
    }

    public String getGeoCountry() {
        return geoCountry;
    }

    /** The sign-ins the stream is watched under: "mvpd", "all access", both, or "anon". */
    public String getStreamEntitlement() {
        // Computed on each call from the stores' current state, so two calls can differ if a
        // sign-in changes during playback.
        return AuthStatusFormatter.INSTANCE.accessLabel(passSettings, accessSettings);
    }

    /** The viewer's sign-in state at the time of this playback. */
    public AuthInfo getAuthInfo() {
        // Builds a new AuthInfo on each call. It holds the same two stores, so its getters also
        // read their current state.
        return new AuthInfo(passSettings, accessSettings);
    }

    /** The player's state when the playback starts. */
    public static final class PlayerSettings {
        /**
         * All three flags start false until their setters run.
         */
        private boolean muted;
        private boolean offline;
        private boolean closedCaptions;
        private String subtitleLanguage;

        public boolean getMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public boolean getOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean getClosedCaptions() {
            return closedCaptions;
        }

        public void setClosedCaptions(boolean closedCaptions) {
            this.closedCaptions = closedCaptions;
        }

        public String getSubtitleLanguage() {
            return subtitleLanguage;
        }
    }

    /** The TV-provider and AllAccess sign-in facts the trackers report. */
    public static final class AuthInfo {
        private final MvpdAuthStore passSettings;
        private final AuthTokenStore accessSettings;

        /**
         * Package-private, so code outside this package gets an AuthInfo only through getAuthInfo.
         */
        AuthInfo(MvpdAuthStore passSettings, AuthTokenStore accessSettings) {
            this.passSettings = passSettings;
            this.accessSettings = accessSettings;
        }

        public String getMvpdPartner() {
            return passSettings.getProviderId();
        }

        public String getAaSubType() {
            return accessSettings.getSubscriptionTier();
        }

        public String getAaUserState() {
            // Depends only on whether the access store holds tokens; the MVPD sign-in plays no
            // part.
            return accessSettings.hasAuthTokens() ? "authenticated" : "not authenticated";
        }

        public String getAaUserRegId() {
            return accessSettings.getUserId();
        }

        public String getUserType() {
            // Returns the same label as getStreamEntitlement on the enclosing object, since both
            // pass the same two stores to accessLabel.
            return AuthStatusFormatter.INSTANCE.accessLabel(passSettings, accessSettings);
        }

        public String getUserState() {
            // Asks the formatter for the auth status of the same pair of stores, not for the
            // access label that getUserType returns.
            return AuthStatusFormatter.INSTANCE.authStatus(passSettings, accessSettings);
        }
    }

    /** The stage of a live event ("pre", "active", "post") and its id. */
    public static final class AdBreakInfo {
        private final String type;
        private final String eventId;

        /**
         * Both values are stored as given; create fills them from a live item's event status and
         * name.
         */
        public AdBreakInfo(String type, String eventId) {
            this.type = type;
            this.eventId = eventId;
        }

        public String getType() {
            return type;
        }

        public String getEventId() {
            return eventId;
        }
    }

    /** How a hero item was picked: the action, the clicked text and the module. */
    public static final class ClickInfo {
        private final String moduleAction;
        private final String moduleName;
        private final String clickText;
        private final String moduleCampaign;

        public ClickInfo(String moduleAction, String moduleName, String clickText, String moduleCampaign) {
            this.moduleAction = moduleAction;
            this.moduleName = moduleName;
            this.clickText = clickText;
            this.moduleCampaign = moduleCampaign;
        }

        public ClickInfo(String moduleAction, String moduleName, String clickText, String moduleCampaign, int mask,
                         DefaultConstructorMarker marker) {
            // Bit 2 nulls moduleName and bit 8 nulls moduleCampaign; moduleAction and clickText
            // always pass through. Example: mask 10 yields ClickInfo(moduleAction, null,
            // clickText, null).
            this(moduleAction, (mask & 2) != 0 ? null : moduleName, clickText, (mask & 8) != 0 ? null : moduleCampaign);
        }

        public String getModuleAction() {
            return moduleAction;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getClickText() {
            return clickText;
        }

        public String getModuleCampaign() {
            return moduleCampaign;
        }
    }
}
