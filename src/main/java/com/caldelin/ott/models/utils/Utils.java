/*
 * Groups small app-wide helpers: text trimming, OS version checks, hashing, URL-encoding the app
 * name, foreground detection, and reading IAB privacy and consent values from the default
 * SharedPreferences under their standard keys. It also keeps two static flags that checkInEurope
 * and checkInUS set and that isInEurope and isInUS read.
 */
package com.caldelin.ott.models.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.caldelin.cbsncommon.datastorage.CNCMD5Hash;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public final class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    public static int PLAYLIST_NAME_MAX_LINE_LENGTH = 6;

    public static String getEllipsizedText(String str, int maxLen) {
        // Text is cut only when it is longer than maxLen. The first maxLen - 1 characters are
        // kept, then cut back to the last space with "..." added; with no space, the cut text is
        // returned without an ellipsis. For example, "hello big world" with maxLen 10 keeps "hello
        // big", finds the space at 5, and gives "hello...".
        if(str != null && !str.isEmpty() && maxLen < str.length()) {
            str = str.substring(0, maxLen - 1);
            int lastSpace = str.lastIndexOf(" ");
            if(lastSpace >= 0 && lastSpace < maxLen - 1) {
                str = str.substring(0, lastSpace) + "...";
            }
        }

        return str;
    }

    /**
     * Both version checks use >=, so the named release itself counts as later.
     */
    public static boolean osLaterThanLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public static boolean osLaterThanMarshMallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * MD5 hash of the given string, or null for null input.
     */
    public static String getMD5Key(String clipURL) {
        if(clipURL != null) {
            return CNCMD5Hash.getMD5HashingForString(clipURL);
        } else {
            return null;
        }
    }

    public static String getAppName(Context context) {
        String encodedText;
        try {
            // URLEncoder turns spaces into "+", while the fallback path encodes only spaces, as
            // "%20".
            encodedText = URLEncoder.encode(context.getString(R.string.app_name),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedText = context.getString(R.string.app_name).replace(" ", "%20");
        }
        return encodedText;
    }

    public static boolean isActivityOnForeground() {
        // getMyMemoryState fills in the state of the calling process, so this reports whether the
        // app's own process is foreground or visible, not any particular activity.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    public static String getUSPrivacyString(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String usPrivacy = prefs.getString("IABUSPrivacy_String", "");
        LogUtils.d(TAG, "getUSPrivacyString="+ usPrivacy);
        return usPrivacy;
    }

    /**
     * Defaults assume US until one of the checks below runs.
     */
    private static boolean inEurope = false;
    private static boolean inUS = true;

    public static void checkInEurope(String country, String state) {
        LogUtils.d(TAG, "checkInEurope countryCode="+country+ ", stateCode=" + state);
        String[] europeCountryArray = {"AT", "BE", "BG", "CY", "HR", "CZ", "DK", "EE", "FI", "FR", "DE",
                "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO",
                "SK", "SI", "ES", "SE", "CH", "GB"};
        // Québec is grouped with the listed European countries. The CA/QC test ignores case, but
        // the list lookup is case-sensitive, so "fr" does not match. country must be non-null, and
        // state is only read when country is "CA".
        if (country.equalsIgnoreCase("CA") && state.equalsIgnoreCase("QC")) {
            inEurope = true;
        } else {
            inEurope = Arrays.asList(europeCountryArray).contains(country);
        }
        // Only a true result clears inUS; a false one leaves inUS as it was. Together with
        // checkInUS, this means the flags are never both true but can both be false.
        if (inEurope) {
            inUS = false;
        }
    }

    public static void checkInUS(String countryCode) {
        // Matching ignores case, and only a true result clears inEurope.
        inUS = countryCode.equalsIgnoreCase("us");
        if (inUS) {
            inEurope = false;
        }
    }

    public static String getGPPString(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("IABGPP_HDR_GppString", "");
    }

    public static int getGPPVersion(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no version is stored.
        return prefs.getInt("IABGPP_HDR_Version", 0);
    }

    public static String getGPPSID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("IABGPP_GppSID", "");
    }

    public static String getGdprConsentString(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("IABTCF_TCString", "");
    }

    public static int getProgressPercentage(int videoDuration, int currentPosition) {
        int percent = 0;
        // A zero or negative value for either argument gives 0. Otherwise the ratio is truncated,
        // so 45 of 120 gives 37, and a position past the end gives more than 100.
        if (videoDuration > 0 && currentPosition > 0) {
            percent = (int) ((double) currentPosition / (double) videoDuration * 100.0);
        }

        return percent;
    }

    public static boolean isInEurope() {
        return inEurope;
    }

    public static boolean isInUS() {
        return inUS;
    }
}
