/*
 * Answers questions about the app, the device and the service hosts on demand. Each getter reads
 * the package manager, system settings or the host property when it is called, so nothing is
 * cached and start does nothing. Service URLs are the base host plus a fixed path. The
 * debug-build, debug-logging and dev flags all reduce to the manifest's debuggable flag.
 */
package app.build;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * What the build and the device say about the app: names, versions, flags, and the hosts of the services
 * it talks to. The hosts come from the system property "sports.api.host" (a base URL ending in '/'),
 * so a run or a test points them at a local server; unset, they are http://127.0.0.1:8089/.
 */
public class BuildInfo implements Startable {
    public static final String API_HOST_PROPERTY = "sports.api.host";

    private final Context context;

    public BuildInfo(Context context) {
        // Keeps the application context when there is one, so holding this object does not keep an
        // Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void start() {
    }

    public String getApiHost() {
        String host = System.getProperty(API_HOST_PROPERTY);
        // The property is read on every call, so changing it at runtime moves all hosts; an empty
        // value counts as unset.
        return host == null || host.isEmpty() ? "http://127.0.0.1:8089/" : host;
    }

    public String getGeoApiHost() {
        return getApiHost() + "geo/v1/dma";
    }

    public String getConfigUrl() {
        return getApiHost() + "config/v1/app";
    }

    public String getLogoBaseUrl() {
        return getApiHost() + "logos";
    }

    public String getPlatform() {
        return "androidtv";
    }

    public String getPlatformId() {
        return "androidtv";
    }

    public String getPlatformName() {
        return "Android TV";
    }

    public String getDefaultMenuId() {
        return "home";
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public String getAppName() {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        // Falls back to the package name when no label can be read.
        return label != null ? label.toString() : getAppId();
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName and a failed lookup both give "1.0".
            return info.versionName != null ? info.versionName : "1.0";
        } catch (Exception e) {
            return "1.0";
        }
    }

    public String getVersion() {
        return getAppVersion();
    }

    public String getBuildNumber() {
        try {
            // Returns the integer versionCode as text; a failed lookup gives "1".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "1";
        }
    }

    public String getBuildType() {
        return isDebug() ? "debug" : "release";
    }

    public String getBrand() {
        return "sports";
    }

    public String getPartnerName() {
        return "caldelin";
    }

    public String getUserAgent() {
        // For example, an app called MyApp at version 2.3 on Android 12 gives "MyApp/2.3 (Linux;
        // Android 12; <model>)".
        return getAppName() + "/" + getAppVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string when the platform returns no ID.
        return id != null ? id : "";
    }

    public String getAppKey() {
        return "";
    }

    public String getSlotName() {
        return "";
    }

    public String getKeysetId() {
        return "";
    }

    public int getKeyResId() {
        // Resolves the raw resource named keys at runtime; getIdentifier returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier("keys", "raw", context.getPackageName());
    }

    public String getAuthUsername() {
        return "";
    }

    public String getAuthPassword() {
        return "";
    }

    public String getAviaVersion() {
        return "1";
    }

    public String getTrackingServiceVersion() {
        return "1";
    }

    public String getImaSdkVersion() {
        return "3";
    }

    public String belsarioAppId() {
        return "";
    }

    public boolean isDebug() {
        ApplicationInfo info = context.getApplicationInfo();
        // True only when the manifest marks the app as debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugBuild() {
        return isDebug();
    }

    public boolean isDebugLogging() {
        return isDebug();
    }

    public boolean isDev() {
        return isDebug();
    }

    public boolean isTestBuild() {
        return false;
    }

    public boolean isAuthEnabled() {
        // Enabled only when getAuthUsername returns non-empty text.
        return !getAuthUsername().isEmpty();
    }

    public boolean isTokenRefreshDisabled() {
        return false;
    }

    public boolean isLowRam() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // False when the activity service is unavailable.
        return am != null && am.isLowRamDevice();
    }
}
