/*
 * Builds the About tab: it inflates the layout, sets fonts on two title/link pairs, and sets up a
 * privacy button whose label depends on the region, or hides the button outside those regions.
 * Clicking the button creates a consent SDK instance and opens its preference center over the
 * hosting activity. The click also logs the current consent strings and registers an event
 * listener. When all SDK views are dismissed, the listener asks ConsentManager to apply consents
 * for the activity. Every other listener callback just logs the event.
 */
package com.caldelin.ott.controllers.fragments.tabpages.tabAbout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.ConsentManager;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;
import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public class AboutFragment extends Fragment {
    private static final String TAG = AboutFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.fragment_about, container, false);
        // The hosting activity is captured here and reused by the focus and click listeners below.
        // The click path casts it to FragmentActivity, so the host must be one.
        Activity curActivity = getActivity();

        // titleIds and linkIds are parallel arrays, paired by index, so both must have the same
        // length and order. For example, i=0 sets tvTitlePrivacy to semibold and tvLinkPrivacy to
        // regular, and i=1 does the same for the terms pair.
        int[] titleIds = {R.id.tvTitlePrivacy, R.id.tvTitleTerms};
        int[] linkIds = {R.id.tvLinkPrivacy, R.id.tvLinkTerms};
        for(int i=0; i<titleIds.length; i++) {
            TextView titleView = layout.findViewById(titleIds[i]);
            // The NORMAL style flag keeps the semibold face as loaded, without adding synthetic
            // bold or italic.
            titleView.setTypeface(FontUtils.getProximaNovaSemibold(curActivity), Typeface.NORMAL);
            TextView linkView = layout.findViewById(linkIds[i]);
            linkView.setTypeface(FontUtils.getProximaNovaRegular(curActivity));
        }

        final Button dontSellView = layout.findViewById(R.id.btnDoNotSellView);
        dontSellView.setTypeface(FontUtils.getProximaNovaRegular(curActivity));
        LogUtils.d(TAG, "  isInEurope=" + Utils.isInEurope());
        // The US check runs first, so if both region checks return true the button reads "Your
        // Privacy Choices". Only a device in neither region reaches the GONE branch.
        if (Utils.isInUS()) {
            dontSellView.setText("Your Privacy Choices");
        } else if (Utils.isInEurope()) {
            dontSellView.setText("Manage Privacy Settings");
        } else {
            // GONE removes the button from layout as well as from view. The listeners below are
            // still attached but cannot be reached while it is hidden.
            dontSellView.setVisibility(View.GONE);
        }
        dontSellView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused button gets default_black text and an unfocused one gets white. Each
                // color resource is resolved against the captured activity.
                int textRes = hasFocus ? R.color.default_black:R.color.white;
                dontSellView.setTextColor(ContextCompat.getColor(curActivity, textRes));
            }
        });
        dontSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "Click on Privacy settings");
                // A new SDK instance is constructed on every click. The preference center is shown
                // through that instance on the hosting activity.
                OTPublishersHeadlessSDK otPublisherHeadlessSDK = new OTPublishersHeadlessSDK(curActivity);
                otPublisherHeadlessSDK.showPreferenceCenterUI((FragmentActivity) curActivity);

                // Log consent strings
                Context context = curActivity.getApplicationContext();
                // The strings are read through Utils with the application context and are only
                // written to the debug log. Nothing here changes consent state.
                LogUtils.d(TAG, "Clicked on settings: gpp string=" + Utils.getGPPString(context) + ", version="+Utils.getGPPVersion(context) + ", gpp sid=" + Utils.getGPPSID(context) + ", gdpr=" + Utils.getGdprConsentString(context) + ", privacy string=" + Utils.getUSPrivacyString(context));

                // Of all the callbacks on this listener, allSDKViewsDismissed is the one that acts
                // on the user's choices. The rest log the event name or display reason.
                otPublisherHeadlessSDK.addEventListener(new OTEventListener() {
                    @Override
                    public void allSDKViewsDismissed(@NonNull String s) {
                        LogUtils.d(TAG, "allSDKViewsDismissed interactionType="+s);
                        // Consents are applied once the user has closed all SDK screens, whatever
                        // the interaction type s was. s is logged but does not change what
                        // setAllConsents receives.
                        ConsentManager.getInstance().setAllConsents(curActivity);
                    }

                    @Override
                    public void onShowBanner(OTUIDisplayReason otui) {
                        // logReason() gives a loggable form of why the SDK displayed the banner.
                        LogUtils.d(TAG, "OneTrust event onShowBanner reason: " + otui.logReason());
                    }

                    // method to be called when banner is hidden
                    @Override
                    public void onHideBanner() {
                        LogUtils.d(TAG, "onHideBanner");
                    }

                    // method to be called when preference center is shown
                    @Override
                    public void onShowPreferenceCenter(OTUIDisplayReason otui) {
                        LogUtils.d(TAG, "OneTrust event onShowPreferenceCenter reason: " + otui.logReason());
                    }

                    // method to be called when preference center is hidden
                    @Override
                    public void onHidePreferenceCenter() {
                        LogUtils.d(TAG, "onHidePreferenceCenter");
                    }

                    // method to be called when reject all purposes was clicked
                    @Override
                    public void onPreferenceCenterRejectAll() {
                        LogUtils.d(TAG, "onPreferenceCenterRejectAll");
                    }

                    // method to be called when accept all purposes was clicked
                    @Override
                    public void onPreferenceCenterAcceptAll() {
                        LogUtils.d(TAG, "onPreferenceCenterAcceptAll");
                    }

                    // method to be called when confirm purposes was clicked
                    @Override
                    public void onPreferenceCenterConfirmChoices() {
                        LogUtils.d(TAG, "onPreferenceCenterConfirmChoices");
                    }

                    // method to be called when vendor list is shown
                    @Override
                    public void onShowVendorList() {
                        LogUtils.d(TAG, "onShowVendorList");
                    }

                    // method to be called when vendor list is hidden
                    @Override
                    public void onHideVendorList() {
                        LogUtils.d(TAG, "onHideVendorList");
                    }

                    // method to be called when vendor confirm choices is clicked
                    @Override
                    public void onVendorConfirmChoices() {
                        LogUtils.d(TAG, "onVendorConfirmChoices");
                    }

                    // method to be called when vendor list vendor consent is changed
                    @Override
                    public void onVendorListVendorConsentChanged(@NonNull String s, int i) {
                        LogUtils.d(TAG, "onVendorListVendorConsentChanged");
                    }

                    // method to be called when vendor list vendor legitimate interest is changed
                    @Override
                    public void onVendorListVendorLegitimateInterestChanged(@NonNull String s, int i) {
                        LogUtils.d(TAG, "onVendorListVendorLegitimateInterestChanged");
                    }

                    // method to be called when preference center purpose consent is changed
                    @Override
                    public void onPreferenceCenterPurposeConsentChanged(@NonNull String s, int i) {
                        LogUtils.d(TAG, "onPreferenceCenterPurposeConsentChanged");
                    }

                    //  method to be called when preference center purpose legitimate interest is changed
                    @Override
                    public void onPreferenceCenterPurposeLegitimateInterestChanged(@NonNull String s, int i) {
                        LogUtils.d(TAG, "onPreferenceCenterPurposeLegitimateInterestChanged");
                    }

                    // The banner accept and reject callbacks only log. The resulting consent is
                    // applied later, in allSDKViewsDismissed, not here.
                    @Override
                    public void onBannerClickedAcceptAll() {
                        LogUtils.d(TAG, "onBannerClickedAcceptAll");
                    }

                    @Override
                    public void onBannerClickedRejectAll() {
                        LogUtils.d(TAG, "onBannerClickedRejectAll");
                    }
                });
            }
        });

        return layout;
    }
}
