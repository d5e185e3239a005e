package analytics.tracking;

import android.app.Activity;

import app.scroll.ScrollState;

import app.video.item.ChannelKey;

/**
 * Each track method reports one page view or action; the still-watching ones take the game's title
 * and code first. trackVideoClick, trackTagPage, trackHeroCarouselImpression and trackRowItemClick
 * each take their own parameters, so check the signature before passing arguments positionally.
 */
public interface AnalyticsTracker {
    void trackLegalPage();

    void flushEvents();

    String getSessionId();

    void trackFrontDoor();

    void onLaunch();

    void pauseTracking();

    void resetTracking();

    void trackAccessSignOut();

    void trackShortCode(String shortCode, String clickText);

    void trackAuthzError(String mvpdPartner);

    void trackLeftNavClick(String moduleName, String clickText);

    void trackUpcomingEventPage(String title, String gameId);

    void trackHeroCarouselClick(int position, boolean clicked);

    void trackInactivityPage(String gameTitle, String gameCode);

    void trackAccessShortCode(String shortCode);

    void trackMvpdShortCode(String shortCode);

    void trackAccessSignIn(String shortCode);

    void trackMvpdSignIn(String shortCode);

    void trackInactivityBack(String gameTitle, String gameCode);

    void trackNavItem(String page);

    void trackDeeplinkPage(String title, String gameId);

    void trackSettingsVisit();

    void trackMvpdSignOut();

    void trackArenaPage(String arena, String breadcrumb, String pageType);

    void trackActivity(Activity activity);

    void trackStillWatchingImpression(String gameTitle, String gameCode, String pageType);

    /**
     * Here the video title comes before the shelf, and row and column sit between the shelf and the
     * site section.
     */
    void trackVideoClick(String videoTitle, String shelfHeader, int row, int column, String siteSection);

    void trackStoreLaunch(String title, String deeplinkTarget, String gameId);

    void trackTagPage(String tag, String breadcrumb, String pageType, String siteSection);

    void trackHeroCarouselImpression(ChannelKey channelKey, int position, ScrollState scrollState);

    void trackStillWatchingBack(String gameTitle, String gameCode, String pageType);

    void trackStillWatchingYes(String gameTitle, String gameCode, String pageType);

    void trackStillWatchingDontAsk(String gameTitle, String gameCode, String pageType);

    void trackAppLaunch(String title, String deeplinkTarget, String gameId);

    void trackRowItemClick(String rowName, int row, int column, String buttonLabel);
}
