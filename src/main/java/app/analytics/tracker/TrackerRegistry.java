/*
 * Holds at most one TrackerPackage per provider key, with a getter and a setter for each key.
 * Getters return null for a key never set, and setters replace any earlier package. getTrackers
 * returns a copy, so changes to the returned map do not reach the registry.
 */
package app.analytics.tracker;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Map;

public final class TrackerRegistry {
    /**
     * Keyed by provider name; the code shown only adds or replaces entries and never removes them.
     */
    private final androidx.collection.ArrayMap<String, TrackerPackage> trackers = new androidx.collection.ArrayMap<>();

    public final TrackerPackage getAdobeTracker() {
        return this.trackers.get("Adobe");
    }

    public final TrackerPackage getComscoreTracker() {
        return this.trackers.get("Comscore");
    }

    public final TrackerPackage getChannelTracker() {
        return this.trackers.get("Channel");
    }

    public final TrackerPackage getAndroidTvTracker() {
        return this.trackers.get("AndroidTV");
    }

    public final TrackerPackage getMuxTracker() {
        return this.trackers.get("Mux");
    }

    public final TrackerPackage getNielsenTracker() {
        return this.trackers.get("Nielsen");
    }

    public final void setAdobeTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("Adobe", analyticsTracker);
    }

    public final void setComscoreTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("Comscore", analyticsTracker);
    }

    public final void setChannelTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("Channel", analyticsTracker);
    }

    public final void setAndroidTvTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("AndroidTV", analyticsTracker);
    }

    public final void setMuxTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("Mux", analyticsTracker);
    }

    public final void setNielsenTracker(TrackerPackage analyticsTracker) {
        this.trackers.put("Nielsen", analyticsTracker);
    }

    public final Map<String, TrackerPackage> getTrackers() {
        return MapsKt.toMap(this.trackers);
    }

    /**
     * A fixed list of eight provider names, separate from the registry keys: it lacks "Channel"
     * and "AndroidTV" and includes names that have no accessor here.
     */
    public static final class ProviderNames {
        private static final List<String> PROVIDERS = CollectionsKt.listOf(new String[]{"Adobe", "Comscore", "Conviva", "Moat", "Mux", "Nielsen", "Weltazo", "Sparrow"});
        public static final ProviderNames INSTANCE = new ProviderNames();

        private ProviderNames() {
        }

        public final List<String> getProviders() {
            return PROVIDERS;
        }
    }
}
