/*
 * Copies the consent state of a fetched consent profile into local preferences.
 * saveProfileConsentData is the entry point: it takes the stored sync group id, finds that group's
 * decoded TC string in the stored profile data and writes its fields into default shared
 * preferences under either TCF or GPP-TCF-EU key names, all in one editor. It then calls
 * updateVendorStatus, saveConsentablePurposes and updateGroupsFromDomainData in that order,
 * passing on the digit strings it read. applyConsentValue and the loops in saveConsentablePurposes
 * share one reading rule: the character at 1-based position n of a digit string is the value for
 * id n, and 0 when the string is null, empty or too short. When multi-profile mode is on, several
 * reads and writes go to the preferences of the active profile id instead of the default user
 * file.
 */
package com.lansano.otpublishers.headless.Internal.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lansano.otpublishers.headless.Internal.CommonUtils;
import com.lansano.otpublishers.headless.Internal.JsonUtils;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Internal.Models.GroupsChangeDetector;
import com.lansano.otpublishers.headless.Internal.Preferences.GeneralPreferences;
import com.lansano.otpublishers.headless.Internal.Preferences.OtPreferences;
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentDataHelper {

    /**
     * Its preferenceStore is where the vendor list, the consentable purposes, the sync group id
     * and the profile data are read from.
     */
    public final GeneralPreferences generalPreferences;
    public final Context context;
    /**
     * Default shared preferences get the TC string fields through one editor in
     * saveProfileConsentData, and are also read for the TC string held on the device.
     */
    public final SharedPreferences defaultPreferences;
    /**
     * Target for the rewritten vendor list, the consentable purposes map and the
     * saved-TC-string-type flag.
     */
    public final OtPreferences otPreferences;

    /**
     * All helpers are built once from the same context, so every method of one instance works on
     * the same preference files.
     */
    public ConsentDataHelper(Context context) {
        this.context = context;
        generalPreferences = new GeneralPreferences(context);
        otPreferences = new OtPreferences(context);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Sets the value stored under the given key to the digit found at position {@code index} of the status string
     * (0 when the string is empty or too short). Only applies when the key already holds a non-negative value.
     *
     * @return true when the stored value changed
     */
    public static boolean applyConsentValue(final String statusString, final int statusStringLength, final JSONObject jsonObject, final int index, final String key) throws JSONException {
        // optInt returns -1 when the key is missing or not numeric, so a vendor with no existing
        // status under this key is never given one.
        final boolean hasExistingStatus = jsonObject.optInt(key, -1) >= 0;
        if (hasExistingStatus) {
            int consentValue = 0;
            // The index is 1-based and checked against the length the caller passes, which is -1
            // for a null or empty string. Example: statusString "0110" with index 3 reads
            // charAt(2) = '1' and gives 1. Index 5 on that string is out of range and gives 0. A
            // non-digit character makes Integer.parseInt throw NumberFormatException.
            if (statusString != null && !CommonUtils.isNullOrEmpty(statusString) && index > 0 && index <= statusStringLength) {
                final String value = String.valueOf(statusString.charAt(index - 1));
                consentValue = Integer.parseInt(value);
            }
            // Writing only on a difference lets the boolean result tell the caller whether the
            // vendor object needs to be saved again. A null string resets any non-zero existing
            // value to 0.
            if (consentValue != jsonObject.optInt(key, -1)) {
                jsonObject.put(key, consentValue);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the culture domain data of the active profile, or of the default user file, and passes
     * its "Groups" array to GroupsUpdater only when GroupsChangeDetector reports that the groups
     * should be updated.
     */
    public void updateGroupsFromDomainData() throws JSONException {
        Context mContext = this.context;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
        // Decides whether the domain data is read from the active profile's preferences or from
        // the default user file.
        final boolean isMultiProfile = MultiProfileHelper.isMultiProfile(mContext);
        String domainData = "";
        SharedPreferences profilePreferences = null;
        if (isMultiProfile) {
            profilePreferences = new ProfilePreferences(mContext, sharedPreferences, sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
        }
        // Any failure while reading is logged and leaves domainData empty, so the method returns
        // at the empty check below instead of throwing.
        try {
            String dataString = (isMultiProfile ? profilePreferences : sharedPreferences).getString("OTT_CULTURE_DOMAIN_DATA", "");
            JSONObject dataObj = null;
            if (!CommonUtils.isNullOrEmpty(dataString)) {
                try {
                    dataObj = new JSONObject(dataString);
                } catch (JSONException e) {
                    OTLogger.log("OneTrust", Log.ERROR, "error while returning culture domain data, err: " + e.getMessage());
                }
            }
            if (dataObj == null) {
                dataObj = new JSONObject();
            }
            // An empty object also leaves domainData empty, so a stored "{}" ends the method the
            // same way as missing data.
            if (dataObj.length() > 0) {
                domainData = dataObj.toString();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append("empty data as SDK not yet initialized "), "OneTrust", 3);
        }
        if (CommonUtils.isNullOrEmpty(domainData)) {
            return;
        }
        // The string is parsed again, so the detector and the updater get a new object rather than
        // the one built while reading.
        JSONObject jsonObject = new JSONObject(domainData);
        GroupsChangeDetector groupsChangeDetector = new GroupsChangeDetector(this.context);
        if (!groupsChangeDetector.shouldUpdateGroups(jsonObject)) {
            return;
        }
        GroupsUpdater groupsUpdater = new GroupsUpdater(this.context);
        // getJSONArray throws JSONException when "Groups" is missing, and that exception reaches
        // the caller of this method.
        groupsUpdater.updateGroups(jsonObject.getJSONArray("Groups"), new JSONObject(), false);
    }

    /**
     * consent and legInt are digit strings indexed by vendor id. Each stored vendor's "consent"
     * and "legIntStatus" take the digit at its id's position, and the list is saved only when at
     * least one value changed.
     */
    public void updateVendorStatus(final String consent, final String legInt) throws JSONException {
        // A length of -1 makes every range check in applyConsentValue fail, so a null or empty
        // string sets each existing status to 0.
        final int consentLength = CommonUtils.isNullOrEmpty(consent) ? -1 : consent.length();
        final int legIntLength = CommonUtils.isNullOrEmpty(legInt) ? -1 : legInt.length();
        SharedPreferences sharedPreferences = this.generalPreferences.preferenceStore.getPreferences();
        JSONObject jsonObject = null;
        // The vendor list is a JSON object whose values are vendor objects, each carrying a
        // numeric "id".
        String vendorListString = sharedPreferences.getString("OT_IAB_ACTIVE_VENDORLIST", null);
        if (!CommonUtils.isNullOrEmpty(vendorListString)) {
            jsonObject = new JSONObject(vendorListString);
        }
        // With no stored vendor list there is nothing to update, and the method returns without
        // writing.
        if (jsonObject == null) {
            OTLogger.log("IABTCStringParser", Log.INFO, "Empty vendor array, not updating the vendor status. Vendor status will be updated once vendor details fetched.");
            return;
        }
        boolean hasChanges = false;

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            final JSONObject vendor = jsonObject.getJSONObject(key);
            // getInt throws JSONException when a vendor has no "id", which stops the loop and
            // skips the save.
            final int vendorId = vendor.getInt("id");
            // Both results are taken before they are combined, so legIntStatus is updated even
            // when consent already changed. A vendor with id 4 and consent "0001" gets consent 1.
            final boolean c = applyConsentValue(consent, consentLength, vendor, vendorId, "consent");
            final boolean li = applyConsentValue(legInt, legIntLength, vendor, vendorId, "legIntStatus");
            if (c || li) {
                // The vendor object was changed in place and is put back under the same key, so
                // the key set does not change while the iterator runs.
                jsonObject.put(key, vendor);
                hasChanges = true;
            }
        }
        // Saving only on change avoids rewriting the preference when the incoming strings match
        // what is already stored.
        if (hasChanges) {
            PreferenceJsonWriter.saveJson(jsonObject, this.otPreferences.getPreferences().edit(), "OT_IAB_ACTIVE_VENDORLIST");
        }
    }

    /**
     * Rebuilds three maps from digit strings: purposes 1 to 11, purpose legitimate interests 2 to
     * 11 and special features 1 to 2. Each entry is the digit at the id's position, or 0. The maps
     * replace only those three keys of the stored object and leave its other keys unchanged.
     * Example: consentablePurposesStatus "1101" gives purposes {"1":1,"2":1,"3":0,"4":1} and 0 for
     * ids 5 to 11.
     */
    public void saveConsentablePurposes(final String consentablePurposesStatus, final String consentableLITransparencyStatus, final String consentableSpecialFeaturesStatus) throws JSONException {
        final int consentablePurposesStatusLength = (consentablePurposesStatus == null || CommonUtils.isNullOrEmpty(consentablePurposesStatus)) ? -1 : consentablePurposesStatus.length();
        final int consentableLITransparencyStatusLength = (consentableLITransparencyStatus == null || CommonUtils.isNullOrEmpty(consentableLITransparencyStatus)) ? -1 : consentableLITransparencyStatus.length();
        final int consentableSpecialFeaturesStatusLength = (consentableSpecialFeaturesStatus == null || CommonUtils.isNullOrEmpty(consentableSpecialFeaturesStatus)) ? -1 : consentableSpecialFeaturesStatus.length();

        SharedPreferences sharedPreferences = generalPreferences.preferenceStore.getPreferences();
        String dataString = sharedPreferences.getString("OTT_IAB_CONSENTABLE_PURPOSES", "");
        final JSONObject jsonObject;
        // A stored string that is not valid JSON makes the constructor throw JSONException, and
        // the method ends without saving.
        jsonObject = (!CommonUtils.isNullOrEmpty(dataString)) ? (new JSONObject(dataString)) : (null);
        JSONObject js = (jsonObject != null) ? jsonObject : new JSONObject();

        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        JSONObject json3 = new JSONObject();
        // Fixed ids 1 to 11, so characters beyond the eleventh position of the purposes string are
        // ignored.
        int i = 1;
        while (true) {
            if (i > 11) {
                break;
            }
            final String purposeId = String.valueOf(i);
            int value = 0;
            if (consentablePurposesStatus != null && !CommonUtils.isNullOrEmpty(consentablePurposesStatus) && i > 0 && i <= consentablePurposesStatusLength) {
                final String status = String.valueOf(consentablePurposesStatus.charAt(i - 1));
                value = Integer.parseInt(status);
            }

            json.put(purposeId, value);
            i += 1;
        }

        // Starts at id 2, so purpose 1 never gets a legitimate-interest entry, and the first
        // character of that string is never read.
        for (int i2 = 2; i2 <= 11; i2++) {
            final String purposeId2 = String.valueOf(i2);
            int value2 = 0;
            if (consentableLITransparencyStatus != null && !CommonUtils.isNullOrEmpty(consentableLITransparencyStatus) && i2 > 0 && i2 <= consentableLITransparencyStatusLength) {
                final String status = String.valueOf(consentableLITransparencyStatus.charAt(i2 - 1));
                value2 = Integer.parseInt(status);
            }
            json2.put(purposeId2, value2);
        }

        // Only two special feature ids are kept, read from the first two characters of the
        // features string.
        for (int i3 = 1; i3 <= 2; i3++) {
            String featureId = String.valueOf(i3);
            int value3 = 0;
            if (consentableSpecialFeaturesStatus != null && !CommonUtils.isNullOrEmpty(consentableSpecialFeaturesStatus) && i3 > 0 && i3 <= consentableSpecialFeaturesStatusLength) {
                final String status = String.valueOf(consentableSpecialFeaturesStatus.charAt(i3 - 1));
                value3 = Integer.parseInt(status);
            }

            json3.put(featureId, value3);
        }

        // put replaces these keys, so values from an earlier save that are not produced again are
        // dropped from the three maps.
        js.put("purposes", json);
        js.put("purposeLegitimateInterests", json2);
        js.put("special_feature_opt_ins", json3);
        PreferenceJsonWriter.saveJson(js, this.otPreferences.getPreferences().edit(), "OTT_IAB_CONSENTABLE_PURPOSES");
    }

    /**
     * Does nothing when no sync group id is stored or when profile data has no entry for it under
     * fetch.syncGroups. When the group has a decoded TC string, its fields are written and the
     * dependent updates are run; the additional-consent string is handled for any group that is
     * found.
     */
    public void saveProfileConsentData() throws JSONException {
        SharedPreferences consentPreference = this.generalPreferences.preferenceStore.getPreferences();
        String gacValue = consentPreference.getString("OT_SYNC_GROUP_ID", "");
        if (CommonUtils.isNullOrEmpty(gacValue)) {
            gacValue = "";
        }
        OTLogger.log("IABTCStringParser", Log.DEBUG, "gac value: " + gacValue);
        // An empty id means no sync group is configured, so nothing is read or written.
        if (CommonUtils.isNullOrEmpty(gacValue)) {
            return;
        }
        JSONObject syncGroupJson = new JSONObject();
        JSONObject profileData = null;
        // Profile data that cannot be parsed is logged and treated as an empty object, which
        // leaves syncGroupJson empty, so the method writes nothing.
        try {
            String profileDataString = this.generalPreferences.preferenceStore.getPreferences().getString("OT_PROFILE_DATA", "");
            if (!CommonUtils.isNullOrEmpty(profileDataString)) {
                profileData = new JSONObject(profileDataString);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e, new StringBuilder().append("error while getting profile data json, err: "), "OneTrust", 6);
        }
        if (profileData == null) {
            profileData = new JSONObject();
        }
        // The sync groups sit at fetch.syncGroups in the profile data, keyed by the sync group id.
        if (profileData.has("fetch")) {
            final JSONObject fetchObject = profileData.getJSONObject("fetch");
            if (fetchObject.has("syncGroups")) {
                syncGroupJson = fetchObject.getJSONObject("syncGroups");
            }
        }
        OTLogger.log("IABTCStringParser", Log.DEBUG, "gac value:1 " + syncGroupJson);
        if (syncGroupJson.has(gacValue)) {
            JSONObject syncGroupObj = syncGroupJson.getJSONObject(gacValue);
            // Without a decoded TC string every TC write is skipped, but the additional-consent
            // step after this block still runs.
            if (syncGroupObj.has("tcStringV2Decoded")) {
                JSONObject tcStringObj = syncGroupObj.getJSONObject("tcStringV2Decoded");
                // One editor collects every TC field write, and they are committed together by the
                // apply call after the publisher block.
                SharedPreferences.Editor editor = defaultPreferences.edit();

                // Reads mobile data from the active profile when multi-profile is enabled
                Context mContext = this.context;
                SharedPreferences userPreferences = mContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
                SharedPreferences defaultUserPreferences = SharedPreferencesProvider.getPreferences(mContext, "OTT_DEFAULT_USER");
                // The multi-profile flag is read here from the OTT_DEFAULT_USER preferences and
                // decides where the mobile data is read from.
                boolean isMultiProfile = PreferenceUtils.getBoolean(Boolean.FALSE, defaultUserPreferences, "OT_ENABLE_MULTI_PROFILE");
                SharedPreferences profilePreferences = null;
                if (isMultiProfile) {
                    profilePreferences = new ProfilePreferences(mContext, userPreferences, userPreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
                }
                JSONObject mobileData = null;
                try {
                    String mobileDataString = (isMultiProfile ? profilePreferences : userPreferences).getString("OT_MOBILE_DATA", "");
                    if (!CommonUtils.isNullOrEmpty(mobileDataString)) {
                        mobileData = new JSONObject(mobileDataString);
                    }
                } catch (JSONException e) {
                    ExceptionLogger.logException(e, new StringBuilder().append("error while getting mobile data json, err: "), "OneTrust", 6);
                }
                if (mobileData == null) {
                    mobileData = new JSONObject();
                }
                // GPP keys are used only when mobileData.gppData.general.isEnabled is true.
                // Missing or empty gppData or general objects select the plain TCF keys.
                JSONObject gppData = mobileData.optJSONObject("gppData");
                JSONObject gppGeneral;
                boolean gppEnabled;
                if (!JsonUtils.isEmptyJson(gppData) && !JsonUtils.isEmptyJson(gppGeneral = gppData.optJSONObject("general"))) {
                    gppEnabled = gppGeneral.optBoolean("isEnabled");
                } else {
                    gppEnabled = false;
                }

                String cmpIdKey;
                String cmpVersionKey;
                String policyVersionKey;
                String nonStandardStacksKey;
                String nonStandardTextsKey;
                String gdprAppliesKey;
                String purposeOneTreatmentKey;
                String publisherCcKey;
                String specialFeaturesKey;
                String vendorConsentsKey;
                String vendorLegIntKey;
                String consentsKey;
                String legIntKey;
                String tcStringKey;
                // Picks one key name set for all the writes below. The GPP set stores the TC
                // string under IABGPP_2_String instead of IABTCF_TCString.
                if (gppEnabled) {
                    cmpIdKey = "IABGPP_TCFEU2_CmpSdkID";
                    cmpVersionKey = "IABGPP_TCFEU2_CmpSdkVersion";
                    policyVersionKey = "IABGPP_TCFEU2_PolicyVersion";
                    nonStandardStacksKey = "IABGPP_TCFEU2_UseNonStandardStacks";
                    nonStandardTextsKey = "IABGPP_TCFEU2_UseNonStandardTexts";
                    gdprAppliesKey = "IABGPP_TCFEU2_gdprApplies";
                    purposeOneTreatmentKey = "IABGPP_TCFEU2_PurposeOneTreatment";
                    publisherCcKey = "IABGPP_TCFEU2_PublisherCC";
                    specialFeaturesKey = "IABGPP_TCFEU2_SpecialFeaturesOptIns";
                    vendorConsentsKey = "IABGPP_TCFEU2_VendorConsents";
                    vendorLegIntKey = "IABGPP_TCFEU2_VendorLegitimateInterests";
                    consentsKey = "IABGPP_TCFEU2_PurposeConsents";
                    legIntKey = "IABGPP_TCFEU2_PurposeLegitimateInterests";
                    tcStringKey = "IABGPP_2_String";
                } else {
                    cmpIdKey = "IABTCF_CmpSdkID";
                    cmpVersionKey = "IABTCF_CmpSdkVersion";
                    policyVersionKey = "IABTCF_PolicyVersion";
                    nonStandardStacksKey = "IABTCF_UseNonStandardStacks";
                    nonStandardTextsKey = "IABTCF_UseNonStandardTexts";
                    gdprAppliesKey = "IABTCF_gdprApplies";
                    purposeOneTreatmentKey = "IABTCF_PurposeOneTreatment";
                    publisherCcKey = "IABTCF_PublisherCC";
                    specialFeaturesKey = "IABTCF_SpecialFeaturesOptIns";
                    vendorConsentsKey = "IABTCF_VendorConsents";
                    vendorLegIntKey = "IABTCF_VendorLegitimateInterests";
                    tcStringKey = "IABTCF_TCString";
                    consentsKey = "IABTCF_PurposeConsents";
                    legIntKey = "IABTCF_PurposeLegitimateInterests";
                }

                // Each field is written only when present, so an absent field keeps whatever value
                // the key already held.
                if (tcStringObj.has("cmpId")) {
                    editor.putInt(cmpIdKey, tcStringObj.getInt("cmpId"));
                }

                if (tcStringObj.has("cmpVersion")) {
                    editor.putInt(cmpVersionKey, tcStringObj.getInt("cmpVersion"));
                }

                if (tcStringObj.has("tcfPolicyVersion")) {
                    editor.putInt(policyVersionKey, tcStringObj.getInt("tcfPolicyVersion"));
                }

                // The GeneralPreferences setting decides which of the two keys receives the
                // useNonStandardStacks flag, stored as 1 or 0.
                if (this.generalPreferences.shouldUseNonStandardTextsKey()) {
                    if (tcStringObj.has("useNonStandardStacks")) {
                        editor.putInt(nonStandardTextsKey, tcStringObj.getBoolean("useNonStandardStacks") ? 1 : 0);
                    }
                } else {
                    if (tcStringObj.has("useNonStandardStacks")) {
                        editor.putInt(nonStandardStacksKey, tcStringObj.getBoolean("useNonStandardStacks") ? 1 : 0);
                    }
                }

                // Booleans from the decoded string are stored as ints, 1 for true and 0 for false.
                if (tcStringObj.has("gdprApplies")) {
                    editor.putInt(gdprAppliesKey, tcStringObj.getBoolean("gdprApplies") ? 1 : 0);
                }

                if (tcStringObj.has("purposeOneTreatment")) {
                    editor.putInt(purposeOneTreatmentKey, tcStringObj.getBoolean("purposeOneTreatment") ? 1 : 0);
                }

                if (tcStringObj.has("publisherCC")) {
                    editor.putString(publisherCcKey, tcStringObj.getString("publisherCC"));
                }

                // Always read from the IABTCF_TCString key, and read before the editor is applied,
                // so it holds the value from before this call.
                String sdkTcStr = defaultPreferences.getString("IABTCF_TCString", "");

                if (tcStringObj.has("tcString")) {
                    String incomingTcStr = tcStringObj.optString("tcString", "");
                    // A differing string sets OT_SHOW_SYNC_NOTIFICATION to true, in the active
                    // profile's preferences when multi-profile is on. An empty stored string, as
                    // before any sync, also counts as a mismatch whenever tcString is not empty.
                    if (!incomingTcStr.equals(sdkTcStr)) {
                        OTLogger.log("IABTCStringParser", Log.DEBUG, "TC string in device and consent profile do not match, updated value");
                        Context notificationContext = this.context;
                        // The notification flag is written to the active profile's preferences or
                        // to this default user file, depending on the multi-profile flag read
                        // next.
                        SharedPreferences notificationPreferences = notificationContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
                        SharedPreferences notificationUserPreferences = SharedPreferencesProvider.getPreferences(notificationContext, "OTT_DEFAULT_USER");
                        SharedPreferences notificationProfilePreferences = null;
                        boolean notificationMultiProfile = false;
                        if (PreferenceUtils.getBoolean(Boolean.FALSE, notificationUserPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                            notificationProfilePreferences = new ProfilePreferences(notificationContext, notificationPreferences, notificationPreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
                            notificationMultiProfile = true;
                        }
                        SharedPreferences secondPreferences = notificationContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
                        if (MultiProfileHelper.isMultiProfile(notificationContext)) {
                            new ProfilePreferences(notificationContext, secondPreferences, secondPreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
                        }
                        SharedPreferences thirdPreferences = notificationContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
                        if (MultiProfileHelper.isMultiProfile(notificationContext)) {
                            new ProfilePreferences(notificationContext, thirdPreferences, thirdPreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
                        }
                        OTLogger.log("ContentValues", Log.DEBUG, "saveSyncNotificationShowFlag: true");
                        (notificationMultiProfile ? notificationProfilePreferences : notificationPreferences).edit().putBoolean("OT_SHOW_SYNC_NOTIFICATION", true).apply();
                    }
                }

                // The incoming string goes under the key chosen above, so in GPP mode the
                // IABTCF_TCString compared earlier is not replaced.
                if (tcStringObj.has("tcString")) {
                    editor.putString(tcStringKey, tcStringObj.getString("tcString"));
                }
                // Applied at once on its own editor, apart from the batched TC field writes.
                this.otPreferences.getPreferences().edit().putBoolean("OT_SAVED_TC_STRING_TYPE_DEFAULT", false).apply();

                // These locals keep the raw digit strings for saveConsentablePurposes; they stay
                // null when the fields are absent.
                String consentsStr = null;
                String featuresStr = null;
                if (tcStringObj.has("specialFeatureOptins")) {
                    featuresStr = tcStringObj.getString("specialFeatureOptins");
                    editor.putString(specialFeaturesKey, featuresStr);
                }

                String legIntStr = null;
                if (tcStringObj.has("purpose")) {
                    JSONObject startPurpose = tcStringObj.getJSONObject("purpose");
                    if (startPurpose.has("consents")) {
                        consentsStr = startPurpose.getString("consents");
                        editor.putString(consentsKey, consentsStr);
                    }
                    if (startPurpose.has("legitimateInterests")) {
                        legIntStr = startPurpose.getString("legitimateInterests");
                        editor.putString(legIntKey, legIntStr);
                    }
                }

                // Kept for updateVendorStatus. A null value there resets each existing vendor
                // status to 0.
                String vendorConsentsStr = null;
                String vendorLegIntsStr = null;

                if (tcStringObj.has("vendor")) {
                    JSONObject vendor = tcStringObj.getJSONObject("vendor");
                    if (vendor.has("consents")) {
                        vendorConsentsStr = vendor.getString("consents");
                        editor.putString(vendorConsentsKey, vendorConsentsStr);
                    }
                    if (vendor.has("legitimateInterests")) {
                        vendorLegIntsStr = vendor.getString("legitimateInterests");
                        editor.putString(vendorLegIntKey, vendor.getString("legitimateInterests"));
                    }
                }

                String publisherCPLegIntKey;
                String publisherCPConsentKey;
                String publisherLegIntKey;
                String publisherConsentKey;
                String publisherRestrictionsKey;

                // The publisher key names follow the same GPP or TCF choice as the keys above.
                if (gppEnabled) {
                    publisherConsentKey = "IABGPP_TCFEU2_PublisherConsent";
                    publisherLegIntKey = "IABGPP_TCFEU2_PublisherLegitimateInterests";
                    publisherCPConsentKey = "IABGPP_TCFEU2_PublisherCustomPurposesConsents";
                    publisherCPLegIntKey = "IABGPP_TCFEU2_PublisherCustomPurposesLegitimateInterests";
                    publisherRestrictionsKey = "IABGPP_TCFEU2_PublisherRestrictions";
                } else {
                    publisherConsentKey = "IABTCF_PublisherConsent";
                    publisherLegIntKey = "IABTCF_PublisherLegitimateInterests";
                    publisherCPConsentKey = "IABTCF_PublisherCustomPurposesConsents";
                    publisherCPLegIntKey = "IABTCF_PublisherCustomPurposesLegitimateInterests";
                    publisherRestrictionsKey = "IABTCF_PublisherRestrictions";
                }

                if (tcStringObj.has("publisher")) {
                    JSONObject publisher = tcStringObj.getJSONObject("publisher");
                    if (publisher.has("restrictions")) {
                        JSONObject restrictions = publisher.getJSONObject("restrictions");

                        // One key per purpose id 1 to 11, made of the prefix and the id, for
                        // example IABTCF_PublisherRestrictions3. Ids missing from the restrictions
                        // object leave their keys as they were.
                        for (int i4 = 1; i4 <= 11; i4++) {
                            String purposeId = String.valueOf(i4);
                            String restrictionKey = publisherRestrictionsKey + purposeId;

                            if (restrictions.has(purposeId)) {
                                editor.putString(restrictionKey, restrictions.getString(purposeId));
                            }
                        }
                    }
                    if (publisher.has("consents")) {
                        editor.putString(publisherConsentKey, publisher.getString("consents"));
                    }
                    if (publisher.has("legitimateInterests")) {
                        editor.putString(publisherLegIntKey, publisher.getString("legitimateInterests"));
                    }
                    if (publisher.has("customPurpose")) {
                        JSONObject customPurpose = publisher.getJSONObject("customPurpose");
                        if (customPurpose.has("consents")) {
                            editor.putString(publisherCPConsentKey, customPurpose.getString("consents"));
                        }
                        if (customPurpose.has("legitimateInterests")) {
                            editor.putString(publisherCPLegIntKey, customPurpose.getString("legitimateInterests"));
                        }
                    }
                }

                // Commits all batched TC writes to default shared preferences before the dependent
                // updates below run.
                editor.apply();

                // A failure while saving either date is only logged, so the vendor, purpose and
                // group updates still run.
                try {
                    if (tcStringObj.has("created")) {
                        this.generalPreferences.saveTcStringCreatedDate(tcStringObj.getString("created"));
                    }
                    if (tcStringObj.has("lastUpdated")) {
                        this.generalPreferences.saveTcStringLastUpdatedDate(tcStringObj.getString("lastUpdated"));
                    }
                } catch (JSONException e) {
                    ExceptionLogger.logException(e, new StringBuilder().append("Error on saving tcstring created and updated date. Error msg = "), "IABTCStringParser", 6);
                }

                // Vendor statuses are derived from the vendor strings just read, and null strings
                // set existing statuses to 0.
                updateVendorStatus(vendorConsentsStr, vendorLegIntsStr);

                // The purpose, legitimate-interest and special-feature maps are rebuilt from the
                // purpose strings, and 0 is used where a string is absent.
                saveConsentablePurposes(consentsStr, legIntStr, featuresStr);

                // The service-specific flag goes to the active profile's preferences when
                // multi-profile is on, otherwise to the default user file.
                if (tcStringObj.has("isServiceSpecific")) {
                    boolean isServiceSpecific = tcStringObj.getBoolean("isServiceSpecific");
                    OTLogger.log("IABTCStringParser", Log.DEBUG, "saving IsServiceSpecific value: " + isServiceSpecific);
                    Context serviceContext = this.context;
                    SharedPreferences servicePreferences = serviceContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0);
                    // The concatenated name is the same file name as on the line above, so both
                    // variables refer to one preference file.
                    SharedPreferences serviceUserPreferences = serviceContext.getSharedPreferences("com.lansano.otpublishers.headless.preference".concat("OTT_DEFAULT_USER"), 0);
                    SharedPreferences serviceProfilePreferences = null;
                    boolean serviceMultiProfile = false;
                    if (PreferenceUtils.getBoolean(Boolean.FALSE, serviceUserPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                        serviceProfilePreferences = new ProfilePreferences(serviceContext, servicePreferences, servicePreferences.getString("OT_ACTIVE_PROFILE_ID", ""));
                        serviceMultiProfile = true;
                    }
                    (serviceMultiProfile ? serviceProfilePreferences : servicePreferences).edit().putBoolean("isServiceSpecific", isServiceSpecific).apply();
                }

                // Runs last, after all TC data and consent maps have been saved.
                updateGroupsFromDomainData();
            }

            // Handled for any sync group that is found, including one without a decoded TC string.
            boolean useGoogleVendors = generalPreferences.getCommonSettings().optBoolean("UseGoogleVendors", false);
            OTLogger.log("IABTCStringParser", Log.DEBUG, "gac value: " + useGoogleVendors + syncGroupObj);
            if (useGoogleVendors) {
                if (syncGroupObj.has("gacString")) {
                    String googlesAdditionalVendorStr = syncGroupObj.getString("gacString");
                    // Only a non-empty string is stored, so an empty gacString leaves any earlier
                    // IABTCF_AddtlConsent value in place.
                    if ((googlesAdditionalVendorStr != null) && (!CommonUtils.isNullOrEmpty(googlesAdditionalVendorStr))) {
                        SharedPreferences psPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                        psPrefs.edit().putString("IABTCF_AddtlConsent", googlesAdditionalVendorStr).apply();
                        // A new AppSettings is built on the context and refreshed once the
                        // additional-consent string has been applied.
                        new AppSettings(context).refresh();
                    }
                }
            }
        }

    }

}
