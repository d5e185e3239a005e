/*
 * Collects page-view and action attributes as strings in a map keyed by property name, then hands
 * them out as a map for sending. Each setter writes one key taken from the PROPERTIES table by a
 * fixed index, and the one getter reads a key the same way. toMap returns whatever has been
 * gathered so far. Setting the same key twice keeps only the last value.
 */
package analytics.tracking;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

/**
 * The index each accessor passes to PROPERTIES must point at the entry whose name is that field's
 * key, or values land under the wrong key. For example, setGameCode uses entry 31, named
 * "gameCode", so setGameCode("abc") leaves "gameCode" mapped to "abc".
 */
public final class PageTrackingData {
    // Property references whose names serve as the keys of the values map.
    static final KProperty<?>[] PROPERTIES = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "pageName", "getPageName()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "pageType", "getPageType()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "siteHier", "getSiteHier()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "breadCrumb", "getBreadCrumb()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "brandPlatformId", "getBrandPlatformId()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "pageViewGuid", "getPageViewGuid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "clickText", "getClickText()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "siteCode", "getSiteCode()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "siteEdition", "getSiteEdition()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "CBSSNShortCode", "getCBSSNShortCode()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "CBSSNShortCodeIssued", "getCBSSNShortCodeIssued()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "mvpdPartner", "getMvpdPartner()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "aaSubType", "getAaSubType()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "aaUserState", "getAaUserState()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "aaUserRegId", "getAaUserRegId()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "userStatus", "getUserStatus()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "userType", "getUserType()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "CBSSNShortCodeActivated", "getCBSSNShortCodeActivated()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "appId", "getAppId()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "OSVersion", "getOSVersion()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "DeviceName", "getDeviceName()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "userAgent", "getUserAgent()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "trackingServiceVersion", "getTrackingServiceVersion()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "MID", "getMID()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "isDev", "isDev()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "gameid", "getGameid()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "moduleName", "getModuleName()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "moduleLocation", "getModuleLocation()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "moduleAction", "getModuleAction()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "moduleCampaign", "getModuleCampaign()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "gameTitle", "getGameTitle()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "gameCode", "getGameCode()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "deepLink", "getDeepLink()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "shelfHeader", "getShelfHeader()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "shelfPosition", "getShelfPosition()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "podTitle", "getPodTitle()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(PageTrackingData.class, "siteSection", "getSiteSection()Ljava/lang/String;", 0))};
    // Missing keys read as null.
    private final Map<String, Object> values = MapsKt.withDefaultMutable(new androidx.collection.ArrayMap<>(), (s) -> null);


    /**
     * Reads the "pageName" key. If nothing has been stored there, the map's default function
     * supplies null instead of throwing, so callers must handle null.
     */
    public final String getPageName() {
        return (String) MapsKt.getOrImplicitDefaultNullable(this.values, PROPERTIES[0].getName());
    }

    /**
     * Stores under key "aaSubType". Like every setter here, passing null keeps the key in the map
     * with a null value rather than removing it, so it still shows up in toMap.
     */
    public final void setAaSubType(String str) {
        this.values.put(PROPERTIES[12].getName(), str);
    }

    /**
     * Key "aaUserRegId", which sits after "aaUserState" in the array.
     */
    public final void setAaUserRegId(String str) {
        this.values.put(PROPERTIES[14].getName(), str);
    }

    /**
     * Key "aaUserState". Setters are listed in name order while indices follow array order, so
     * this one uses entry 13 even though it comes after the setter for entry 14.
     */
    public final void setAaUserState(String str) {
        this.values.put(PROPERTIES[13].getName(), str);
    }

    /**
     * Stores under key "appId".
     */
    public final void setAppId(String str) {
        this.values.put(PROPERTIES[18].getName(), str);
    }

    /**
     * Stores under key "brandPlatformId".
     */
    public final void setBrandPlatformId(String str) {
        this.values.put(PROPERTIES[4].getName(), str);
    }

    /**
     * Key "breadCrumb" with a capital C, so readers of toMap must look up that exact spelling.
     */
    public final void setBreadCrumb(String str) {
        this.values.put(PROPERTIES[3].getName(), str);
    }

    /**
     * Key "CBSSNShortCode", keeping the upper-case prefix exactly as written in PROPERTIES.
     */
    public final void setCBSSNShortCode(String str) {
        this.values.put(PROPERTIES[9].getName(), str);
    }

    /**
     * Key "CBSSNShortCodeActivated". It is entry 17, set apart from the other two short-code keys
     * at entries 9 and 10.
     */
    public final void setCBSSNShortCodeActivated(String str) {
        this.values.put(PROPERTIES[17].getName(), str);
    }

    /**
     * Stores under key "CBSSNShortCodeIssued".
     */
    public final void setCBSSNShortCodeIssued(String str) {
        this.values.put(PROPERTIES[10].getName(), str);
    }

    /**
     * Stores under key "clickText".
     */
    public final void setClickText(String str) {
        this.values.put(PROPERTIES[6].getName(), str);
    }

    /**
     * Key "deepLink", spelled with a capital L.
     */
    public final void setDeepLink(String str) {
        this.values.put(PROPERTIES[32].getName(), str);
    }

    /**
     * The key is "isDev", because entry 24 names the property isDev and its getter descriptor is
     * isDev() rather than a get-prefixed name.
     */
    public final void setIsDev(String str) {
        this.values.put(PROPERTIES[24].getName(), str);
    }

    /**
     * Key "DeviceName", with an upper-case D as in PROPERTIES.
     */
    public final void setDeviceName(String str) {
        this.values.put(PROPERTIES[20].getName(), str);
    }


    /**
     * Stores under key "gameCode".
     */
    public final void setGameCode(String str) {
        this.values.put(PROPERTIES[31].getName(), str);
    }


    /**
     * Stores under key "gameTitle".
     */
    public final void setGameTitle(String str) {
        this.values.put(PROPERTIES[30].getName(), str);
    }


    /**
     * Key "gameid", all lower case after "game", unlike "gameCode" and "gameTitle".
     */
    public final void setGameid(String str) {
        this.values.put(PROPERTIES[25].getName(), str);
    }


    /**
     * Key "MID", stored in upper case.
     */
    public final void setMID(String str) {
        this.values.put(PROPERTIES[23].getName(), str);
    }


    /**
     * Stores under key "moduleAction".
     */
    public final void setModuleAction(String str) {
        this.values.put(PROPERTIES[28].getName(), str);
    }


    /**
     * Stores under key "moduleCampaign".
     */
    public final void setModuleCampaign(String str) {
        this.values.put(PROPERTIES[29].getName(), str);
    }


    /**
     * Stores under key "moduleLocation".
     */
    public final void setModuleLocation(String str) {
        this.values.put(PROPERTIES[27].getName(), str);
    }


    /**
     * Stores under key "moduleName".
     */
    public final void setModuleName(String str) {
        this.values.put(PROPERTIES[26].getName(), str);
    }


    /**
     * Stores under key "mvpdPartner".
     */
    public final void setMvpdPartner(String str) {
        this.values.put(PROPERTIES[11].getName(), str);
    }


    /**
     * Key "OSVersion", with "OS" in upper case.
     */
    public final void setOSVersion(String str) {
        this.values.put(PROPERTIES[19].getName(), str);
    }


    /**
     * Key "pageName", the same key getPageName reads, so a value set here comes back from that
     * getter.
     */
    public final void setPageName(String str) {
        this.values.put(PROPERTIES[0].getName(), str);
    }


    /**
     * Stores under key "pageType".
     */
    public final void setPageType(String str) {
        this.values.put(PROPERTIES[1].getName(), str);
    }


    /**
     * Stores under key "pageViewGuid".
     */
    public final void setPageViewGuid(String str) {
        this.values.put(PROPERTIES[5].getName(), str);
    }

    /**
     * Stores under key "podTitle".
     */
    public final void setPodTitle(String str) {
        this.values.put(PROPERTIES[35].getName(), str);
    }


    /**
     * Stores under key "shelfHeader".
     */
    public final void setShelfHeader(String str) {
        this.values.put(PROPERTIES[33].getName(), str);
    }


    /**
     * Key "shelfPosition". It is held as a string, so callers must convert numeric positions
     * themselves.
     */
    public final void setShelfPosition(String str) {
        this.values.put(PROPERTIES[34].getName(), str);
    }


    /**
     * Stores under key "siteHier".
     */
    public final void setSiteHier(String str) {
        this.values.put(PROPERTIES[2].getName(), str);
    }


    /**
     * Key "siteSection", the last entry in PROPERTIES at index 36.
     */
    public final void setSiteSection(String str) {
        this.values.put(PROPERTIES[36].getName(), str);
    }


    /**
     * Stores under key "trackingServiceVersion".
     */
    public final void setTrackingServiceVersion(String str) {
        this.values.put(PROPERTIES[22].getName(), str);
    }


    /**
     * Stores under key "userAgent".
     */
    public final void setUserAgent(String str) {
        this.values.put(PROPERTIES[21].getName(), str);
    }


    /**
     * Stores under key "userStatus".
     */
    public final void setUserStatus(String str) {
        this.values.put(PROPERTIES[15].getName(), str);
    }


    /**
     * Stores under key "userType".
     */
    public final void setUserType(String str) {
        this.values.put(PROPERTIES[16].getName(), str);
    }

    /**
     * Passes the entries set so far through okhttp's toImmutableMap, so the result is not meant to
     * be modified. Keys never set are absent rather than present with null, since the default
     * function only applies to reads through getOrImplicitDefaultNullable.
     */
    public final Map<String, Object> toMap() {
        return okhttp3.internal.Util.toImmutableMap(this.values);
    }
}
