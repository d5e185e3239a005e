/*
 * Serves as the launch splash screen. onCreate loads settings and the helper submodules, records
 * whether the launch intent carries a "vzb=y" dial parameter, and starts the OneTrust consent SDK
 * asynchronously. Once the SDK succeeds without needing a banner, fails, or the user dismisses its
 * views, consents are set and pretasksToPostMain runs. That method registers a
 * PreTasksBroadcastReceiver, starts PostMainActivity with any deeplink data and the launch flag,
 * finishes this activity, and requests the feature-flag feed. The feed's outcome, success or
 * error, is announced as a RECEIVED_FEATURE_FEED broadcast. The receiver lives in a static field,
 * so it outlives a single activity instance.
 */
package com.caldelin.ott.controllers.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBApp;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.ott.R;
import com.caldelin.ott._settings.AppSettings;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.managers.ConsentManager;
import com.caldelin.ott.models.managers.FeatureManager;
import com.caldelin.ott.models.utils.Utils;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;

import java.util.Map;

/**
 * MainActivity manages AppLaunch
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    private MainActivity_Features mFeatures;
    private MainActivity_TrackingVendor mTrackingVendor;

    /**
     * Static, so a later launch can see the receiver left by an earlier instance;
     * pretasksToPostMain treats a non-null receiver as a sign that the pre-tasks already ran.
     */
    public static  PreTasksBroadcastReceiver mReceiver;


    /** need to check if app is launching from BELSARIO */
    private boolean isBelsarioAppLaunch = false;




    /**
     * onCreate : MainActivity (AppLauncher)
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        // Runs before the OneTrust step because that step reads AppSettings.getOneTrustAppId().
        AppSettings.initialize(this);
        /** Submodule init : TrackingVendor, Features */
        initializeSubModules();


        // This conditional determines if the 'MainActivity' is launched due to a completed belsario autoplay or a normal launch
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra is read only when the intent has extras. Any value containing "vzb=y" sets
            // the flag, which is then passed to PostMainActivity as the "isBelsarioAppLaunch"
            // extra.
            String extra =  getIntent().getStringExtra( "com.amazon.extra.DIAL_PARAM");
            if(extra != null && extra.contains("vzb=y")) {
                isBelsarioAppLaunch = true;
            }
        }
        LogUtils.logMethodName("isBelsarioAppLaunch " + isBelsarioAppLaunch + " " + TAG);

        /** execute OneTrust SDK */
        initializeOneTrustSDK();


        // The splash layout stays up while the asynchronous consent step runs; the activity
        // finishes once PostMain has been started.
        setContentView(R.layout.fragment_splash_screen);
    }

    /**
     * WORK
     * 1. Set up broadcast receiver
     * 2. Call Features
     * 3. Start PostMainActivity
     * 4. Request FeatureFlag API
     */
    private Uri deeplinkData;
    void pretasksToPostMain() {

        LogUtils.d(TAG, "pretasksToPostMain");

        Intent intent = getIntent();
        // getIntent() returns the intent last passed to setIntent in onNewIntent, so a deeplink
        // that arrives while the splash is waiting is still picked up here.
        if (intent != null && getIntent().getData() != null) {
            /**
             * deeplink opened case
             * go to postmain to support deeplink data handling
             */
            deeplinkData = getIntent().getData();
            // A deeplink with a receiver already in place goes straight to PostMain. It skips
            // re-creating the receiver, the features onCreate hook and the feature-flag request.
            if (mReceiver != null) {

                startPostMainActivity(false);
                return;
            }
        }


        // Resets and drops any previous receiver before making a new one, so only one registration
        // is active.
        if (mReceiver != null) {
            mReceiver.resetReceiver(getApplicationContext());
            mReceiver = null;
        }

        mReceiver = new PreTasksBroadcastReceiver();
        mReceiver.initializeReceiver(getApplicationContext());

        /** Call Features */
        mFeatures.onCreate();



        /** save the current application context */
        mFeatures.context=this.getApplicationContext();



        // PostMain is started, and this activity finished, before the feature-flag request is
        // sent. Its result therefore reaches the app only through the broadcast sent in
        // requestFeatureFlagApi.
        startPostMainActivity(false);



        /**
         * FeatureManager API
         * Async request instantly
         */
        requestFeatureFlagApi();

    }


    /**
     * Sends the same broadcast on success and on error, so whoever listens can move on either way.
     * The loaded map itself is not passed along.
     */
    void requestFeatureFlagApi() {
        FeatureManager.getInstance().requestFeatureFlagApi(new LoadContentsCallback() {
            @Override
            public void onLoadedContents(Map<String, ?> result) {
                MainActivity.this.sendBroadcast(new Intent(MainActivity_Features.RECEIVED_FEATURE_FEED));
            }

            @Override
            public void onLoadedError() {
                MainActivity.this.sendBroadcast(new Intent(MainActivity_Features.RECEIVED_FEATURE_FEED));
            }
        });
    }


    /**
     * onResume
     */
    @Override
    public void onResume() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);

        super.onResume();
        if (mFeatures != null) {
            mFeatures.onResume();
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);

        super.onPause();
        if (mFeatures != null) {
            mFeatures.onPause();
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);

        super.onDestroy();
    }

    /**
     * onNewIntent
     */
    @Override
    public void onNewIntent (Intent intent) {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);
        super.onNewIntent(intent);
        // Replaces any earlier deeplink with the new intent's data, which can be null; the splash is
        // still waiting on the consent step, whose pretasksToPostMain moves on to PostMain with it.
        deeplinkData = intent.getData();
        // Storing the new intent makes the getIntent() checks in pretasksToPostMain read the same
        // data that was just stored in deeplinkData.
        setIntent(intent);
    }

    @Override
    public void onStart() {
        LogUtils.logMethodName("LIFECYCLE : " + TAG);

        super.onStart();
    }


    /**
     * Start PostMainActivity and finish this one.
     * Normal Flow:  MAIN -> PostMain
     * Restart Flow: restart the task with PostMain
     */
    private void startPostMainActivity(Boolean needResetApplication) {
        LogUtils.d(TAG, "startPostMainActivity"
                + " forceRestart=" + needResetApplication
                + ", isBelsarioAppLaunch=" + isBelsarioAppLaunch);
        /** case1. moving
         *      MainActivity -> PostMainActivity
         */
        Intent intent = new Intent(this, PostMainActivity.class);
        if (deeplinkData != null) {
            intent.setData(deeplinkData);
        }
        intent.putExtra("isBelsarioAppLaunch", this.isBelsarioAppLaunch);


        // Both calls in this class pass false, so from here only the plain startActivity branch
        // runs.
        if (needResetApplication && PageNavigationManager.getInstance() != null) {
            /** case2: Restarting Application */
            startActivity(Intent.makeRestartActivityTask(intent.getComponent()).putExtra("isBelsarioAppLaunch", this.isBelsarioAppLaunch));
            if (deeplinkData != null) {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
        // Called on every branch, so Back never returns to the splash screen.
        finish();
    }

    /********************************************************************
     * initialize and Submodules */
    /**
     *  Handle Features and TrackingVendor
     */
    private void initializeSubModules() {



        // The null checks make repeated calls do nothing, keeping one instance of each helper per
        // activity.
        if (mFeatures == null) {
            mFeatures = new MainActivity_Features();
            mFeatures.initializeFeatures(this);
        }

        if (mTrackingVendor == null) {
            mTrackingVendor = new MainActivity_TrackingVendor();
            mTrackingVendor.setActivity(this);

            CNBApp app = CNBAppManager.getApp();
            // The vendor callback is registered only when the running app is CNBAppOTT; otherwise
            // the helper is created but nothing calls it.
            if (app instanceof CNBAppOTT) {
                app.getTrackingManager().setVendorCallback(mTrackingVendor);
            }
        }
    }

    /********************************************************************
     * OneTrustSDK */
    /**
     * trigger OneTrust flow for Privacy Disclosures
     * 1. If not necessary, trigger following normal flow
     * 2. Otherwise show the banner, and after user interaction trigger "pretasksToPostMain()"
     */
    private void initializeOneTrustSDK() {
        LogUtils.d(TAG, "initializeOneTrustSDK");
        final Context thisContext = getApplicationContext();
        final MainActivity thisActivity = this;

        // A new SDK instance is built on every call, and the callbacks below capture it to read
        // location and banner state.
        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(thisContext);

        OTSdkParams params = OTSdkParams.SdkParamsBuilder.newInstance()
                .setAPIVersion("202311.1.3")
                .build();

        /** reset user consent */
        otPublishersHeadlessSDK.resetUpdatedConsent();

        LogUtils.d(TAG, "  -- OneTrust app Id="+ AppSettings.getOneTrustAppId());
        // startSDK answers asynchronously. Exactly one of onSuccess or onFailure decides the next
        // step; the arguments are the CDN domain, the app id and the language "en".
        otPublishersHeadlessSDK.startSDK("cdn.cookielaw.org", AppSettings.getOneTrustAppId(), "en", params, new OTCallback() {
            @Override
            public void onSuccess(OTResponse oTResponse) {
                LogUtils.d(TAG, "OneTrust SDK start success");
                String countryCode = otPublishersHeadlessSDK.getLastDataDownloadedLocation().country;
                String regionCode = otPublishersHeadlessSDK.getLastDataDownloadedLocation().state;

                /** International or US */
                Utils.checkInEurope(countryCode, regionCode);
                // Both region flags are set from this download's location before the banner
                // decision, so Utils.isInEurope() and Utils.isInUS() reflect it.
                Utils.checkInUS(countryCode);

                int isPrivacyScreenShown = otPublishersHeadlessSDK.isBannerShown(thisContext);
                LogUtils.d(TAG, "  -- isBannerShown = "+isPrivacyScreenShown+",  shouldShowBanner="+otPublishersHeadlessSDK.shouldShowBanner()
                        + ", isInEurope="+Utils.isInEurope()
                        + ", isInUS="+Utils.isInUS()
                );
                // When a banner is shown, nothing moves on until allSDKViewsDismissed fires, which
                // then sets consents and calls pretasksToPostMain.
                if (otPublishersHeadlessSDK.shouldShowBanner()) {
                    /** A. If necessary, show Banner Screen and do nothing until user interaction call us */
                    otPublishersHeadlessSDK.showBannerUI((FragmentActivity) thisActivity);
                } else {
                    /** B. If not necessary, straight to next step*/
                    ConsentManager.getInstance().setAllConsents(thisActivity);
                    pretasksToPostMain();
                }
            }
            @Override
            public void onFailure(OTResponse oTResponse) {
                LogUtils.d(TAG, "OneTrust SDK start failure:"+oTResponse.toString());
                // A start failure still sets consents and continues, so a failed SDK start does
                // not leave the app stuck on the splash screen.
                ConsentManager.getInstance().setAllConsents(thisActivity);
                pretasksToPostMain();
            }
        });

        /** OT SDK events */
        otPublishersHeadlessSDK.addEventListener(new OTEventListener() {
            // Of these listener methods, only allSDKViewsDismissed acts on the flow; the rest only
            // log.
            @Override
            public void onShowBanner(OTUIDisplayReason reason) {
                LogUtils.d(TAG, "OneTrust event onShowBanner reason: "+reason.logReason());
            }
            @Override
            public void onHideBanner() {
                LogUtils.d(TAG, "onHideBanner");
            }
            @Override
            public void onBannerClickedAcceptAll() {
                LogUtils.d(TAG, "onBannerClickedAcceptAll");
            }
            @Override
            public void onBannerClickedRejectAll() {
                LogUtils.d(TAG, "onBannerClickedRejectAll");
            }
            @Override
            public void onShowPreferenceCenter(OTUIDisplayReason reason) {
                LogUtils.d(TAG, "OneTrust event onShowPreferenceCenter reason: "+reason.logReason());
            }
            @Override
            public void onHidePreferenceCenter() {
                LogUtils.d(TAG, "onHidePreferenceCenter");
            }
            @Override
            public void onPreferenceCenterAcceptAll() {
                LogUtils.d(TAG, "onPreferenceCenterAcceptAll");
            }
            @Override
            public void onPreferenceCenterRejectAll() {
                LogUtils.d(TAG, "onPreferenceCenterRejectAll");
            }
            @Override
            public void onPreferenceCenterConfirmChoices() {
                LogUtils.d(TAG, "onPreferenceCenterConfirmChoices");
            }
            @Override
            public void onShowVendorList() {
                LogUtils.d(TAG, "onShowVendorList");
            }
            @Override
            public void onHideVendorList() {
                LogUtils.d(TAG, "onHideVendorList");
            }
            @Override
            public void onVendorConfirmChoices() {
                LogUtils.d(TAG, "onVendorConfirmChoices");
            }
            @Override
            public void onVendorListVendorConsentChanged(String vendorCustomId, int consentStatus) {
                LogUtils.d(TAG, "onVendorListVendorConsentChanged");
            }
            @Override
            public void onVendorListVendorLegitimateInterestChanged(String vendorCustomId, int liStatus) {
                LogUtils.d(TAG, "onVendorListVendorLegitimateInterestChanged");
            }
            @Override
            public void onPreferenceCenterPurposeConsentChanged(String categoryId, int consentStatus) {
                LogUtils.d(TAG, "onPreferenceCenterPurposeConsentChanged");
            }
            @Override
            public void onPreferenceCenterPurposeLegitimateInterestChanged(String categoryId, int liStatus) {
                LogUtils.d(TAG, "onPreferenceCenterPurposeLegitimateInterestChanged");
            }
            @Override
            public void allSDKViewsDismissed(String interactionType) {
                LogUtils.d(TAG, "allSDKViewsDismissed interactionType="+interactionType);
                ConsentManager.getInstance().setAllConsents(thisActivity);

                /**
                 * notify to next step
                 */
                pretasksToPostMain();
            }
        });

    }




}
