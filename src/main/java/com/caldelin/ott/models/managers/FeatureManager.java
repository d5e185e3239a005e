/*
 * Loads remote feature flags and the Freewheel FMS ad-parameter feed and feeds both into the app's
 * tracking and page setup. requestFeatureFlagApi hands the JSON to the app's CNBFeatureManager,
 * then copies selected flags into the static fields of FeatureManagerValues, rewrites the
 * front-door URL and switches Freewheel tracking before notifying the caller. The task from
 * getFreewheelDependencyTask reads freewheelEnabled, so it does nothing until a flag fetch has set
 * it true. That task either refetches the FMS feed or replays the disk cache, depending on the
 * stored lifetime, the last fetch time and whether the limit-ad-tracking status has changed.
 */
package com.caldelin.ott.models.managers;

import android.content.Context;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.CNCFileUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.CNBSettings;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureNode;
import com.caldelin.cnbbusinesslogic.pagenavi.ott.CNBPageNodeName;
import com.caldelin.cnbbusinesslogic.parsers.common.CNBFMSFeedParser;
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.managers.dependencyManager.DependencyTask;
import com.caldelin.ott.models.tracking.TrackingUtils;

import java.util.List;
import java.util.Map;

public class FeatureManager {
    private static final String TAG = FeatureManager.class.getSimpleName();
    private static FeatureManager singletonInstance = null;

    /**
     * Creates the single instance on first call, re-checking under the class lock before
     * constructing.
     */
    public static FeatureManager getInstance() {
        if (singletonInstance == null) {
            synchronized (FeatureManager.class) {
                if (singletonInstance == null) {
                    singletonInstance = new FeatureManager();
                }
            }
        }
        return singletonInstance;
    }

    /**
     * For each active feature whose experiment key matches the viewability experiment key ignoring
     * case, stores its variation key; if several match, the last in the list wins. A null or empty
     * list leaves the current variation untouched.
     */
    public void updateVariations(CNBFeatureManager msFeatureManager) {
        LogUtils.d(TAG, " updateVariations");
        List<CNBFeatureNode> lstActiveFeatures = msFeatureManager.getAllActiveFeatures();
        if (lstActiveFeatures == null || lstActiveFeatures.isEmpty()) {
            LogUtils.d(TAG, "updateVariations getAllActiveFeatures is empty. Do nothing");
            return;
        }
        for (CNBFeatureNode node : lstActiveFeatures) {
            String exp = node.getExperimentKey();
            LogUtils.d(TAG, " updateVariations E: " + node.getExperimentKey() + "  ::  V:" + node.getVariationKey());
            if (exp.equalsIgnoreCase(ViewabilityPromptManager.getExperimentKeyViewability())) {
                ViewabilityPromptManager.setVariationKeyViewability(node.getVariationKey());
            }
        }

    }

    public void requestFeatureFlagApi(final LoadContentsCallback featureCallback) {
        String featureFlagUrl = AppSettings_URL.featureFlagUrl;
        CNCRequest request = CreateRequests.createRequest(featureFlagUrl, null, null, null);
        request.timeout = 10000;
        LogUtils.d(TAG, "requestFeatureFlagApi featureFlagUrl = " + featureFlagUrl);
        new FeedOperation(request, new LoadContentsCallback() {
            @Override
            public void onLoadedContents(Map<String, ?> object) {
                LogUtils.d(TAG, "requestFeatureFlagApi onLoadedContents ");
                // Without an app feature manager nothing below runs, including the caller's
                // callback.
                CNBFeatureManager featureManager = CNBAppManager.getApp().getFeatureManager();
                if (featureManager == null)
                    return;
                featureManager.didReceiveFeatureFlagJsonFile(object);

                // The generic key is read first and the Android key second, so the Android value
                // wins when both exist: freewheel true with freewheel-android false leaves
                // freewheelEnabled false. An absent key leaves the previous value.
                if (featureManager.isActiveFeatureFlag(freewheelKey) != null) {
                    FeatureManagerValues.freewheelEnabled = featureManager.isActiveFeatureFlag(freewheelKey).booleanValue();
                }
                if (featureManager.isActiveFeatureFlag(freewheelAndroidKey) != null) {
                    FeatureManagerValues.freewheelEnabled = featureManager.isActiveFeatureFlag(freewheelAndroidKey).booleanValue();
                }
                // The front-door URL is touched only when this flag exists; true turns the live
                // row's refresh on, false turns it off and stops its progress.
                if (featureManager.isActiveFeatureFlag(allowLiveRowTallKey) != null) {
                    Boolean featureFlag = featureManager.isActiveFeatureFlag(allowLiveRowTallKey).booleanValue();
                    if (featureFlag) {
                        FeatureManagerValues.liveRowFeatureParam = "true";
                        LiveRowManager.getInstance().setContinueRefresh(true);
                    } else {
                        FeatureManagerValues.liveRowFeatureParam = "false";
                        LiveRowManager.getInstance().setContinueRefresh(false);
                        LiveRowManager.getInstance().stopProgress();
                    }
                    // Appends a query parameter such as
                    // "&feature%5Ballow-ott-live-row-tall-boolean-android%5D=true" (brackets
                    // percent-encoded), then pushes the URL to CNBSettings and to the news tab's
                    // page node so that tab's next load uses it.
                    AppSettings_URL.frontDoorUrl += liverowfeature + FeatureManagerValues.liveRowFeatureParam;
                    CNBSettings.setFrontDoorUrl(AppSettings_URL.frontDoorUrl);
                    PageNavigationManager.getInstance().resetPageNodeUrl(CNBPageNodeName.tabNews.name(), CNBSettings.getFrontDoorUrl());
                }
                // Runs whether or not either Freewheel key was present, passing the current static
                // value, which stays false unless a fetch has set it.
                CNBAppManager.getApp().getTrackingManager().enableFreewheel(FeatureManagerValues.freewheelEnabled);
                // Called only after the static values are updated, so the caller can read them.
                featureCallback.onLoadedContents(object);
            }

            @Override
            public void onLoadedError() {
                featureCallback.onLoadedError();
            }
        }).startOperation();

    }

    /**
     * Fetches the FMS feed; on success it parses, applies and caches it, and on error it may
     * replay the cache.
     */
    private void requestFreewheelFMSApi(final Context context) {
        CNCRequest request = CreateRequests.getFreewheelFMSApi();
        request.timeout = 10000;

        new FeedOperation(request, new LoadContentsCallback() {
            @Override
            public void onLoadedContents(Map<String, ?> object) {
                CNBFeatureManager featureManager = CNBAppManager.getApp().getFeatureManager();
                if (featureManager == null)
                    return;
                CNBFMSFeedParser p = new CNBFMSFeedParser();
                p.executeParser(object, null);

                // The vcid is set before the tracking manager receives the parameters.
                Map<String, Object> adParams = p.getFms_params();
                setFreewheelVcid(adParams);
                CNBAppManager.getApp().getTrackingManager().receivedFMSFeed(adParams);

                // Caches the parsed map and stamps the fetch time and lifetime; the TTL is
                // multiplied by 1000 first, so a TTL of 600 is stored as 600000 and compared in
                // milliseconds by the task.
                FeatureManagerValues.setCachedFreewheelFMSData(p.getFms_params(),context);

                long fmsLastUpdatedTime = System.currentTimeMillis();
                FeatureManagerValues.setLastFreewheelFMSFeedUpdatedTime(context, fmsLastUpdatedTime);
                FeatureManagerValues.setFreewheelFMSFeedExpireTime(context, p.getFms_id_ttl().intValue() * 1000);
                // Records the limit-ad-tracking status this data was fetched under, read later by
                // the error handler and by the task.
                CNCFileUtil.saveBoolKeyToDisk(context, prevLimitAdTrackingStatusKey, TrackingUtils.isLimitAdTracking());
            }

            @Override
            public void onLoadedError() {
                // The cache was fetched under the stored limit-ad-tracking status; after a change it
                // is not sent.
                if (CNCFileUtil.getBoolKeyFromDisk(context, prevLimitAdTrackingStatusKey) != TrackingUtils.isLimitAdTracking()) {
                    return;
                }
                // Replays the disk cache only when the status is unchanged.
                Map<String, Object> cachedFMSData = FeatureManagerValues.getCachedFreewheelFMSData(context);
                setFreewheelVcid(cachedFMSData);
                CNBAppManager.getApp().getTrackingManager().receivedFMSFeed(cachedFMSData);
            }
        }).startOperation();

    }

    public DependencyTask getFreewheelDependencyTask(final Context context) {
        // The task is identified by FREEWHEEL_FMS, which is also its log message.
        return new DependencyTask(FREEWHEEL_FMS) {
            @Override
            public void run() {
                LogUtils.d(TAG, FREEWHEEL_FMS);
                // Does nothing while Freewheel is disabled, its default until the flag fetch sets
                // it.
                if (!FeatureManagerValues.freewheelEnabled) {
                    return;
                }

                long exp_time_in_millis = FeatureManagerValues.getFreewheelFMSFeedExpireTime(context);
                long lastUpdatedTime = FeatureManagerValues.getLastFreewheelFMSFeedUpdatedTime(context);

                boolean prevLimitAdTrackingStatus = CNCFileUtil.getBoolKeyFromDisk(context, prevLimitAdTrackingStatusKey);
                boolean currentLimitAdTrackingStatus = TrackingUtils.isLimitAdTracking();

                boolean limitAdTrackingChanged = (currentLimitAdTrackingStatus != prevLimitAdTrackingStatus);

                // Refetches when the time since the last fetch exceeds the stored lifetime or the
                // status changed; lifetime 600000, last fetch 1000000 and now 1700000 give 700000
                // > 600000, so a new request is made.
                if (exp_time_in_millis < System.currentTimeMillis() - lastUpdatedTime || limitAdTrackingChanged) {
                    requestFreewheelFMSApi(context);
                } else {
                    Map<String, Object> cachedFMSData = FeatureManagerValues.getCachedFreewheelFMSData(context);
                    setFreewheelVcid(cachedFMSData);
                    CNBAppManager.getApp().getTrackingManager().receivedFMSFeed(cachedFMSData);
                    // Saved when the cache is used or a fetch succeeds, so the next run compares
                    // against this one.
                    CNCFileUtil.saveBoolKeyToDisk(context, prevLimitAdTrackingStatusKey, currentLimitAdTrackingStatus);
                }
            }
        };
    }

    /**
     * Sets the vcid only when the map is non-null and holds the key, casting its value to String.
     */
    private void setFreewheelVcid(Map<String, Object> adParams) {
        if (adParams != null && adParams.get("imafw__fw_vcid2") != null) {
            CNBTrackingInfo.setVcid((String) adParams.get("imafw__fw_vcid2"));
        }
    }

    private static final String FREEWHEEL_FMS = "FREEWHEEL_FMS";
    /**
     * Flag keys looked up in the feature-flag JSON; liverowfeature builds the front-door query
     * parameter from the live-row key.
     */
    private static String allowLiveRowTallKey = "allow-ott-live-row-tall-boolean-android";
    private static String freewheelKey = "freewheel";
    private static String freewheelAndroidKey = "freewheel-android";
    private static String liverowfeature = "&feature%5B" + allowLiveRowTallKey + "%5D=";
    /**
     * Disk key for the limit-ad-tracking status recorded with the last FMS data.
     */
    private static final String prevLimitAdTrackingStatusKey = "prevLimitAdTrackingStatusKey";

}
