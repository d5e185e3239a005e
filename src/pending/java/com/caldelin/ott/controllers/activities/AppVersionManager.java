/*
 * Checks the installed app's version and the device OS against a fetched minimum-version feed, and
 * shows a blocking dialog when either falls short. checkCurrentVersion reads the installed
 * version. getMinVersionFeed then sets the static in-progress flag, loads and parses the feed, and
 * moves to the main thread before onReceivedVersionFeed. That method shows the OS dialog, shows
 * the update dialog, or finishes with no prompt. Each finishing path clears the flag and may
 * notify the static callback, so checkCurrentVersion and setCallback must run before the feed
 * result arrives.
 */
package com.caldelin.ott.controllers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.feedmanager.CNBVersionCheckManager;
import com.caldelin.cnbbusinesslogic.items.CNBMinVersionItem;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;

import java.util.Map;
import java.util.regex.Pattern;

public class AppVersionManager {
    private static final String TAG = AppVersionManager.class.getSimpleName();
    private static AppVersionManager singletonInstance;
    /**
     * Static, so it is shared by every instance. It stays true while either dialog is open, until
     * a button is tapped.
     */
    private static boolean mIsVersionCheckInProgress = false;
    /**
     * Static and dereferenced with no null check, so setCallback must be called before any check
     * completes.
     */
    private static Callback mCallback;
    private Activity mActivity;
    private String mCurrentVersion;
    private int currentVersionCode;
    /**
     * Replaced on each feed load; a null item makes onReceivedVersionFeed return without acting.
     */
    private CNBMinVersionItem mVersionItem;
    /**
     * When false, the no-update and feed-error paths skip the callback; the dialog buttons call it
     * either way.
     */
    private boolean mIsAppAtStart;

    /**
     * The single instance is kept for the life of the process; each call binds it to the
     * Activity passed in.
     */
    public static synchronized AppVersionManager getInstance(Activity mainActivity) {
        if (singletonInstance == null) {
            singletonInstance = new AppVersionManager(mainActivity);
        } else {
            singletonInstance.mActivity = mainActivity;
        }
        return singletonInstance;
    }

    /**
     * An instance built directly still shares the static flag and callback with the singleton.
     */
    public AppVersionManager(Activity mainActivity) {
        mActivity = mainActivity;
    }

    public void setAppAtStart(boolean isAppAtStart) {
        // whether this version check is for app launch
        mIsAppAtStart = isAppAtStart;
    }

    public void checkCurrentVersion() {
        try {
            // versionName is the value compared with the feed's minimum; versionCode is only
            // exposed through getCurrentVersionCode.
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            mCurrentVersion = pInfo.versionName;
            currentVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //if unable to find the package for any reason use this as a backup!
            mCurrentVersion ="2.0.6";
            currentVersionCode = 52;
        }
        LogUtils.d(TAG, "  -- Current app version=" + mCurrentVersion +  "(" + currentVersionCode + ")");
    }
    
    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    /**
     * OS support is checked first, so an unsupported OS shows only the OS dialog even when an app
     * update is also due. The update prompt is also skipped for devices matched by the
     * CNCDeviceUtil device check in that branch.
     */
    private void onReceivedVersionFeed() {
        if (mVersionItem == null) {
            LogUtils.d(TAG, " onReceivedVersionFeed mVersionItem is NULL");
            return;
        }

        // logging for test
        String feedVersion = mVersionItem.getMinAppVersion();
        LogUtils.d(TAG, "onReceivedVersionFeed MinAppVersion=" + feedVersion);
        String minOs = mVersionItem.getMinOs();
        LogUtils.d(TAG, "onReceivedVersionFeed MinOS =" + minOs);

        // check if current OS supported
        if (!isOsSupported(mVersionItem)) {
            showOsNotSupportedDialog();
        }
        // current OS level is supported, check if
        // feed's minVersion is higher than current version
        else if (!CNCDeviceUtil.isFacebookDevice() && doesVersionNeedUpdate(mVersionItem.getMinAppVersion())) {
            showVersionUpdateDialog();
        }
        // else no update - callback
        else{
            // Only this no-prompt branch finishes at once; the dialog branches finish when a
            // button is tapped.
            mIsVersionCheckInProgress = false;
            if (mIsAppAtStart) {
                mCallback.onAppLaunchCheckComplete(false);
            }
        }
    }

    /**
     * A positive apiLevel decides on its own: apiLevel "21" with SDK_INT 19 gives false. An
     * absent, non-numeric or non-positive apiLevel falls back to the minOs string. A release that
     * isNumeric rejects counts as supported; for example "8.1.0" does not match, so the method
     * returns true.
     */
    private boolean isOsSupported(CNBMinVersionItem minVersionItem) {
        boolean result;
        String minOsVersion = minVersionItem.getMinOs();
        String apiLevel = minVersionItem.getApiLevel();

        LogUtils.d(TAG, "isOsSupported minOsVersion = " + minOsVersion + ", apiLevel = " + apiLevel);

        // check for API level
        int min_api_level = checkInteger(apiLevel);
        if(min_api_level>0) {
            int current_api_level = Build.VERSION.SDK_INT;
            LogUtils.d(TAG,"  -- current API level = " + current_api_level);
            return current_api_level >= min_api_level;
        }

        // if no API level specified then check for OS version string
        if( (null==minOsVersion) || (minOsVersion.isEmpty()) ) {
            LogUtils.d(TAG, "isOsSupported minOsVersion is null");
            return true;
        }

        String currentOsVersion = Build.VERSION.RELEASE;
        LogUtils.d(TAG, "  -- current OS version = " + currentOsVersion);

        // just in case if current version is not a numeric value
        if (!isNumeric(currentOsVersion)) {
            return true;
        }

        // Current "7.1" against minimum "8.0" stops at the first segment, 7 < 8, so it returns -1
        // and the OS is unsupported.
        int intVersion = compareTwoVersions(currentOsVersion, minOsVersion);
        result = intVersion<0 ? false : true;
        return result;
    }


    /**
     * Null or empty minimum means no update is needed. Current "2.0.6" against minimum "2.1" gives
     * -1 at the second segment (0 < 1), so the result is true.
     */
    private boolean doesVersionNeedUpdate(String minVersion) {
        LogUtils.d(TAG, "doesVersionNeedUpdate  minAppVersion from feed is :" + minVersion);
        LogUtils.d(TAG, "doesVersionNeedUpdate  mCurrentVersion is :" + mCurrentVersion);
        if( (null==minVersion) || (minVersion.isEmpty()) ) {
            LogUtils.d(TAG, "doesVersionNeedUpdate minAppVersion is null");
            return false;
        }

        int intVersion;
        try {
            intVersion = compareTwoVersions(mCurrentVersion, minVersion);
        } catch (NumberFormatException e) {
            // Versions that aren't dotted numbers can't be compared, treat them as up-to-date
            return false;
        }
        boolean doesVersionNeedUpdate = intVersion<0 ? true : false;
        return doesVersionNeedUpdate;
    }


    /**
     * The message comes from the feed, or from a string resource when the feed gives none. The
     * dialog cannot be cancelled, so only its buttons close it. Both buttons report true to the
     * callback even when the check was not at launch.
     */
    private void showVersionUpdateDialog() {

        String updateLanguage = mVersionItem.getForcedUpdateLanguage();
        if(null==updateLanguage  || updateLanguage.isEmpty() ){
            updateLanguage = mActivity.getResources().getString(R.string.forced_update_language);
        }
        
        final AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(mActivity);
        updateDialogBuilder.setMessage(updateLanguage)
        .setCancelable(false)
        .setNegativeButton("UPDATE NOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               try {
                   // AmazonFireTV to direct to Amazon App Store
                   if( CNCDeviceUtil.isFireTV() ) {
                       mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.caldelin.ott")));
                   } else {
                       mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                                 Uri.parse("market://details?id=com.caldelin.ott")));
                   }
                } catch (ActivityNotFoundException anfe) {
                   // AmazonFireTV to direct to Amazon App website
                   if (CNCDeviceUtil.isFireTV()) {
                       mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                          Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=com.caldelin.ott")));
                   } else {
                       mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                          Uri.parse("https://play.google.com/store/apps/details?id=com.caldelin.ott")));
                   }
                }
                // The store activity is started before the flag is cleared and the callback is
                // called.
                mIsVersionCheckInProgress = false;
                mCallback.onAppLaunchCheckComplete(true);
            }
        })
        .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mIsVersionCheckInProgress = false;
                mCallback.onAppLaunchCheckComplete(true);
            }
        });
        final AlertDialog updateAlert = updateDialogBuilder.create();
        updateAlert.show();
    }

    /**
     * The flag is set before the request starts, so isVersionCheckInProgress is true for the whole
     * fetch.
     */
    public void getMinVersionFeed() {
        mIsVersionCheckInProgress = true;
        CNCRequest request = CreateRequests.createRequest(AppSettings.getVersionCheckUrl(), "", false, "minversion.json", null, mActivity.getAssets());
        FeedOperation operation = new FeedOperation(request, new LoadContentsCallback() {
            @Override
            public void onLoadedContents (final Map<String, ?> feedResponse) {
                // Every device is parsed with the ANDROID_FIRE_TV device type.
                mVersionItem = CNBVersionCheckManager.INSTANCE.parseJsonData(feedResponse, CNBVersionCheckManager.DeviceType.ANDROID_FIRE_TV);
                // The load callback may arrive off the main thread, and dialogs must be built on
                // it. The handling is posted to the main looper in that case, and called directly
                // otherwise.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post (new Runnable() {
                        @Override
                        public void run() {
                            onReceivedVersionFeed(); // when loaded... Run on UI Thread
                        }
                    });
                } else {
                    onReceivedVersionFeed();
                }
            }

            @Override
            public void onLoadedError () {
                LogUtils.d(TAG, "getMinVersionFeed onLoadedError");
                // On a load error no dialog is shown; the callback gets false, and only at launch.
                mIsVersionCheckInProgress = false;
                if (mIsAppAtStart) {
                    mCallback.onAppLaunchCheckComplete(false);
                }
            }
        });
        operation.startOperation();
    }

    public static boolean isVersionCheckInProgress() {
        return mIsVersionCheckInProgress;
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Unlike the update dialog, OK here reports false to the callback. The window background is
     * set after show(), for devices matched by CNCDeviceUtil's device check, once getWindow() is
     * non-null.
     */
    private void showOsNotSupportedDialog() {
        String osNotSupportedLanguage = mVersionItem.getOsNotSupportedLanguage();
        if(null==osNotSupportedLanguage  || osNotSupportedLanguage.isEmpty() ){
            osNotSupportedLanguage = mActivity.getResources().getString(R.string.os_not_supported_language);
        }
        
        final AlertDialog.Builder osNotSupportedBuilder = new AlertDialog.Builder(mActivity);
        osNotSupportedBuilder.setMessage(osNotSupportedLanguage)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
                   mIsVersionCheckInProgress = false;
                   mCallback.onAppLaunchCheckComplete(false);
               }
           });
        final AlertDialog osNotSupportedAlert = osNotSupportedBuilder.create();
        osNotSupportedAlert.show();
        if( CNCDeviceUtil.isFacebookDevice() ) {
            if( null!=osNotSupportedAlert.getWindow() ) {
                osNotSupportedAlert.getWindow().setBackgroundDrawableResource(R.color.default_background);
            }
        }
    }
    
    /**
     * Null or non-numeric input yields 0, so "21" gives 21 and "abc" gives 0. isOsSupported treats
     * any result of 0 or below as no API level.
     */
    private int checkInteger(String num) {
        int min_api_level = 0;
        try {
            if( null!=num) {
                min_api_level = Integer.parseInt(num);
            }
        } catch(NumberFormatException nfe) {
            // not a number, treat as no API level
        }
        return min_api_level;
    }

    /**
     * Accepts an optional minus, digits and at most one dotted part. "10" and "8.1" match; "8.1.0"
     * and null do not.
     */
    private boolean isNumeric(String str) {
        Pattern p = Pattern.compile("-?\\d+(\\.\\d+)?");
        return (str == null) ? false : p.matcher(str).matches();
    }

    /**
     * The argument is true after either update-dialog button. It is false after the OS dialog's
     * OK, after no update is needed, and after a feed error.
     */
    public interface Callback {
        void onAppLaunchCheckComplete(boolean inProgress);
    }

    /**
     * @param v1
     * @param v2
     * @return intReponse
     * @note both value's values separated by dots, e.g., 1.0.2.10
     * <p/>
     * Possible return values:
     * If v1 < v2:  -1
     * If v1 = v2:  0
     * If v1 > v2:  1
     */
    public int compareTwoVersions(String v1, String v2) {
        // Segments are split on dots and compared as integers, so "1.10" against "1.9" gives 1
        // rather than a text ordering. A missing segment counts as zero, so "1.2" equals "1.2.0".
        // A non-integer segment throws NumberFormatException, which doesVersionNeedUpdate catches.
        int intReponse = 0;
        if (v2 == null) {
            intReponse = 1;
            return intReponse;
        }

        String[] split_v1 = v1.split("\\.");
        String[] split_v2 = v2.split("\\.");
        int length = Math.max(split_v1.length, split_v2.length);
        for (int i = 0; i < length; i++) {

            if (i < split_v1.length && i < split_v2.length) {
                if (Integer.parseInt(split_v1[i]) < Integer.parseInt(split_v2[i])) {
                    intReponse = -1;
                    return intReponse;
                } else if (Integer.parseInt(split_v1[i]) > Integer.parseInt(split_v2[i])) {
                    intReponse = 1;
                    return intReponse;
                }
            } else if (i < split_v1.length) {
                if (Integer.parseInt(split_v1[i]) != 0) {
                    intReponse = 1;
                    return intReponse;
                }

            } else if (i < split_v2.length) {
                if (Integer.parseInt(split_v2[i]) != 0) {
                    intReponse = -1;
                    return intReponse;
                }
            }

        }

        return intReponse;
    }

}
