// Stand-in for the consent SDK (not served): keeps consent per group on the device and shows plain banner / preference-centre screens.
package com.lansano.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lansano.otpublishers.headless.Public.DataModel.OTGeolocationModel;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class OTPublishersHeadlessSDK {
    static final String PREFS = "ot_stand_in";
    /** Countries whose rules ask for consent before anything is collected (opt-in): the banner shows there. */
    private static final Set<String> OPT_IN_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "CY", "HR", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "CH", "GB"));
    static final List<OTEventListener> listeners = new ArrayList<>();

    private final Context context;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Chooses the rules for the device's country and answers on the main thread, as the SDK's download would. */
    public void startSDK(String domain, String appId, String language, OTSdkParams params, OTCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (domain == null || domain.isEmpty() || appId == null || appId.isEmpty()) {
            if (callback != null) main.post(() -> callback.onFailure(new OTResponse("OT_ERROR", 0, "domain and app id are required")));
            return;
        }
        prefs().edit().putString("country", Locale.getDefault().getCountry()).putString("state", "")
                .putString("appId", appId).putString("language", language)
                .putString("apiVersion", params == null ? null : params.getAPIVersion()).apply();
        storeUsPrivacyString();
        if (callback != null) main.post(() -> callback.onSuccess(new OTResponse("OT_SUCCESS", 1, "rules for " + getLastDataDownloadedLocation().country)));
    }

    public OTGeolocationModel getLastDataDownloadedLocation() {
        return new OTGeolocationModel(prefs().getString("country", ""), prefs().getString("state", ""));
    }

    boolean optIn() {
        return OPT_IN_COUNTRIES.contains(prefs().getString("country", "").toUpperCase(Locale.ROOT));
    }

    /** The banner is due once rules are loaded for an opt-in country and the user has not answered it yet. */
    public boolean shouldShowBanner() {
        return prefs().contains("appId") && optIn() && !prefs().getBoolean("bannerAnswered", false);
    }

    public int isBannerShown(Context context) {
        return prefs().getBoolean("bannerShown", false) ? 1 : 0;
    }

    /** 1 given, 0 not given; a group never chosen follows the last "all" answer, else given where the rules are opt-out, not given where they are opt-in. */
    public int getConsentStatusForGroupId(String groupId) {
        Set<String> groups = new TreeSet<>(prefs().getStringSet("groups", new HashSet<>()));
        if (groups.add(groupId)) prefs().edit().putStringSet("groups", groups).apply();
        return prefs().getInt("group_" + groupId, prefs().getInt("allGroups", optIn() ? 0 : 1));
    }

    Set<String> knownGroups() {
        return new TreeSet<>(prefs().getStringSet("groups", new HashSet<>()));
    }

    void setConsent(String groupId, int status) {
        if (prefs().getInt("group_" + groupId, -1) != status)
            prefs().edit().putInt("group_" + groupId, status).putBoolean("consentUpdated", true).apply();
    }

    /**
     * Stores the IAB US privacy string where its readers find it (the default preferences): version 1, then
     * under the US rules notice given, opted out of sale when the user has not given (or withdrawn) consent,
     * no LSPA; elsewhere "1---" (does not apply).
     */
    void storeUsPrivacyString() {
        int all = prefs().getInt("allGroups", 1);
        boolean optedOut = knownGroups().isEmpty() && all == 0;
        for (String group : knownGroups()) optedOut |= prefs().getInt("group_" + group, all) == 0;
        String value = "US".equalsIgnoreCase(prefs().getString("country", "")) ? (optedOut ? "1YYN" : "1YNN") : "1---";
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABUSPrivacy_String", value).apply();
    }

    /** Clears the "consent changed since last reset" mark. */
    public void resetUpdatedConsent() {
        prefs().edit().remove("consentUpdated").apply();
    }

    public void addEventListener(OTEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    static List<OTEventListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public void showBannerUI(FragmentActivity activity) {
        prefs().edit().putBoolean("bannerShown", true).apply();
        for (OTEventListener l : listeners()) l.onShowBanner(new OTUIDisplayReason(101, "banner requested by the app"));
        OTStandInConsentScreen.show(activity, false);
    }

    public void showPreferenceCenterUI(FragmentActivity activity) {
        for (OTEventListener l : listeners()) l.onShowPreferenceCenter(new OTUIDisplayReason(201, "preference center requested by the app"));
        OTStandInConsentScreen.show(activity, true);
    }
}
