/*
 * Feature-manager helper owned by MainActivity. initializeFeatures reads the device partner value,
 * builds one experiment key from it, stores that key in ViewabilityPromptManager and enables it on
 * the OTT app's feature manager. As a CNBFeatureManagerCallback it supplies the user id from the
 * Adobe Marketing Cloud visitor id. Its lifecycle hooks are empty.
 */
package com.caldelin.ott.controllers.activities;

import android.content.Context;

import com.adobe.mobile.Visitor;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManager;
import com.caldelin.cnbbusinesslogic.featuremanager.CNBFeatureManagerCallback;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.managers.ViewabilityPromptManager;

import java.util.Arrays;

/**
 * Enables experiment features on the FeatureManager and provides
 * the CNBFeatureManagerCallback implementation.
 */
public class MainActivity_Features implements CNBFeatureManagerCallback {

    private static final String TAG = "MainActivity_Features";


    /**
     * Broadcast action that MainActivity sends whether the feature-flag request succeeds or fails.
     */
    public static final String RECEIVED_FEATURE_FEED = "RECEIVED_FEATURE_FEED";
    public static final String IS_FIRST_PAGE_LIVEDOOR_KEY = "IS_FIRST_PAGE_LIVEDOOR";
    /**
     * Set by MainActivity in pretasksToPostMain to the application context; it stays null on the
     * deeplink path that skips that step.
     */
    public Context context;
    /**
     * Empty until initializeFeatures sets it, so the experiment key is built only after that call.
     */
    private String mPartnerName = "";


    /**
     * Activate features
     */
    void initializeFeatures(Context context) {
        this.mPartnerName = AppSettings_URL.getPartnerParam(context);

        CNBApp app = CNBAppManager.getApp();
        // If the app is not CNBAppOTT or has no feature manager, nothing is enabled and
        // getExperimentKey_viewability never runs, so ViewabilityPromptManager gets no key.
        if (app instanceof CNBAppOTT) {
            CNBFeatureManager featureManager = app.getFeatureManager();
            if (featureManager != null) {
                /** enable experiment at init */
                String[] activeFeatures = {getExperimentKey_viewability()};
                featureManager.setEnabledFeatures(Arrays.asList(activeFeatures));
            }
        }
    }



    /** respond to life-cycle */
    void onCreate() {
    }

    /** respond to life-cycle */
    void onResume() {
    }

    /** respond to life-cycle */
    void onPause() {
    }


    /**
     * CNBFeatureManagerCallback implementation
     */
    @Override
    public String feature_getUniqeUserId() {
        // The Marketing Cloud id is returned unchanged, without a fallback value.
        String uniqueId = Visitor.getMarketingCloudId();

        return  uniqueId;

    }


    /**
     * ViewabilityPrompt Manager
     */
    private String getExperimentKey_viewability() {
        // For example, on Fire TV the key is "firetv-experiment-cbsnapp-11260"; it is stored in
        // ViewabilityPromptManager as a side effect.
        String experimentKey_viewability = mPartnerName +"-experiment-cbsnapp-11260";
        ViewabilityPromptManager.setExperimentKeyViewability(experimentKey_viewability);
        return experimentKey_viewability;
    }


}
