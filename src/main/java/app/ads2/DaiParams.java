/*
 * Holds one flat set of string parameters, with no ';' sections. Most keys are "imafw_"-prefixed
 * forms of the ContentParams key names, alongside "npa", three hyphenated keys and any custom
 * entries. Named setters store under the name at a fixed index of delegatedProperties, while the
 * hyphenated keys are written to getParamsMap() by literal name. setDaiApto checks a range before
 * storing, and addCustomParams turns arbitrary values into text.
 */
package app.ads2;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import url.QueryParams;

import kotlin.reflect.KProperty;

public final class DaiParams extends QueryParams {
    // Property references whose names are used as the query keys.
    static final KProperty<?>[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_caid", "getImafw_caid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_csid", "getImafw_csid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_continuous_play", "getImafw__fw_continuous_play()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_did", "getImafw__fw_did()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_h_referer", "getImafw__fw_h_referer()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_is_lat", "getImafw__fw_is_lat()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__nielsen_app_id", "getImafw__nielsen_app_id()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_vcid2", "getImafw__fw_vcid2()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw__fw_us_privacy", "getImafw__fw_us_privacy()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "npa", "getNpa()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_cpPre", "getImafw_cpPre()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_cpsession", "getImafw_cpsession()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_description_url", "getImafw_description_url()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_feat", "getImafw_feat()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_ifa", "getImafw_ifa()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_ima_sdkv", "getImafw_ima_sdkv()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_live_asset_id", "getImafw_live_asset_id()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_playername_version", "getImafw_playername_version()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_sb", "getImafw_sb()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_session", "getImafw_session()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_show", "getImafw_show()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_site", "getImafw_site()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_subses", "getImafw_subses()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_sz", "getImafw_sz()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_vguid", "getImafw_vguid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_gpp", "getImafw_gpp()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(DaiParams.class, "imafw_gpp_sid", "getImafw_gpp_sid()Ljava/lang/String;", 0))};

    /**
     * Each map is taken from getParamsMap() at construction. Every named setter writes through its
     * own field, keyed by the name at its delegatedProperties index.
     */
    private final Map imafwCaid = getParamsMap();

    private final Map imafwCsid = getParamsMap();

    private final Map imafwFwContinuousPlay = getParamsMap();

    private final Map imafwFwDid = getParamsMap();

    private final Map imafwFwHReferer = getParamsMap();

    private final Map imafwFwIsLat = getParamsMap();

    private final Map imafwNielsenAppId = getParamsMap();

    private final Map imafwFwVcid2 = getParamsMap();

    private final Map imafwFwUsPrivacy = getParamsMap();

    /**
     * This is the one unprefixed named key, at index 9.
     */
    private final Map npa = getParamsMap();

    private final Map imafwCpPre = getParamsMap();

    private final Map imafwCpsession = getParamsMap();

    private final Map imafwDescriptionUrl = getParamsMap();

    private final Map imafwFeat = getParamsMap();

    private final Map imafwIfa = getParamsMap();

    private final Map imafwImaSdkv = getParamsMap();

    private final Map imafwLiveAssetId = getParamsMap();

    private final Map imafwPlayernameVersion = getParamsMap();

    private final Map imafwSb = getParamsMap();

    private final Map imafwSession = getParamsMap();

    private final Map imafwShow = getParamsMap();

    private final Map imafwSite = getParamsMap();

    private final Map imafwSubses = getParamsMap();

    private final Map imafwSz = getParamsMap();

    private final Map imafwVguid = getParamsMap();

    private final Map imafwGpp = getParamsMap();

    private final Map imafwGppSid = getParamsMap();

    /**
     * Stores under the literal key "dai-apto" rather than a delegatedProperties name. setDaiApto
     * is its only caller and passes null for out-of-range values.
     */
    private final void putDaiApto(String apto) {
        getParamsMap().put("dai-apto", apto);
    }

    public final String getFwUsPrivacy() {
        // Reads "imafw__fw_us_privacy" at index 8, the same key setFwUsPrivacy writes; on a plain
        // map an absent key yields null.
        return (String) MapsKt.getOrImplicitDefaultNullable(this.imafwFwUsPrivacy, delegatedProperties[8].getName());
    }

    // Only values from 1 to 10000 are kept; anything else clears the parameter.
    public final void setDaiApto(Integer num) {
        boolean inRange = false;
        if (num != null) {
            // The upper test is < 10001, so 10000 is kept as "10000". Zero, negative numbers and
            // 10001 store null, as does a null argument, for which intValue() is never called.
            if (1 <= num.intValue() && num.intValue() < 10001) {
                inRange = true;
            }
        }
        putDaiApto(inRange ? String.valueOf(num) : null);
    }

    /**
     * Like "dai-apto", the "dai-ot" and "dai-ov" keys bypass delegatedProperties and take the
     * value as given, null included.
     */
    public final void setDaiOt(String str) {
        getParamsMap().put("dai-ot", str);
    }

    public final void setDaiOv(String str) {
        getParamsMap().put("dai-ov", str);
    }

    /**
     * These indices belong to this class's own array and differ from ContentParams's: here 2, 5
     * and 8 are the continuous-play, is-lat and us-privacy keys.
     */
    public final void setFwContinuousPlay(String str) {
        this.imafwFwContinuousPlay.put(delegatedProperties[2].getName(), str);
    }

    public final void setFwIsLat(String str) {
        this.imafwFwIsLat.put(delegatedProperties[5].getName(), str);
    }

    public final void setFwUsPrivacy(String str) {
        this.imafwFwUsPrivacy.put(delegatedProperties[8].getName(), str);
    }

    /**
     * Indices 0 and 1 are "imafw_caid" and "imafw_csid".
     */
    public final void setImafwCaid(String str) {
        this.imafwCaid.put(delegatedProperties[0].getName(), str);
    }

    public final void setImafwCsid(String str) {
        this.imafwCsid.put(delegatedProperties[1].getName(), str);
    }

    /**
     * The last two entries, 25 and 26, are "imafw_gpp" and "imafw_gpp_sid".
     */
    public final void setImafwGpp(String str) {
        this.imafwGpp.put(delegatedProperties[25].getName(), str);
    }

    public final void setImafwGppSid(String str) {
        this.imafwGppSid.put(delegatedProperties[26].getName(), str);
    }

    /**
     * "imafw_ima_sdkv" is at index 15 here, while ContentParams keeps "ima_sdkv" at 21; indices 17
     * and 24 below are the playername-version and vguid keys.
     */
    public final void setImaSdkv(String str) {
        this.imafwImaSdkv.put(delegatedProperties[15].getName(), str);
    }

    public final void setPlayernameVersion(String str) {
        this.imafwPlayernameVersion.put(delegatedProperties[17].getName(), str);
    }

    public final void setVguid(String str) {
        this.imafwVguid.put(delegatedProperties[24].getName(), str);
    }

    public final void setNpa(String str) {
        this.npa.put(delegatedProperties[9].getName(), str);
    }

    /** Adds each entry as a parameter of its own (its value as text). */
    public final void addCustomParams(java.util.Map<String, ?> params) {
        // Entries go in the argument map's iteration order, and a null map throws
        // NullPointerException when the loop starts.
        for (java.util.Map.Entry<String, ?> entry : params.entrySet()) {
            // A null value is passed as null rather than the text "null"; any other value uses
            // toString(), so 5 becomes "5".
            put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }
}
