/*
 * Reports the TV app's page views (trackState) and interactions (trackAction) to Adobe Mobile
 * analytics. Each public track method starts from buildBaseEvent, which fills app, device and
 * sign-in fields from the build info and the two auth stores. It then adds page or module fields
 * and sends the result as a map. Some generated page-view guids are kept in fields so later events
 * can reuse them: the sign-in success events reuse trackShortcode's guid, the launch events reuse
 * trackDeeplinkPage's, and getSessionId returns the one from trackFrontDoor or onLaunch. Lifecycle
 * collection is started for each activity by trackActivity and stopped by pauseTracking.
 */
package analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.build.BuildInfo;
import app.scroll.ScrollState;
import app.settings.AdvertisingSettings;
import app.time.BuildConfigUtils;
import app.time.ResourceRepository;
import app.video.item.ChannelKey;
import app.video.item.VideoItem;
import auth.AuthTokenStore;
import mvpd.MvpdAuthStore;

import com.adobe.mobile.Visitor;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.VisitorID;
import com.adobe.mobile.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class AdobeAnalyticsTracker implements AnalyticsTracker {

    /**
     * Brand prefix, read once from resources. It starts every page name (prefix/androidtv/...) and
     * every site hierarchy (prefix|androidtv|...).
     */
    private final String pagePrefix;
    private MvpdAuthStore passSettings;
    private AuthTokenStore accessSettings;
    private ResourceRepository resourceRepository;
    private BuildInfo buildInfo;
    private BuildConfigUtils buildConfigUtils;

    /**
     * Page-view guid used by the sign-out events. It stays null until flushEvents or resetTracking
     * assigns it a fresh UUID.
     */
    private String sessionId;
    /**
     * Returned by getSessionId. It is "" until onLaunch or trackFrontDoor sets it.
     */
    private String pageViewId;
    /**
     * Written by trackAuthzError and read only there.
     */
    private String authzErrorId;
    /**
     * Guid of the last shortcode page. The sign-in success events send it so they link to that
     * page, and they send "" if no shortcode page was tracked first.
     */
    private String shortcodeId;
    private String frontDoorId;
    /**
     * Guid of the last deeplink page, which trackDeeplinkLaunch reuses. It is "" until
     * trackDeeplinkPage runs.
     */
    private String deeplinkId;

    public AdobeAnalyticsTracker(
            final Context context,
            final MvpdAuthStore passSettings,
            final AuthTokenStore accessSettings,
            final ResourceRepository resourceRepository,
            final BuildInfo buildInfo,
            final BuildConfigUtils buildConfigUtils
    ) {
        this.passSettings = passSettings;
        this.accessSettings = accessSettings;
        this.resourceRepository = resourceRepository;
        this.buildInfo = buildInfo;
        this.buildConfigUtils = buildConfigUtils;

        frontDoorId = "";
        authzErrorId = "";
        shortcodeId = "";

        pagePrefix = resourceRepository.getString(ResourceIds.primaryResId);

        pageViewId = "";

        Config.setDebugLogging(buildInfo.isDebugLogging());

        // Passing the application context keeps the SDK from holding an activity that was passed
        // in as the context.
        Config.setContext(context.getApplicationContext());

        deeplinkId = "";
    }

    /**
     * Every public event method calls this first, so sign-in state is read when the event is sent.
     * Provider, profile, subscriber and device ids are set only when non-null; a missing value
     * leaves its field unset.
     */
    private PageTrackingData buildBaseEvent() {
        final PageTrackingData pageTrackingData = new PageTrackingData();
        pageTrackingData.setAppId(buildInfo.getAppId());
        pageTrackingData.setBrandPlatformId(buildConfigUtils.getBrandPlatformId());
        pageTrackingData.setOSVersion(Build.VERSION.RELEASE);
        pageTrackingData.setDeviceName(buildConfigUtils.getDeviceName());
        pageTrackingData.setUserAgent(buildInfo.getUserAgent());
        pageTrackingData.setTrackingServiceVersion(buildInfo.getTrackingServiceVersion());
        pageTrackingData.setMID(Visitor.getMarketingCloudId());
        pageTrackingData.setIsDev(String.valueOf(buildInfo.isDev()));

        final String providerId = passSettings.getProviderId();
        if (providerId != null) {
            pageTrackingData.setMvpdPartner(providerId);
        }

        final String profileId = accessSettings.getProfileId();
        if (profileId != null) {
            pageTrackingData.setAaSubType(profileId);
        }

        final String subscriberId = accessSettings.getSubscriberId();
        if (subscriberId != null) {
            pageTrackingData.setAaUserState(subscriberId);
        }

        final String deviceId = accessSettings.getDeviceId();
        if (deviceId != null) {
            pageTrackingData.setAaUserRegId(deviceId);
        }

        // Status and user type come from AuthStatusFormatter, which combines both stores, so they
        // are sent even when the ids above are absent.
        pageTrackingData.setUserStatus(AuthStatusFormatter.INSTANCE.authStatus(passSettings, accessSettings));
        pageTrackingData.setUserType(AuthStatusFormatter.INSTANCE.accessLabel(passSettings, accessSettings));

        return pageTrackingData;
    }

    // Supplies the advertising id, or null when ad tracking is limited.
    private static final class IdentifierCallable implements Callable<String> {

        private final AdvertisingSettings identityProvider;

        public IdentifierCallable(final Context context) {
            identityProvider = new AdvertisingSettings(context);
        }

        @Override
        public String call() {
            if (identityProvider.isLimitAdTrackingEnabled()) {
                return null;
            } else {
                return identityProvider.getAdvertisingId();
            }
        }
    }

    /**
     * Shared by both sign-out events, which differ only in page name. The guid is the session id,
     * so sign-outs in one session share it, and it is null before flushEvents or resetTracking has
     * run.
     */
    private void trackSignOut(final String pageName, final PageTrackingData pageTrackingData) {
        pageTrackingData.setPageViewGuid(sessionId);
        pageTrackingData.setPageName(pageName);
        pageTrackingData.setPageType("account");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|signout");
        Analytics.trackState(pageName, pageTrackingData.toMap());
    }

    /**
     * Called from trackActivity, so every tracked activity submits a new identifier task, and each
     * task checks the limit-ad-tracking setting again.
     */
    private void registerVisitorIdProvider(final Context context) {
        Config.submitAdvertisingIdentifierTask(new IdentifierCallable(context.getApplicationContext()));
    }

    /**
     * Returns the hex SHA-256 of the UTF-8 bytes: 64 lowercase characters, with Locale.ROOT
     * keeping the digits ASCII. A null value returns null. Every Java platform must provide
     * SHA-256, so the catch only turns the checked exception into an unchecked one.
     */
    private static String sha256Hex(final String value) {
        if (value == null) {
            return null;
        }
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder(hash.length * 2);
            for (final byte b : hash) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends shortcodeId as the page-view guid, linking this success to the page trackShortcode
     * tracked earlier. The activated flag "1" pairs with the issued flag set there.
     */
    private void trackAuthSuccess(
            final String pageName,
            final PageTrackingData pageTrackingData,
            final String shortCode
    ) {
        pageTrackingData.setPageName(pageName);
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|device refresh");
        pageTrackingData.setPageViewGuid(shortcodeId);
        pageTrackingData.setCBSSNShortCode(shortCode);
        pageTrackingData.setCBSSNShortCodeActivated("1");
        Analytics.trackState(pageName, pageTrackingData.toMap());
    }

    /**
     * Makes a new guid for each code shown and stores it in shortcodeId before sending, so a later
     * sign-in success refers to the latest code. Callers set the click text first; the page name
     * is always auth_code.
     */
    private void trackShortcode(final PageTrackingData pageTrackingData, final String shortcode) {
        final String pageViewGuid = UUID.randomUUID().toString();
        shortcodeId = pageViewGuid;
        pageTrackingData.setPageName("auth_code");
        pageTrackingData.setPageType("account");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|shortcode");
        pageTrackingData.setPageViewGuid(shortcodeId);
        pageTrackingData.setCBSSNShortCode(shortcode);
        pageTrackingData.setCBSSNShortCodeIssued("1");
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    /**
     * Common body of the three prompt clicks: Yes, don't ask again, and back. Only the click text
     * differs between them. The moduleCampaign argument is sent as the page type, and the action
     * name is fixed.
     */
    private void trackStillWatching(
            final String gameTitle,
            final String gameId,
            final String clickText,
            final String moduleCampaign
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/main");
        pageTrackingData.setPageType(moduleCampaign);
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|main");
        pageTrackingData.setModuleName("live video player");
        pageTrackingData.setModuleLocation("are you still watching prompt");
        pageTrackingData.setModuleAction("click");
        pageTrackingData.setGameCode(gameId);
        pageTrackingData.setGameTitle(gameTitle);
        pageTrackingData.setClickText(clickText);
        Analytics.trackAction("are you still watching - interaction", pageTrackingData.toMap());
    }

    /**
     * The deeplinkId parameter hides the field. Both callers pass the title into it, and it names
     * the page, while the guid comes from the field set by the last trackDeeplinkPage. For
     * example, title Finals with target game/7 gives page prefix/deeplink/Finals and deep link
     * deeplink-landing|game/7.
     */
    private void trackDeeplinkLaunch(
            final String deeplinkId,
            final String deeplink,
            final String eventName,
            final String gameId,
            final String clickText
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/deeplink/" + deeplinkId);
        pageTrackingData.setPageType("deeplink");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|deeplink");
        pageTrackingData.setPageViewGuid(this.deeplinkId);
        pageTrackingData.setDeepLink(deeplink);
        pageTrackingData.setGameid(gameId);
        pageTrackingData.setClickText(clickText);
        Analytics.trackAction(eventName, pageTrackingData.toMap());
    }


    /**
     * Only starts a new session id and sends nothing. resetTracking does exactly the same.
     */
    @Override
    public void flushEvents() {
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void trackStillWatchingBack(
            final String gameTitle,
            final String gameId,
            final String pageType
    ) {
        trackStillWatching(gameTitle, gameId, "back", pageType);
    }

    @Override
    public void trackArenaPage(
            final String arena,
            final String breadcrumb,
            final String pageType
    ) {
        // Each view gets its own random guid, and none is stored.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/" + arena);
        pageTrackingData.setPageType(pageType);
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|" + arena);
        pageTrackingData.setBreadCrumb(breadcrumb);
        pageTrackingData.setPageViewGuid(UUID.randomUUID().toString());
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackRowItemClick(
            final String rowName,
            final int rowId,
            final int columnId,
            final String buttonLabel
    ) {
        // For example, row Sports with rowId 2, columnId 0 and label Watch Now gives module
        // Sports:Row2 and location 1, because the column is made 1-based. The click text is sport
        // carousel - watch now, and shelf position 2:0 keeps the 0-based column.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setModuleName(rowName + ":Row" + rowId);
        pageTrackingData.setModuleLocation(String.valueOf(columnId + 1));
        pageTrackingData.setModuleAction("click");

        // Rows other than the named ones are treated as show carousels.
        String preText = "shows carousel - ";
        // The hash picks a case and equals confirms it. A different name with the same hash
        // therefore keeps the default prefix.
        switch (rowName.hashCode()) {
            case -1811893345:
                if (rowName.equals("Sports")) {
                    preText = "sport carousel - ";
                }
                break;
            case -1057106264:
                if (rowName.equals("Local News")) {
                    preText = "local news carousel - ";
                }
                break;
            case 1715112964:
                if (rowName.equals("Leagues")) {
                    preText = "arena carousel - ";
                }
                break;
        }
        // Lowercased with Locale.ROOT so the result doesn't change with the device language.
        final String availableInputs = buttonLabel.toLowerCase(Locale.ROOT);
        pageTrackingData.setClickText(preText + availableInputs);

        pageTrackingData.setShelfHeader(rowName);
        pageTrackingData.setShelfPosition(rowId + ":" + columnId);

        // Only the Local News and Shows rows get a site section; every other row sends "". Shows
        // has no case in the switch above, so it keeps the shows carousel prefix.
        String locationName = "";
        if ("Local News".equals(rowName)) {
            locationName = "markets_door";
        } else if ("Shows".equals(rowName)) {
            locationName = "shows_door";
        }

        pageTrackingData.setSiteSection(locationName);
        Analytics.trackAction("tag item click", pageTrackingData.toMap());
    }

    @Override
    public void pauseTracking() {
        // Stops lifecycle collection; trackActivity starts it again for the next activity.
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void trackAccessSignOut() {
        final String pageName = "signout-aa-success";
        final PageTrackingData pageTrackingData = buildBaseEvent();
        trackSignOut(pageName, pageTrackingData);
    }

    @Override
    public void trackLegalPage() {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/legal");
        pageTrackingData.setPageType("legal");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|legal");
        // Each legal page view gets a new guid; it is not stored.
        pageTrackingData.setPageViewGuid(UUID.randomUUID().toString());
        pageTrackingData.setSiteSection("legal_door");
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackStoreLaunch(
            final String title,
            final String deeplinkTarget,
            final String id
    ) {
        // The same as trackAppLaunch, but sent as the StoreLaunch action. Both use the secondary
        // resource string as click text.
        trackDeeplinkLaunch(title, "deeplink-landing|" + deeplinkTarget, "StoreLaunch", id, resourceRepository.getString(ResourceIds.secondaryResId));
    }

    @Override
    public void resetTracking() {
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void trackFrontDoor() {
        // One guid becomes both frontDoorId and pageViewId. After this, getSessionId returns the
        // front door's page-view guid until onLaunch or the next front door replaces it.
        final String pageViewGuid = UUID.randomUUID().toString();
        frontDoorId = pageViewGuid;
        pageViewId = pageViewGuid;
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/main");
        pageTrackingData.setPageType("main");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|main");
        pageTrackingData.setPageViewGuid(frontDoorId);
        pageTrackingData.setSiteSection("front_door");
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackDeeplinkPage(
            final String title,
            final String id
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/deeplink/" + title);
        pageTrackingData.setPageType("deeplink");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|deeplink");
        pageTrackingData.setGameid(id);
        final String pageViewGuid = UUID.randomUUID().toString();
        pageTrackingData.setPageViewGuid(pageViewGuid);
        // The guid is stored so that a later app or store launch event shares this page view's id.
        deeplinkId = pageViewGuid;
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackVideoClick(
            final String videoTitle,
            final String gameCode,
            final int row,
            final int column,
            final String categoryId
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // The game code is sent as the shelf header and the category id as the site section. Row
        // and column are sent unchanged, so 1 and 3 give 1:3.
        pageTrackingData.setShelfHeader(gameCode);
        pageTrackingData.setShelfPosition(row + ":" + column);
        pageTrackingData.setPodTitle(videoTitle);
        pageTrackingData.setSiteSection(categoryId);
        Analytics.trackAction("video click", pageTrackingData.toMap());
    }

    @Override
    public void onLaunch() {
        final String uuid = UUID.randomUUID().toString();
        // Gives getSessionId a new id for this launch; sessionId is left unchanged.
        pageViewId = uuid;
    }

    @Override
    public void trackLeftNavClick(final String pageName, final String buttonLabel) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setModuleName(pageName);
        pageTrackingData.setModuleLocation("left navigation");
        pageTrackingData.setModuleAction("click");
        pageTrackingData.setClickText(buttonLabel);
        pageTrackingData.setModuleCampaign("left navigation interactions");
        Analytics.trackAction("left nav click", pageTrackingData.toMap());
    }

    @Override
    public void trackNavItem(final String page) {
        // Unlike most page views, this one sets no page-view guid.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/" + page);
        pageTrackingData.setPageType("left navigation");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|" + page);
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackSettingsVisit() {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setSiteSection("settings_door");
        Analytics.trackAction("settings visit", pageTrackingData.toMap());
    }

    @Override
    public void trackAccessSignIn(final String shortcode) {
        final String pageName = "authentication-success-aa";
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // Sends the same success page as the MVPD sign-in, then syncs the AllAccess identifiers
        // with Adobe's visitor service as authenticated. The device id goes under the key other.
        trackAuthSuccess(pageName, pageTrackingData, shortcode);
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(
                "other",
                accessSettings.getDeviceId()
        );
        hashMap.put(
                "cbsihash",
                sha256Hex(accessSettings.getPassword())
        );
        Visitor.syncIdentifiers(hashMap, VisitorID.VisitorIDAuthenticationState.VISITOR_ID_AUTHENTICATION_STATE_AUTHENTICATED);
    }

    @Override
    public void trackMvpdSignIn(final String shortcode) {
        final String pageName = "authentication-success-mvpd";
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // Sends only the page; unlike the AllAccess sign-in, it syncs no visitor identifiers.
        trackAuthSuccess(pageName, pageTrackingData, shortcode);
    }

    @Override
    public void trackTagPage(
            final String tag,
            final String breadcrumb,
            final String pageType,
            final String locationName
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/" + tag);
        pageTrackingData.setPageType(pageType);
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|" + tag);
        pageTrackingData.setBreadCrumb(breadcrumb);
        // Like trackArenaPage, but the caller also supplies the site section.
        pageTrackingData.setPageViewGuid(UUID.randomUUID().toString());
        pageTrackingData.setSiteSection(locationName);
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackStillWatchingImpression(
            final String gameTitle,
            final String gameCode,
            final String pageType
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/main");
        pageTrackingData.setPageType(pageType);
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|main");
        pageTrackingData.setModuleName("live video player");
        pageTrackingData.setModuleLocation("are you still watching prompt");
        pageTrackingData.setModuleAction("impression");
        pageTrackingData.setGameTitle(gameTitle);
        pageTrackingData.setGameCode(gameCode);
        // Records that the prompt was shown; the prompt clicks go through trackStillWatching.
        Analytics.trackAction("impression", pageTrackingData.toMap());
    }

    @Override
    public void trackUpcomingEventPage(
            final String title,
            final String gameId
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // The title is appended to the page name, while the site hierarchy stays fixed at
        // upcoming-event.
        pageTrackingData.setPageName(pagePrefix + "/androidtv/upcoming-event/" + title);
        pageTrackingData.setPageType("upcoming");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|upcoming-event");
        pageTrackingData.setGameid(gameId);
        pageTrackingData.setPageViewGuid(UUID.randomUUID().toString());
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackActivity(final Activity activity) {
        // Registers the advertising-id task, then starts lifecycle collection for this activity.
        registerVisitorIdProvider(activity);
        Config.collectLifecycleData(activity);
    }

    @Override
    public void trackAccessShortCode(final String shortcode) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // The shortcode pages differ only in click text: aa sign in, mvpd sign in, or the caller's
        // reference id in trackShortCode.
        pageTrackingData.setClickText("aa sign in");
        trackShortcode(pageTrackingData, shortcode);
    }

    @Override
    public void trackMvpdShortCode(final String shortcode) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setClickText("mvpd sign in");
        trackShortcode(pageTrackingData, shortcode);
    }

    @Override
    public void trackStillWatchingDontAsk(
            final String gameTitle,
            final String gameCode,
            final String moduleCampaign
    ) {
        trackStillWatching(gameTitle, gameCode, "Yes, don't show me this again", moduleCampaign);
    }

    @Override
    public void trackInactivityBack(final String gameTitle, final String gameCode) {
        // The back click on the inactivity timeout screen. It is sent separately from the
        // still-watching prompt events and has its own location and action name.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/inactivity");
        pageTrackingData.setPageType("timeout");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|inactivity");
        pageTrackingData.setModuleName("live video player");
        pageTrackingData.setModuleLocation("are you still watching timeout");
        pageTrackingData.setModuleAction("click");
        pageTrackingData.setGameCode(gameCode);
        pageTrackingData.setGameTitle(gameTitle);
        pageTrackingData.setClickText("back");
        Analytics.trackAction("are you still watching timeout - interaction", pageTrackingData.toMap());
    }

    @Override
    public void trackInactivityPage(final String gameTitle, final String gameCode) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName(pagePrefix + "/androidtv/inactivity");
        pageTrackingData.setPageType("timeout");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|inactivity");
        pageTrackingData.setGameCode(gameCode);
        pageTrackingData.setGameTitle(gameTitle);
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackAppLaunch(
            final String title,
            final String deeplinkTarget,
            final String id
    ) {
        trackDeeplinkLaunch(title, "deeplink-landing|" + deeplinkTarget, "AppLaunch", id, resourceRepository.getString(ResourceIds.secondaryResId));
    }

    @Override
    public void trackHeroCarouselClick(final int row, final boolean clicked) {
        // The row is 0-based, so row 0 gives location 1. A true clicked value means the user
        // opened the item; false means autoplay opened it.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setModuleName("hero carousel:Row1");
        pageTrackingData.setModuleLocation(String.valueOf(row + 1));
        pageTrackingData.setModuleAction("click");
        pageTrackingData.setClickText(clicked ? "hero carousel - click fullview" : "hero carousel - autoplay fullview");
        pageTrackingData.setModuleCampaign("hero carousel interactions");
        Analytics.trackAction("carousel item click", pageTrackingData.toMap());
    }

    @Override
    public void trackAuthzError(final String mvpdPartner) {
        final String pageViewGuid = UUID.randomUUID().toString();
        authzErrorId = pageViewGuid;
        // A non-null partner replaces the provider id the base event took from the MVPD store; a
        // null partner keeps that one.
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setPageName("authz_error");
        pageTrackingData.setPageType("error");
        pageTrackingData.setSiteHier(pagePrefix + "|androidtv|authz-error");
        pageTrackingData.setPageViewGuid(authzErrorId);
        if (mvpdPartner != null) {
            pageTrackingData.setMvpdPartner(mvpdPartner);
        }
        Analytics.trackState(pageTrackingData.getPageName(), pageTrackingData.toMap());
    }

    @Override
    public void trackHeroCarouselImpression(
            final ChannelKey item,
            final int index,
            final ScrollState changeSource
    ) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        pageTrackingData.setModuleName("hero carousel:Row1");
        pageTrackingData.setModuleLocation(String.valueOf(index + 1));
        String actionName = "";
        // changeSource must not be null, because a switch on a null enum throws
        // NullPointerException. Any source other than AUTO or the two user-scroll states sends an
        // empty action.
        switch (changeSource) {
            case AUTO:
                actionName = "impression-auto";
                break;
            case USER_SCROLLED:
            case USER_IS_SCROLLING:
                actionName = "impression-swipe";
                break;
            default:
                break;
        }
        pageTrackingData.setModuleAction(actionName);
        // The click text is set only for VideoItem entries; other items send none.
        if (item instanceof VideoItem) {
            pageTrackingData.setClickText("hero carousel - " + ((VideoItem) item).getHeadline());
        }
        pageTrackingData.setModuleCampaign("hero carousel interactions");
        Analytics.trackAction("hero carousel item impression", pageTrackingData.toMap());
    }

    @Override
    public String getSessionId() {
        // Returns pageViewId, not sessionId: the id from onLaunch or trackFrontDoor, or "" before
        // either runs.
        return pageViewId;
    }

    @Override
    public void trackStillWatchingYes(
            final String gameTitle,
            final String gameCode,
            final String moduleCampaign
    ) {
        trackStillWatching(gameTitle, gameCode, "Yes", moduleCampaign);
    }

    @Override
    public void trackShortCode(final String shortcode, final String mpxRefId) {
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // Here the click text is the caller's reference id rather than a fixed label.
        pageTrackingData.setClickText(mpxRefId);
        trackShortcode(pageTrackingData, shortcode);
    }

    @Override
    public void trackMvpdSignOut() {
        final String pageName = "signout-mvpd-success";
        final PageTrackingData pageTrackingData = buildBaseEvent();
        // Shares trackSignOut with the AllAccess sign-out, so it also uses the session id as its
        // guid.
        trackSignOut(pageName, pageTrackingData);
    }
}
