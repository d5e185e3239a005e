/*
 * Builds an ad request query from three tiers of string parameters: top-level ad keys, one
 * ContentParams section and a list of slot sections, which the parser fills and toQueryString
 * writes back out. Named setters store a value under the name found at a fixed index of a
 * delegatedProperties array, so each setter is tied to that array's order. Each tier turns its
 * non-null pairs into key=value text, encodes the value with Uri.encode and joins the pairs with
 * '&'. toQueryString then writes the ad keys, the content section and each slot in that order,
 * ending every section with ';'.
 */
package app.ads2;

import android.net.Uri;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import url.QueryParams;

import kotlin.reflect.KProperty;

public final class AdParams extends QueryParams {
    // Property references whose names are used as the query keys.
    static final KProperty<?>[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "asnw", "getAsnw()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "caid", "getCaid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "csid", "getCsid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "flag", "getFlag()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "metr", "getMetr()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "nw", "getNw()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "prof", "getProf()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "pvrn", "getPvrn()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "resp", "getResp()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "ssnw", "getSsnw()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "vprn", "getVprn()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(AdParams.class, "vdur", "getVdur()Ljava/lang/String;", 0))};

    /**
     * Every named field is set from getParamsMap() during construction and is written only by its
     * setter, which keys the entry by the property name taken from delegatedProperties.
     */
    private final Map asnwMap = getParamsMap();

    private final Map caidMap = getParamsMap();

    private final Map csidMap = getParamsMap();

    private final Map flagMap = getParamsMap();

    private final Map metrMap = getParamsMap();

    private final Map nwMap = getParamsMap();

    private final Map profMap = getParamsMap();

    private final Map pvrnMap = getParamsMap();

    private final Map respMap = getParamsMap();

    private final Map ssnwMap = getParamsMap();

    private final Map vprnMap = getParamsMap();

    private final Map vdurMap = getParamsMap();

    /**
     * There is one content section per AdParams; getContentParams hands out this same instance, so
     * the parser and callers add to it in place.
     */
    private final ContentParams contentParams = new ContentParams();

    /**
     * Slot sections are kept in output order; slot n here is written as the (n+3)th ';'-separated
     * section, after the ad keys and content.
     */
    private final ArrayList<QueryParams> slotParams = new ArrayList<>();

    @Override
    public String toQueryString() {
        // Entries whose value is null are dropped below, so a key set to null is left out of the
        // query.
        Map<String, String> paramsMap = getParamsMap();
        // LinkedHashMap keeps the source map's iteration order, so the pairs come out in that
        // order.
        Map nonNull = new LinkedHashMap();
        for (Map.Entry entry : paramsMap.entrySet()) {
            if (entry.getValue() != null) {
                nonNull.put(entry.getKey(), entry.getValue());
            }
        }
        Map<String, String> filtered = nonNull;
        Collection pairs = new ArrayList(filtered.size());
        for (Map.Entry entry : filtered.entrySet()) {
            // Only the value is encoded and the key goes out as stored; for example, caid="a b"
            // gives "caid=a%20b".
            pairs.add(((String) entry.getKey()) + "=" + Uri.encode((String) entry.getValue()));
        }
        // A limit of -1 means no truncation, so the "..." marker is never used. The content
        // section is always written: with nothing set and no slots the result is ";;", and with
        // caid="x", content site=y and one empty slot it is "caid=x;site=y;;".
        String query = CollectionsKt.joinToString(pairs, "&", "", "", -1, "...", null) + ';' + this.contentParams.toQueryString() + ';';
        Iterator<QueryParams> slots = this.slotParams.iterator();
        // Each slot, even an empty one, adds its text and a closing ';', which keeps slot
        // positions aligned with the parser's section indices.
        while (slots.hasNext()) {
            String slotQuery = slots.next().toQueryString();
            query = query + slotQuery + ';';
        }
        return query;
    }

    /**
     * Appends a new empty slot at the end; AdTagParser calls this until the list is long enough
     * for the slot index it is filling.
     */
    public final void addSlot() {
        this.slotParams.add(new EmptySlotParams());
    }

    public final ContentParams getContentParams() {
        return this.contentParams;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries here changes what
     * toQueryString writes.
     */
    public final ArrayList<QueryParams> getSlotParams() {
        return this.slotParams;
    }

    /**
     * Index 1 of delegatedProperties is "caid". The setters depend on the array order, so
     * reordering its entries would send values to the wrong keys.
     */
    public final void setCaid(String str) {
        this.caidMap.put(delegatedProperties[1].getName(), str);
    }

    public final void setCsid(String str) {
        this.csidMap.put(delegatedProperties[2].getName(), str);
    }

    public final void setFlag(String str) {
        this.flagMap.put(delegatedProperties[3].getName(), str);
    }

    /**
     * Index 11, the last entry, is "vdur".
     */
    public final void setVdur(String str) {
        this.vdurMap.put(delegatedProperties[11].getName(), str);
    }

    /**
     * Base for the content and slot sections. It applies the same null filter and Uri.encode step
     * as AdParams but returns only the '&'-joined pairs, with no ';' around them.
     */
    public static class BaseParams extends QueryParams {
        @Override
        public String toQueryString() {
            Map<String, String> paramsMap = getParamsMap();
            Map nonNull = new LinkedHashMap();
            for (Map.Entry entry : paramsMap.entrySet()) {
                if (entry.getValue() != null) {
                    nonNull.put(entry.getKey(), entry.getValue());
                }
            }
            Map<String, String> filtered = nonNull;
            Collection pairs = new ArrayList(filtered.size());
            for (Map.Entry entry : filtered.entrySet()) {
                pairs.add(((String) entry.getKey()) + "=" + Uri.encode((String) entry.getValue()));
            }
            // An empty or all-null map gives the empty string, which AdParams still wraps in its
            // ';' delimiters.
            return CollectionsKt.joinToString(pairs, "&", "", "", -1, "...", null);
        }
    }

    /**
     * Has no named keys; its pairs come only from the parser's put calls.
     */
    public static final class EmptySlotParams extends BaseParams {
    }

    /**
     * Content section, written second in the query. Its 26 named keys sit in its own
     * delegatedProperties array, and each setter or getter reads its key name by that array's
     * index.
     */
    public static final class ContentParams extends BaseParams {
        // Property references whose names are used as the query keys.
        static final KProperty<?>[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_continuous_play", "get_fw_continuous_play()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_did", "get_fw_did()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_h_referer", "get_fw_h_referer()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_is_lat", "get_fw_is_lat()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_nielsen_app_id", "get_fw_nielsen_app_id()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_npa", "get_fw_npa()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_vcid2", "get_fw_vcid2()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "_fw_us_privacy", "get_fw_us_privacy()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "cpPre", "getCpPre()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "cpsession", "getCpsession()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "description_url", "getDescription_url()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "feat", "getFeat()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "ifa", "getIfa()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "sb", "getSb()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "session", "getSession()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "show", "getShow()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "site", "getSite()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "subses", "getSubses()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "sz", "getSz()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "vguid", "getVguid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "playername_version", "getPlayername_version()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "ima_sdkv", "getIma_sdkv()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "live_asset_id", "getLive_asset_id()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "givn", "getGivn()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "gpp", "getGpp()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ContentParams.class, "gpp_sid", "getGpp_sid()Ljava/lang/String;", 0))};
        /**
         * As in AdParams, each map comes from getParamsMap() at construction and is keyed through
         * delegatedProperties by its setter or getter.
         */
        private final Map fwContinuousPlay = getParamsMap();
        private final Map fwDid = getParamsMap();
        private final Map fwHReferer = getParamsMap();
        private final Map fwIsLat = getParamsMap();
        private final Map fwNielsenAppId = getParamsMap();
        private final Map fwNpa = getParamsMap();
        private final Map fwVcid2 = getParamsMap();
        private final Map fwUsPrivacy = getParamsMap();
        private final Map cpPre = getParamsMap();
        private final Map cpsession = getParamsMap();
        private final Map descriptionUrl = getParamsMap();
        private final Map feat = getParamsMap();
        private final Map ifa = getParamsMap();
        private final Map sb = getParamsMap();
        private final Map session = getParamsMap();
        private final Map show = getParamsMap();
        private final Map site = getParamsMap();
        private final Map subses = getParamsMap();
        private final Map sz = getParamsMap();
        private final Map vguid = getParamsMap();
        private final Map playernameVersion = getParamsMap();
        private final Map imaSdkv = getParamsMap();
        private final Map liveAssetId = getParamsMap();
        private final Map givn = getParamsMap();
        private final Map gpp = getParamsMap();
        private final Map gppSid = getParamsMap();

        /**
         * Reads "_fw_us_privacy" (index 7) through Kotlin's delegate lookup, which on a plain map
         * returns null when the key is absent or holds null.
         */
        public final String getFwUsPrivacy() {
            return (String) MapsKt.getOrImplicitDefaultNullable(this.fwUsPrivacy, delegatedProperties[7].getName());
        }

        /**
         * Indices 23 to 25, the last three entries, are "givn", "gpp" and "gpp_sid".
         */
        public final void setGivn(String str) {
            this.givn.put(delegatedProperties[23].getName(), str);
        }

        public final void setGpp(String str) {
            this.gpp.put(delegatedProperties[24].getName(), str);
        }

        public final void setGppSid(String str) {
            this.gppSid.put(delegatedProperties[25].getName(), str);
        }

        /**
         * Index 19 is "vguid".
         */
        public final void setVguid(String str) {
            this.vguid.put(delegatedProperties[19].getName(), str);
        }

        /**
         * Index 0 is "_fw_continuous_play"; indices 3, 4 and 7 below are "_fw_is_lat",
         * "_fw_nielsen_app_id" and "_fw_us_privacy".
         */
        public final void setFwContinuousPlay(String str) {
            this.fwContinuousPlay.put(delegatedProperties[0].getName(), str);
        }

        public final void setFwIsLat(String str) {
            this.fwIsLat.put(delegatedProperties[3].getName(), str);
        }

        public final void setFwNielsenAppId(String str) {
            this.fwNielsenAppId.put(delegatedProperties[4].getName(), str);
        }

        /**
         * Writes the same key that getFwUsPrivacy reads, so a value set here is returned there.
         */
        public final void setFwUsPrivacy(String str) {
            this.fwUsPrivacy.put(delegatedProperties[7].getName(), str);
        }
    }

}
