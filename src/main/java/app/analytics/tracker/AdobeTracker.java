/*
 * Fills a TrackerPackage with video, page, geo, ad-break and sign-in fields for one playback.
 * track first runs the shared base population and then layers the helper methods on top, so the
 * helpers can read what the base step wrote. The content name becomes mediaTitle, and the base
 * player version becomes the player name and appName. Live items have their base duration of zero
 * replaced by a fixed value before mediaDuration is put. The helpers keep no state of their own
 * and write only into the package passed in.
 */
package app.analytics.tracker;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import com.adobe.mobile.Visitor;
import com.renvivex.common.data.entities.page.items.LiveItem;
import reporting.VideoReportingData;
import app.video.item.VideoItem;
import java.util.Locale;
import java.util.Objects;
import kotlin.text.StringsKt;

public final class AdobeTracker extends BaseTracker {
    public AdobeTracker(BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        super(buildInfo, analyticsInfo);
    }

    // Falls back to the current time when the item has neither a tracking id nor a name.
    private final String resolveMediaId(VideoItem selectedVideo) {
        // The tracking id wins over the name. A value counts as missing when isBlank holds, so an
        // id made only of spaces falls through to the name.
        return !StringsKt.isBlank(selectedVideo.getTrackingId()) ? selectedVideo.getTrackingId() : !StringsKt.isBlank(selectedVideo.getName()) ? selectedVideo.getName() : String.valueOf(System.currentTimeMillis());
    }

    /**
     * Joins the app name, a fixed platform segment and the section: app name "Foo" with section
     * "home" gives "Foo/androidtv/home" and "Foo|androidtv|home".
     */
    private final void applyAppFields(TrackerPackage analyticsTracker, VideoReportingData data) {
        analyticsTracker.getContext().setPageName(getAnalyticsInfo().getAppName() + "/androidtv/" + data.getSection());
        analyticsTracker.getContext().setPageType(data.getPageType());
        analyticsTracker.getContext().setSiteHier(getAnalyticsInfo().getAppName() + "|androidtv|" + data.getSection());
    }

    /**
     * Sets the event id and segment only when ad-break info is present and its type is one of
     * three known values. getType() must not be null, because hashCode is called on it.
     */
    private final void applyBreakFields(TrackerPackage analyticsTracker, VideoReportingData data) {
        VideoReportingData.AdBreakInfo adBreakInfo = data.getAdBreakInfo();
        if (adBreakInfo == null) {
            return;
        }
        String type = adBreakInfo.getType();
        int hashCode = type.hashCode();
        // A type passes a branch only if its hash equals that branch's constant and equals
        // confirms the exact, case-sensitive string. "post" then gives "post-game", "pre" gives
        // "pre-game" and "active" gives "game". Any other type returns with both fields unset.
        if (hashCode != -1422950650) {
            if (hashCode != 111267) {
                if (hashCode == 3446944 && type.equals("post")) {
                    analyticsTracker.getContext().setEventId(adBreakInfo.getEventId());
                    analyticsTracker.getContext().setEventSegment("post-game");
                    return;
                }
                return;
            }
            if (type.equals("pre")) {
                analyticsTracker.getContext().setEventId(adBreakInfo.getEventId());
                analyticsTracker.getContext().setEventSegment("pre-game");
                return;
            }
            return;
        }
        if (type.equals("active")) {
            analyticsTracker.getContext().setEventId(adBreakInfo.getEventId());
            analyticsTracker.getContext().setEventSegment("game");
        }
    }

    /**
     * Explicit click info wins. Without it, a user-selected item gets a built module name, while
     * an autoplayed item gets no module fields at all.
     */
    private final void applyVideoFields(TrackerPackage analyticsTracker, VideoItem selectedVideo, VideoReportingData data) {
        analyticsTracker.getContext().setPageViewGuid(data.getPageViewGuid());
        analyticsTracker.getVideo().setMediaPlaylistState(data.getPlaylistState());
        // Autoplay is reported for every playlist state other than "selected", including null.
        analyticsTracker.getContext().setMediaAutoPlay(!Objects.equals(data.getPlaylistState(), "selected"));
        analyticsTracker.getVideo().setStreamType(selectedVideo instanceof LiveItem ? "live" : "vod");
        analyticsTracker.getContext().setMediaMuted(data.getPlayerSettings().getMuted());
        analyticsTracker.getVideo().setClosedCaptions(data.getPlayerSettings().getClosedCaptions());
        analyticsTracker.getVideo().setSubtitleLanguage(data.getPlayerSettings().getSubtitleLanguage());
        VideoReportingData.ClickInfo clickInfo = data.getClickInfo();
        if (clickInfo != null) {
            analyticsTracker.getContext().setModuleName(clickInfo.getModuleName());
            analyticsTracker.getContext().setModuleLocation(data.getModuleLocation());
            analyticsTracker.getContext().setModuleAction(clickInfo.getModuleAction());
            analyticsTracker.getContext().setModuleCampaign(clickInfo.getModuleCampaign());
            analyticsTracker.getContext().setClickText(clickInfo.getClickText());
        } else if (Objects.equals("selected", data.getPlaylistState())) {
            Integer rowIndex = data.getRowIndex();
            // Rows are reported 1-based: rowIndex 2 gives "Row3", and a missing rowIndex gives
            // "Row1".
            int rowIdx = (rowIndex != null ? rowIndex.intValue() : 0) + 1;
            analyticsTracker.getContext().setModuleName(data.getSelectionName() + ":Row" + rowIdx);
            analyticsTracker.getContext().setModuleLocation(data.getModuleLocation());
            analyticsTracker.getContext().setModuleAction("click");
        }
        if (data.getStationCode() != null) {
            analyticsTracker.getContext().setStationCode(data.getStationCode());
        }
        analyticsTracker.getContext().setGeoRegion(data.getGeoRegion());
        analyticsTracker.getContext().setGeoDma(data.getGeoDma());
        // Lowercasing with Locale.ROOT keeps the result independent of the device locale. "United
        // States" in any case becomes "us", "Canada" becomes "canada", and null stays null.
        String geoCountry = data.getGeoCountry();
        String lowerCase = geoCountry != null ? geoCountry.toLowerCase(Locale.ROOT) : null;
        if (Objects.equals(lowerCase, "united states")) {
            analyticsTracker.getContext().setGeoCountry("us");
        } else {
            TrackerPackage.ContextData context = analyticsTracker.getContext();
            String geoCountry2 = data.getGeoCountry();
            context.setGeoCountry(geoCountry2 != null ? geoCountry2.toLowerCase(Locale.ROOT) : null);
        }
        // This uses isLive(), whereas stream type above uses the LiveItem type check. A live item
        // gets "dai" whatever its playback type.
        if (selectedVideo.isLive()) {
            analyticsTracker.getVideo().setPlaybackType("dai");
        } else if (Objects.equals(selectedVideo.getPlaybackType(), "syncbak")) {
            analyticsTracker.getVideo().setPlaybackType("syncbak");
        } else {
            analyticsTracker.getVideo().setPlaybackType("non-dai");
        }
    }

    /**
     * Reads the content name and duration written by the base track. For live items the duration
     * override runs first, so the mediaDuration entry carries the fixed value rather than zero.
     */
    private final void applyMediaFields(TrackerPackage analyticsTracker, VideoItem selectedVideo) {
        String str;
        // Live items report a fixed duration of one day.
        if (selectedVideo instanceof LiveItem) {
            analyticsTracker.getVideo().setMediaDuration(86400);
            analyticsTracker.getContext().setDuration(86400);
            analyticsTracker.getVideo().setMediaDuration(86400);
            analyticsTracker.getVideo().setMediaDurationMs(86400 * 1000L);
            analyticsTracker.getVideo().setDuration(86400);
            analyticsTracker.getVideo().setDurationMs(86400 * 1000L);
        }
        analyticsTracker.put("mediaId", resolveMediaId(selectedVideo));
        analyticsTracker.put("mediaTitle", analyticsTracker.getVideo().getName());
        analyticsTracker.put("mediaDuration", analyticsTracker.getVideo().getMediaDuration());
        analyticsTracker.getIdentity().setMarketingCloudUserId(Visitor.getMarketingCloudId());
        analyticsTracker.getVideo().setVideoId(resolveMediaId(selectedVideo));
        analyticsTracker.getContext().setMid(Visitor.getMarketingCloudId());
        // Brands that pass this check against "news" get the "caldelin" partner prefix. Every other
        // brand gets "cbssports".
        if (StringsKt.contains(getBuildInfo().getBrand(), "news", false)) {
            str = "caldelin";
        } else {
            str = "cbssports";
        }
        analyticsTracker.getContext().setMediaPartnerId(str + "_androidtv_app");
    }

    /**
     * getAuthInfo() must return non-null, since each line dereferences it.
     */
    private final void applyAdFields(TrackerPackage analyticsTracker, VideoReportingData data) {
        analyticsTracker.getContext().setMvpdPartner(data.getAuthInfo().getMvpdPartner());
        analyticsTracker.getContext().setAaSubType(data.getAuthInfo().getAaSubType());
        analyticsTracker.getContext().setAaUserState(data.getAuthInfo().getAaUserState());
        analyticsTracker.getContext().setAaUserRegId(data.getAuthInfo().getAaUserRegId());
        analyticsTracker.getContext().setUserType(data.getAuthInfo().getUserType());
        analyticsTracker.getContext().setUserState(data.getAuthInfo().getUserState());
        analyticsTracker.getContext().setStreamEntitlement(data.getStreamEntitlement());
    }

    /**
     * Flags are only ever set to TRUE. A false or null video-start value, or a false app-launch
     * value, leaves whatever the package already holds.
     */
    private final void applyFlagFields(TrackerPackage analyticsTracker, VideoReportingData data) {
        if (Objects.equals(data.getBelsarioVideoStart(), Boolean.TRUE)) {
            analyticsTracker.getContext().setBelsarioVideoStart(Boolean.TRUE);
        }
        if (data.getBelsarioAppLaunch()) {
            analyticsTracker.getContext().setVizbeeapplaunch(Boolean.TRUE);
        }
    }

    @Override
    public void track(TrackerPackage trackerPackage, VideoItem videoItem, VideoReportingData videoReportingData) {
        // The base call has to come first: the helpers below read the name, duration and player
        // version it writes, and applyMediaFields overrides its live duration.
        super.track(trackerPackage, videoItem, videoReportingData);
        applyMediaFields(trackerPackage, videoItem);
        applyVideoFields(trackerPackage, videoItem, videoReportingData);
        applyFlagFields(trackerPackage, videoReportingData);
        applyBreakFields(trackerPackage, videoReportingData);
        applyAdFields(trackerPackage, videoReportingData);
        applyAppFields(trackerPackage, videoReportingData);
        // The base player version, "Avia-" plus the build's version, is reused as both the player
        // name and the appName entry.
        Object playerVersion = trackerPackage.getContext().getPlayerVersion();
        trackerPackage.getVideo().setPlayerName(playerVersion);
        trackerPackage.put("appName", playerVersion);
    }
}
