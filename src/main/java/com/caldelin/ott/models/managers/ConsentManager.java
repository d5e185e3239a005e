/*
 * Pulls per-category consent statuses from an OTPublishersHeadlessSDK instance, copies each
 * category into the vendor-specific fields it governs, then pushes those values to the tracking
 * libraries. setAllConsents is the single entry point that both reads and applies. The private
 * reset methods only read the fields it has just written, so they reflect the last call and
 * otherwise see the not-collected defaults. Every consent field holds CONSENT_NOT_COLLECTED,
 * CONSENT_NOT_GIVEN or CONSENT_GIVEN as returned by the SDK, and the getters expose them to other
 * code.
 */
package com.caldelin.ott.models.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

public class ConsentManager {
    private static final String TAG = ConsentManager.class.getSimpleName();

    /**
     * Group ids passed to getConsentStatusForGroupId in setAllConsents; each read fills one
     * category field and, for analytics and marketing, the vendor fields under it.
     */
    public static final String CATEGORY_ESSENTIAL = "1";
    public static final String CATEGORY_ANALYTICS = "2";
    public static final String CATEGORY_FUNCTIONAL = "3";
    public static final String CATEGORY_MARKETING = "4";
    public static final String CATEGORY_SOCIAL_MEDIA = "5";

    /**
     * Most vendor rules below test only for CONSENT_NOT_GIVEN, so a value still at
     * CONSENT_NOT_COLLECTED is treated like CONSENT_GIVEN.
     */
    public static final int CONSENT_NOT_COLLECTED = -1;
    public static final int CONSENT_NOT_GIVEN = 0;
    public static final int CONSENT_GIVEN = 1;

    private static ConsentManager sSelf;

    /**
     * Every field starts as not collected and is overwritten only through setAllConsents.
     */
    private int consent_essential = CONSENT_NOT_COLLECTED;

    /**
     * Filled together by setAllConsentAnalytics, so after setAllConsents these five always hold
     * the same value.
     */
    private int consent_analytics = CONSENT_NOT_COLLECTED;
    private int consent_adobe = CONSENT_NOT_COLLECTED;
    private int consent_nielsen = CONSENT_NOT_COLLECTED;
    private int consent_mux = CONSENT_NOT_COLLECTED;
    private int consent_crashlytics = CONSENT_NOT_COLLECTED;

    private int consent_functional = CONSENT_NOT_COLLECTED;

    /**
     * Filled together by setAllConsentMarketing from the marketing group.
     */
    private int consent_marketing = CONSENT_NOT_COLLECTED;
    private int consent_comscore = CONSENT_NOT_COLLECTED;
    private int consent_amazonAds = CONSENT_NOT_COLLECTED;
    private int consent_googleAds = CONSENT_NOT_COLLECTED;

    private int consent_social_media = CONSENT_NOT_COLLECTED;

    private ConsentManager() {
    }

    /**
     * Lazily creates the single instance on first call; its fields then live for the process, so
     * consents read earlier stay visible to later getters.
     */
    public static ConsentManager getInstance() {
        if (sSelf == null) {
            sSelf = new ConsentManager();
        }
        return sSelf;
    }

    /**
     * Maps the stored value to label text: not collected (-1) becomes "1", while 0 and 1 pass
     * through unchanged, so 0 becomes "0".
     */
    void resetComscoreWithConsent() {
        LogUtils.d(TAG, "resetComscoreWithConsent consent_comscore=" + consent_comscore);
        String userConsent = (consent_comscore==CONSENT_NOT_COLLECTED)?Integer.toString(CONSENT_GIVEN):Integer.toString(consent_comscore);
        resetComscore(userConsent);
    }

    /**
     * Does nothing when the configuration lookup returns null; otherwise it sets the persistent
     * label and then fires a hidden event so the new label value is sent.
     */
    private void resetComscore(String userConsent) {
        PublisherConfiguration publisherConfiguration = Analytics.getConfiguration().getPublisherConfiguration("YOUR_COMSCORE_PUBLISHER_ID");
        if (publisherConfiguration != null) {
            publisherConfiguration.setPersistentLabel("cs_ucfr", userConsent);
            Analytics.notifyHiddenEvent();
        }
    }

    /**
     * Opt-in unless consent_adobe or consent_analytics is exactly 0; both at -1 gives opt-in, and
     * either at 0 gives opt-out.
     */
    private void resetAdobeWithConsent() {
        LogUtils.d(TAG, "resetAdobeWithConsent consent_adobe="+consent_adobe);
        MobilePrivacyStatus mobilePrivacyStatus = MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT;
        if (consent_adobe != CONSENT_NOT_GIVEN && consent_analytics != CONSENT_NOT_GIVEN) {
            mobilePrivacyStatus = MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN;
        }
        resetAdobe(mobilePrivacyStatus);
    }

    private void resetAdobe(MobilePrivacyStatus privacyStatus) {
        Config.setPrivacyStatus(privacyStatus);
        // Logs the status read back from Config, showing what the library now holds.
        LogUtils.d(TAG, "resetAdobe privacy status=" + Config.getPrivacyStatus());
    }


    /**
     * Writes to the app's default SharedPreferences, where other readers of these keys see the
     * flag; apply() saves asynchronously.
     */
    private void resetAmazonAdsWithConsent(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = myPrefs.edit();
        // Only an explicit 0 marks GDPR as applying (1); -1 is treated like consent given (0).
        // Both keys get the same flag, the second key as text.
        int gdprApplies = (consent_amazonAds == CONSENT_NOT_GIVEN) ? 1 : 0;
        editor.putInt("IABTCF_gdprApplies", gdprApplies);
        editor.putString("IABConsent_SubjectToGDPR", Integer.toString(gdprApplies));
        editor.apply();
    }

    private void resetGoogleAdsWithConsent() {
        LogUtils.d(TAG, "resetGoogleAdsWithConsent, consent=" + consent_googleAds);
        // There is no function for google ads.
    }

    /**
     * Despite the method name, this switches Firebase Analytics collection: only consent 0
     * disables it, while -1 and 1 enable it.
     */
    private void resetCrashlyticsWithConsent(Context context) {
        LogUtils.d(TAG, "resetCrashlyticsWithConsent, consent_crashlytics=" + consent_crashlytics);
        if (consent_crashlytics != CONSENT_NOT_GIVEN) {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
        } else {
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
        }
    }

    /**
     * Applies the stored fields to each vendor without reading the SDK, so it must run after the
     * setters in setAllConsents; the Activity serves as the Context the vendors need.
     */
    private void updatePassConsents(Activity activity) {
        LogUtils.d(TAG, "updatePassConsents");

        resetAdobeWithConsent();

        resetCrashlyticsWithConsent(activity);
        resetAmazonAdsWithConsent(activity);
        resetComscoreWithConsent();

    }

    public void setAllConsents(Activity activity) {
        LogUtils.d(TAG, "setAllConsents");

        // A new SDK object is made on each call and no reference to it is kept afterwards.
        OTPublishersHeadlessSDK otPublishersHeadlessSDK = new OTPublishersHeadlessSDK(activity);
        // Essential consent is stored here but not copied to vendor fields or applied to any
        // vendor.
        consent_essential = otPublishersHeadlessSDK.getConsentStatusForGroupId(CATEGORY_ESSENTIAL);
        LogUtils.d(TAG, "  -- CATEGORY_ESSENTIAL = " + consent_essential);

        int categoryAnalytics = otPublishersHeadlessSDK.getConsentStatusForGroupId(CATEGORY_ANALYTICS);
        LogUtils.d(TAG, "  -- CATEGORY_ANALYTICS = " + categoryAnalytics);
        setAllConsentAnalytics(categoryAnalytics);

        int categoryFunctional = otPublishersHeadlessSDK.getConsentStatusForGroupId(CATEGORY_FUNCTIONAL);
        LogUtils.d(TAG, "   -- CATEGORY_FUNCTIONAL = " + categoryFunctional);
        setAllConsentFunctional(categoryFunctional);

        int categoryMarketing = otPublishersHeadlessSDK.getConsentStatusForGroupId(CATEGORY_MARKETING);
        LogUtils.d(TAG, "  -- CATEGORY_MARKETING = " + categoryMarketing);
        setAllConsentMarketing(categoryMarketing);

        int categorySocialMedia = otPublishersHeadlessSDK.getConsentStatusForGroupId(CATEGORY_SOCIAL_MEDIA);
        LogUtils.d(TAG, "  -- CATEGORY_SOCIAL_MEDIA = " + categorySocialMedia);
        setAllConsentSocialMedia(categorySocialMedia);

        // Runs last, after all five groups are stored, so each vendor sees this call's values
        // rather than earlier ones.
        updatePassConsents(activity);
    }

    private void setAllConsentAnalytics(int consent) {
        consent_analytics = consent;
        consent_adobe = consent;
        consent_nielsen = consent;
        consent_mux = consent;
        consent_crashlytics = consent;
    }

    private void setAllConsentFunctional(int consent) {
        consent_functional = consent;
    }

    private void setAllConsentMarketing(int consent) {
        consent_marketing = consent;
        consent_amazonAds = consent;
        consent_googleAds = consent;
        consent_comscore = consent;
    }

    /**
     * Functional and social-media values, like essential, are reachable only through the getters.
     */
    private void setAllConsentSocialMedia(int consent) {
        consent_social_media = consent;
    }

    /**
     * Each getter returns -1, 0 or 1; before the first setAllConsents call every one returns -1.
     */
    public int getConsent_adobe() {
        return consent_adobe;
    }

    public int getConsent_amazonAds() {
        return consent_amazonAds;
    }

    public int getConsent_analytics() {
        return consent_analytics;
    }

    public int getConsent_comscore() {
        return consent_comscore;
    }

    public int getConsent_crashlytics() {
        return consent_crashlytics;
    }

    public int getConsent_essential() {
        return consent_essential;
    }

    public int getConsent_functional() {
        return consent_functional;
    }

    public int getConsent_googleAds() {
        return consent_googleAds;
    }

    public int getConsent_marketing() {
        return consent_marketing;
    }

    public int getConsent_mux() {
        return consent_mux;
    }

    public int getConsent_nielsen() {
        return consent_nielsen;
    }

    public int getConsent_social_media() {
        return consent_social_media;
    }
}
