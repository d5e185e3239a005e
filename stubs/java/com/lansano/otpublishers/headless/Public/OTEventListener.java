// Stand-in for the consent SDK (not served): listener of the consent screens' events.
package com.lansano.otpublishers.headless.Public;

import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public abstract class OTEventListener {
    public abstract void onShowBanner(OTUIDisplayReason reason);
    public abstract void onHideBanner();
    public abstract void onBannerClickedAcceptAll();
    public abstract void onBannerClickedRejectAll();
    public abstract void onShowPreferenceCenter(OTUIDisplayReason reason);
    public abstract void onHidePreferenceCenter();
    public abstract void onPreferenceCenterAcceptAll();
    public abstract void onPreferenceCenterRejectAll();
    public abstract void onPreferenceCenterConfirmChoices();
    public abstract void onShowVendorList();
    public abstract void onHideVendorList();
    public abstract void onVendorConfirmChoices();
    public abstract void onVendorListVendorConsentChanged(String vendorId, int consentStatus);
    public abstract void onVendorListVendorLegitimateInterestChanged(String vendorId, int liStatus);
    public abstract void onPreferenceCenterPurposeConsentChanged(String groupId, int consentStatus);
    public abstract void onPreferenceCenterPurposeLegitimateInterestChanged(String groupId, int liStatus);
    public abstract void allSDKViewsDismissed(String interactionType);
}
