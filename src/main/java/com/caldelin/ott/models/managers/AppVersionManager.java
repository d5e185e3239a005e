/*
 * Compares the installed app and the device OS against a minimum-version feed and shows a blocking
 * dialog when either falls short. checkCurrentVersion should run before the feed result arrives.
 * Otherwise mCurrentVersion is still null, the version compares as outdated, and the update dialog
 * appears. getMinVersionFeed loads the feed on a worker thread, parses it into mVersionItem and
 * posts onReceivedVersionFeed to the main thread. That method shows the OS dialog first, or else
 * the update dialog. A single instance is shared through a static field that getInstance fills and
 * that resetInstance and the OS dialog clear.
 */
package com.caldelin.ott.models.managers;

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
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBMinVersionItem;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;

import java.util.Map;
import java.util.regex.Pattern;

public class AppVersionManager {
    private static final String TAG = AppVersionManager.class.getSimpleName();

    /**
     * Written on the feed callback's thread and read later on the main thread in
     * onReceivedVersionFeed and the dialog builders.
     */
    private CNBMinVersionItem mVersionItem;
    private Activity mActivity;
    /**
     * Kept so that a repeated feed result does not stack a second copy of a dialog that is still
     * showing.
     */
    private AlertDialog verAlert, osAlert;

    private String mCurrentVersion;

    public interface Callback {
        public void onAppNeedToExit();
    }

    private Callback mCallback;

    private static AppVersionManager singletonInstance = null;

    /**
     * Later calls return the existing instance and ignore their activity argument, so the first
     * activity passed stays in use until the static is cleared.
     */
    public static synchronized AppVersionManager getInstance(Activity activity) {
        if (singletonInstance == null) {
            singletonInstance = new AppVersionManager(activity);
        }
        return singletonInstance;
    }

    public AppVersionManager(Activity activity) {
        mActivity = activity;
    }

    public void checkCurrentVersion() {
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            mCurrentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A fixed fallback version string is used when the package lookup fails.
            mCurrentVersion = "2.7.1";
        }
        LogUtils.d(TAG, "  -- Current app version=" + mCurrentVersion);
    }

    /**
     * Does nothing until a feed has been parsed. The OS check wins; the app version is checked
     * only when the OS passes and CNCDeviceUtil.isFacebookDevice() is false.
     */
    private void onReceivedVersionFeed() {
        if (mVersionItem == null) {
            LogUtils.d(TAG, " onReceivedVersionFeed mVersionItem is NULL");
            return;
        }

        LogUtils.d(TAG, "onReceivedVersionFeed MinAppVersion=" + mVersionItem.getMinAppVersion());
        LogUtils.d(TAG, "onReceivedVersionFeed MinOS =" + mVersionItem.getMinOs() + ", MinApiLevel=" + mVersionItem.getApiLevel());

        if (!isOsSupported(mVersionItem)) {
            showOsNotSupportedDialog();
        } else if (!CNCDeviceUtil.isFacebookDevice() && doesVersionNeedUpdate(mVersionItem.getMinAppVersion())) {
            showVersionUpdateDialog();
        }
    }

    private boolean isOsSupported(CNBMinVersionItem versionItem) {
        String minOsVersion;
        // Stays 0 when the feed's API level is missing or not an integer (Integer.parseInt throws
        // NumberFormatException for both), which sends the check down the min-OS branch.
        int minApiLevel = 0;
        try {
            minApiLevel = Integer.parseInt(versionItem.getApiLevel());
        } catch (NumberFormatException e) {
        }

        // Since minApiLevel is prior than minOsVersion, lets check it at first, then min OS
        if (minApiLevel > 0) {
            // Any positive API level decides alone. For example, a minimum of 21 on SDK 19 returns
            // false, and the min-OS string is never read.
            int currentApiLevel = Build.VERSION.SDK_INT;
            LogUtils.d(TAG, "isOsSupported currentApiLevel=" + currentApiLevel);
            return (currentApiLevel >= minApiLevel);
        } else {
            minOsVersion = versionItem.getMinOs();
            if (minOsVersion == null || minOsVersion.isEmpty()) {
                LogUtils.d(TAG, "isOsSupported minOsVersion is null");
                return true;
            }

            String[] minVerArray = minOsVersion.split("\\.");

            String currentOsVersion = android.os.Build.VERSION.RELEASE;
            LogUtils.d(TAG, "isOsSupported currentOsVersion=" + currentOsVersion);

            // A release string that fails the dotted-number pattern counts as supported rather
            // than blocking the user.
            if (!isNumeric(currentOsVersion)) {
                LogUtils.d(TAG, "current OS Version is not numeric");
                return true;
            }

            // Example: release "7.1.1" against a minimum of "5.0" stops at the first section,
            // since 7 > 5, and returns true.
            if (isVersionUpToDate(currentOsVersion, minOsVersion)) {
                return true;
            }
        }
        return false;
    }

    private boolean doesVersionNeedUpdate(String minAppVersion) {
        LogUtils.d(TAG, "doesVersionNeedUpdate  minAppVersion from feed is :" + minAppVersion);
        LogUtils.d(TAG, "doesVersionNeedUpdate  mCurrentVersion is :" + mCurrentVersion);

        return !isVersionUpToDate(mCurrentVersion, minAppVersion);
    }

    /**
     * Compares section by section as integers, so "2.10" against "2.9" is up to date because 10 >
     * 9. "2.7.1" against "2.7" is up to date because the extra section is ignored. "2.7" against
     * "2.7.1" is not, because the current version runs out of sections first.
     */
    private boolean isVersionUpToDate(String currentVer, String minVer) {
        LogUtils.d(TAG, "isVersionUpToDate currentVersion=" + currentVer + ",  expectedVersion=" + minVer);

        // If current version isn't available, means not up-to-date(Require to update)
        if (currentVer == null || currentVer.isEmpty()) {
            LogUtils.d(TAG, "currentVersion is not available, means not up-to-date");
            return false;
        }

        // If 'minimum version' isn't available, treat it as current version is up-to-date
        if (minVer == null || minVer.isEmpty()) {
            LogUtils.d(TAG, "expectedVersion is not available, means up-to-date");
            return true;
        }

        // Versions that aren't dotted numbers can't be compared, treat them as up-to-date
        if (!isNumeric(currentVer) || !isNumeric(minVer)) {
            LogUtils.d(TAG, "version is not numeric, means up-to-date");
            return true;
        }

        int currentVerValue, minVerValue;

        String[] curSplits = currentVer.split("\\.");
        String[] minSplits = minVer.split("\\.");

        // The loop runs over the current version's sections and stops early at the first unequal
        // pair.
        for (int i = 0; i < curSplits.length; i++) {
            // Parsed before the length check; both versions are known to be numeric here,
            // even past the min version's length.
            currentVerValue = Integer.parseInt(curSplits[i]);

            // Current version has more sections than min version and all compared sections are equal
            if (i >= minSplits.length) {
                break;
            }
            minVerValue = Integer.parseInt(minSplits[i]);

            LogUtils.d(TAG, "Section " + i + ", current=" + currentVerValue + ", expected=" + minVerValue);

            if (currentVerValue < minVerValue) {
                return false;
            } else if (currentVerValue > minVerValue) {
                // current Version is higher than min version means version is up-to-date
                return true;
            }
            // If both values are equal, just move to next section
        }
        // If current has few tokens than min version, means not up-to-date.
        if (curSplits.length < minSplits.length) {
            LogUtils.d(TAG, "CurrentVersion length is less than expectedVersion length, means not up-to-date");
            return false;
        }

        LogUtils.d(TAG, "CurrentVersion up-to-date");
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the user must press one of the
     * two buttons, and both end by invoking onAppNeedToExit. Message text from the feed is
     * preferred, with the string resource as fallback.
     */
    private void showVersionUpdateDialog() {
        if (verAlert != null && verAlert.isShowing()) {
            LogUtils.d(TAG, "showVersionUpdateDialog: Min version alert is showing");
            return;
        }

        String forcedUpdate_language = mVersionItem.getForcedUpdateLanguage();

        if (forcedUpdate_language == null || forcedUpdate_language.isEmpty()) {
            forcedUpdate_language = mActivity.getResources().getString(R.string.forced_update_language);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(forcedUpdate_language)
                .setCancelable(false)
                .setNegativeButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tries the store-scheme URI first. If no activity can handle it, the
                            // https page for the same store is opened instead.
                            if (CNCDeviceUtil.isFireTV()) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.caldelin.ott")));
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.caldelin.ott")));
                            }
                        } catch (ActivityNotFoundException anfe) {
                            if (CNCDeviceUtil.isFireTV()) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=com.caldelin.ott")));
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldelin.ott")));
                            }
                        }

                        // Runs whether the store or the web page was launched.
                        if (mCallback != null) {
                            mCallback.onAppNeedToExit();
                        }
                    }
                })
                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        if (mCallback != null) {
                            mCallback.onAppNeedToExit();
                        }
                    }
                });
        verAlert = builder.create();
        verAlert.show();
    }

    public void getMinVersionFeed() {
        FeedOperation feedOperation;

        // Supplying an asset name and the AssetManager means the request carries userInfo, unlike
        // the plain URL requests.
        CNCRequest request = CreateRequests.createRequest(AppSettings_URL.versionCheckUrl,
                "minversion.json", null,
                mActivity.getAssets());

        // Each call builds a new FeedOperation and therefore a new thread.
        feedOperation = new FeedOperation(request, new LoadContentsCallback() {
            @Override
            public void onLoadedContents(final Map<String, ?> feedMap) {

                // Parsing happens on the thread that delivers the result, and dialogs must be
                // shown on the main thread. So onReceivedVersionFeed is posted to the main looper
                // unless that thread already is the main one.
                mVersionItem = CNBVersionCheckManager.INSTANCE.parseJsonData(feedMap, CNBVersionCheckManager.DeviceType.ANDROID_FIRE_TV);

                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            AppVersionManager.this.onReceivedVersionFeed();
                        }
                    });
                } else {
                    AppVersionManager.this.onReceivedVersionFeed();
                }
            }

            @Override
            public void onLoadedError() {
                // Nothing is shown on failure, and mVersionItem keeps any earlier value.
                LogUtils.d(TAG, "getMinVersionFeed onLoadedError");
            }
        });

        feedOperation.startOperation();
    }

    /**
     * Pressing OK clears the static instance, so the next getInstance call builds a fresh manager;
     * this dialog never calls onAppNeedToExit.
     */
    private void showOsNotSupportedDialog() {
        if (osAlert != null && osAlert.isShowing()) {
            LogUtils.d(TAG, "showOsNotSupportedDialog: Min OS alert is showing");
            return;
        }

        String os_not_supported = mVersionItem.getOsNotSupportedLanguage();
        if (os_not_supported == null || os_not_supported.isEmpty()) {
            os_not_supported = mActivity.getResources().getString(R.string.os_not_supported_language);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(os_not_supported)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        singletonInstance = null;
                        dialog.cancel();
                    }
                });
        osAlert = builder.create();
        osAlert.show();

        // The background is set after show, once the dialog's window is available.
        if (CNCDeviceUtil.isFacebookDevice() && osAlert.getWindow() != null) {
            osAlert.getWindow().setBackgroundDrawableResource(R.color.default_background);
        }
    }

    /**
     * Accepts an optional leading minus and digit groups joined by single dots. "2.7.1" and "11"
     * match, while "2.7.1-beta", "2..7" and null do not.
     */
    private boolean isNumeric(String verString) {
        final String digits = "-?\\d+(\\.\\d+)*";
        Pattern pattern = Pattern.compile(digits);
        if (verString == null) return false;
        return pattern.matcher(verString).matches();
    }

    /**
     * Clears the shared static, whichever instance this is called on.
     */
    public void resetInstance() {
        singletonInstance = null;
    }

    /**
     * The callback is used only by the two update-dialog buttons.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
