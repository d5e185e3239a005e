/*
 * Abstract base for the app's settings. Subclasses supply storage for each getter and setter and
 * manage listener registration, while this class itself keeps only the Context it was built with.
 * Its concrete pieces are isSignInEnabled, which answers true unless overridden; a
 * background-video flag held in a plain field; and SettingsListenerAdapter, which gives empty
 * bodies to two listener callbacks. SettingsListener callbacks take no arguments, so a listener
 * has to read the new value back from the settings itself.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
public abstract class AppSettings {
    /**
     * Exposed to subclasses and callers through getContext; the constructor rejects null.
     */
    private final Context context;

    public AppSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Which setters notify listeners, and when, is decided by the subclass; this class never calls
     * them.
     */
    public abstract void addListener(SettingsListener settingsListener);

    public abstract long getCacheDuration();

    public Context getContext() {
        return this.context;
    }

    public abstract String getDmaDaiOptIn();

    public abstract String getDmaId();

    public abstract String getBreadcrumbTrail();

    public abstract String getDmaMarket();

    public abstract String getDmaRegion();

    public abstract long getLastSyncTime();

    public abstract long getLastUpdated();

    public abstract String getDmaCountry();

    public abstract String getQrCodeBaseUrl();

    public abstract int getHeroCarouselSpeed();

    public abstract int getHeroCarouselUserTimeout();

    public abstract int getBrowseModeTimeout();

    public abstract String getSessionId();

    public abstract String getSessionKey();

    public abstract String getUserAgent();

    public abstract boolean isNonceEnabled();

    public abstract boolean isCaptionsEnabled();

    public abstract boolean isAnyAuthEnabled();

    /**
     * Whether the settings page offers the sign-in entries (read by the page transform); on unless
     * a subclass turns it off.
     */
    public boolean isSignInEnabled() {
        return true;
    }

    /**
     * AmazonBidFetcher passes this value as the ad request's test flag.
     */
    public abstract boolean isAdTestModeEnabled();

    /**
     * What removeLastBreadcrumb removes, and whether listeners hear of it, is up to the subclass.
     */
    public abstract void removeLastBreadcrumb();

    public abstract void removeListener(SettingsListener settingsListener);

    public abstract void setMvpdEnabled(boolean enabled);

    public abstract void setDmaRegion(String dmaRegion);

    public abstract void setBrowseModeTimeout(int browseModeTimeout);

    public abstract void setCacheDuration(long duration);

    public abstract void setDmaMarket(String dmaMarket);

    public abstract void setPplusEnabled(boolean enabled);

    public abstract void setDmaCountry(String dmaCountry);

    public abstract void setHeroCarouselSpeed(int heroCarouselSpeed);

    public abstract void setBreadcrumbTrail(String trail);

    public abstract void setNonceEnabled(boolean enabled);

    public abstract void setRegion(String region);

    public abstract void addBreadcrumb(String breadcrumb);

    public abstract void setHeroCarouselUserTimeout(int heroCarouselUserTimeout);

    public abstract void setCaptionsEnabled(boolean enabled);

    public abstract void setDmaId(String dmaId);

    public abstract void setDmaDaiOptIn(String dmaDaiOptIn);

    /**
     * Only onHeroCarouselUserTimeoutChanged and onBrowseModeTimeoutChanged default to no-ops;
     * subclasses must still implement onCaptionsEnabledChanged and onHeroCarouselSpeedChanged.
     */
    public static abstract class SettingsListenerAdapter implements SettingsListener {
        @Override
        public void onHeroCarouselUserTimeoutChanged() {
        }

        @Override
        public void onBrowseModeTimeoutChanged() {
        }
    }

    /**
     * Starts as true for each instance and lives only in memory, so it returns to true whenever a
     * new settings object is created.
     */
    private boolean backgroundVideoEnabled = true;

    /** Whether the home screen previews videos behind the hero carousel; kept in memory. */
    public boolean isBackgroundVideoEnabled() {
        return backgroundVideoEnabled;
    }

    /**
     * Only the field changes; no SettingsListener is told of it.
     */
    public void setBackgroundVideoEnabled(boolean enabled) {
        backgroundVideoEnabled = enabled;
    }

    /**
     * Each callback names the setting that changed but carries no value with it.
     */
    public interface SettingsListener {
        void onCaptionsEnabledChanged();

        void onBrowseModeTimeoutChanged();

        void onHeroCarouselSpeedChanged();

        void onHeroCarouselUserTimeoutChanged();
    }
}
