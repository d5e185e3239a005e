package analytics.tracking;

import android.app.Activity;

import app.scroll.ScrollState;

import app.video.item.ChannelKey;

/**
 * Most track methods take name, category and label in that order. trackEvent, trackMedia,
 * trackModule and trackVideo each take their own parameters, so check the signature before passing
 * arguments positionally.
 */
public interface AnalyticsTracker {
    void clearSession();

    void flushEvents();

    String getSessionId();

    void initTracking();

    void onLaunch();

    void pauseTracking();

    void resetTracking();

    void resumeTracking();

    void setAttribute(String key, String value);

    void setChannel(String channel);

    void setContext(String key, String value);

    void setCustom(String key, String value);

    void setLevel(int level, boolean enabled);

    void setMeta(String key, String value);

    void setProvider(String provider);

    void setRegion(String region);

    void setScreen(String screen);

    void setSite(String site);

    void setTag(String key, String value);

    void trackNavItem(String userId);

    void setUserProperty(String key, String value);

    void startSession();

    void stopTracking();

    void trackAction(String name, String category, String label);

    void trackActivity(Activity activity);

    void trackError(String name, String category, String label);

    /**
     * Here category comes before action, and position and count sit between action and label.
     */
    void trackEvent(String category, String action, int position, int count, String label);

    void trackLink(String name, String category, String label);

    void trackMedia(String mediaId, String title, String type, String state);

    void trackModule(ChannelKey channelKey, int position, ScrollState scrollState);

    void trackPageView(String name, String category, String label);

    void trackPurchase(String name, String category, String label);

    void trackSearch(String name, String category, String label);

    void trackShare(String name, String category, String label);

    void trackVideo(String videoId, int position, int duration, String state);
}
