/*
 * Mutable model of one page: identifying strings, ordered row metadata and keyed row items,
 * provider and playback configuration, settings, a hero row, tag lists, menu entries and a network
 * map. Page and every nested type are marked @JsonClass(generateAdapter = true), so Moshi code
 * generation supplies their adapters. Catalog reaches a Page through its page property, and Page
 * uses row and tag types from sibling packages. Every accessor reads or writes its field directly,
 * without validation or copying, so lists and maps are shared by reference with whoever set them.
 * Fields stay null until set, except the four strings initialized to "".
 */
package com.renvivex.common.dto.ks;

import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.RowMeta;
import com.renvivex.common.dto.ks.row.tags.Tag;
import com.renvivex.common.dto.ks.row.tags.TagItem;
import com.renvivex.common.utils.json.JsonString;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;
import java.util.Map;

@JsonClass(generateAdapter = true)
public final class Page {
    /**
     * The four page strings are stored as given. None is computed from another, and a page may
     * carry any subset of them.
     */
    private String pageId;
    private String pageTitle;
    private String pageUrl;
    private String pageType;
    /**
     * rowMetas is an ordered list, while rowItemsByKey groups items under string keys. Nothing in
     * this class links the two, so pairing a row's metadata with its items is left to callers.
     */
    private List<RowMeta> rowMetas;
    /**
     * The wildcard value type lets the setter take, for example, a Map<String, ArrayList<RowItem>>
     * without conversion.
     */
    private Map<String, ? extends List<RowItem>> rowItemsByKey;
    /**
     * Providers, Settings, Playback, GlobalSettings, HeroRow and TagRows are nested objects that
     * each stay null until set, so every chained read through them needs a null check.
     */
    private Providers providers;
    private Settings settings;
    private Playback playback;
    private GlobalSettings globalSettings;
    private HeroRow heroRow;
    private TagRows tagRows;
    private List<MenuItem> menuItems;
    /**
     * Keyed by String. Nothing here requires a key to equal the id of the Network stored under it.
     */
    private Map<String, Network> networks;

    // Holds the annotations of the "config" property
    @Json(name = "config")
    @JsonString
    public static void getUvpConfig$annotations() {
    }

    /**
     * Four independent strings per network. Each stays null until its setter runs, and none is
     * derived from another.
     */
    @JsonClass(generateAdapter = true)
    public static final class Network {
        private String callSign;
        private String id;
        private String logoUrl;
        private String name;

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final String getCallSign() {
            return this.callSign;
        }

        public final String getLogoUrl() {
            return this.logoUrl;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setCallSign(String callSign) {
            this.callSign = callSign;
        }

        public final void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

    public final String getPageTitle() {
        return this.pageTitle;
    }

    public final String getPageId() {
        return this.pageId;
    }

    public final GlobalSettings getGlobalSettings() {
        return this.globalSettings;
    }

    public final HeroRow getHeroRow() {
        return this.heroRow;
    }

    public final List<MenuItem> getMenuItems() {
        return this.menuItems;
    }

    public final String getPageUrl() {
        return this.pageUrl;
    }

    public final Map<String, Network> getNetworks() {
        return this.networks;
    }

    public final List<RowMeta> getRowMetas() {
        return this.rowMetas;
    }

    public final Playback getPlayback() {
        return this.playback;
    }

    public final Providers getProviders() {
        return this.providers;
    }

    public final Map<String, List<RowItem>> getRowItemsByKey() {
        // The cast through the raw Map drops the wildcard, so callers get a Map<String,
        // List<RowItem>>. The cast is unchecked, and it returns the stored map itself rather than
        // a copy, or null if the map was never set. Putting a list into the returned map changes
        // what this Page holds.
        return (Map<String, List<RowItem>>) (Map) this.rowItemsByKey;
    }

    public final Settings getSettings() {
        return this.settings;
    }

    public final TagRows getTagRows() {
        return this.tagRows;
    }

    public final String getPageType() {
        return this.pageType;
    }

    public final void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final void setGlobalSettings(GlobalSettings globalSettings) {
        this.globalSettings = globalSettings;
    }

    public final void setHeroRow(HeroRow heroRow) {
        this.heroRow = heroRow;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getMenuItems.
     * setRowMetas, setNetworks and the other collection setters behave the same way.
     */
    public final void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final void setNetworks(Map<String, Network> networks) {
        this.networks = networks;
    }

    public final void setRowMetas(List<RowMeta> rowMetas) {
        this.rowMetas = rowMetas;
    }

    public final void setPlayback(Playback playback) {
        this.playback = playback;
    }

    public final void setProviders(Providers providers) {
        this.providers = providers;
    }

    /**
     * Stores the map as given. Because of the wildcard type, getRowItemsByKey can hand back the
     * same object only through an unchecked cast.
     */
    public final void setRowItemsByKey(Map<String, ? extends List<RowItem>> rowItemsByKey) {
        this.rowItemsByKey = rowItemsByKey;
    }

    public final void setSettings(Settings settings) {
        this.settings = settings;
    }

    public final void setTagRows(TagRows tagRows) {
        this.tagRows = tagRows;
    }

    public final void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Groups two provider blocks, each null until set. No code here chooses between them.
     */
    @JsonClass(generateAdapter = true)
    public static final class Providers {
        private Adobe adobe;
        private AllAccess allAccess;

        // Holds the annotations of the allAccess property
        @Json(name = "paramountplus")
        public static void getAllAccess$annotations() {
        }

        @JsonClass(generateAdapter = true)
        public static final class Adobe {
            /**
             * Three independent identifiers for the first provider block. Nothing checks that they
             * are set together.
             */
            private String mvpd;
            private String requestorId;
            private String resourceId;

            public final String getMvpd() {
                return this.mvpd;
            }

            public final String getResourceId() {
                return this.resourceId;
            }

            public final String getRequestorId() {
                return this.requestorId;
            }

            public final void setMvpd(String mvpd) {
                this.mvpd = mvpd;
            }

            public final void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            public final void setRequestorId(String requestorId) {
                this.requestorId = requestorId;
            }
        }

        @JsonClass(generateAdapter = true)
        public static final class AllAccess {
            /**
             * Eight strings for the second provider block, covering device, locale, platform,
             * region, session, ticket, token and user. Each is set separately, and none is
             * computed from the others.
             */
            private String deviceId;
            private String locale;
            private String platform;
            private String region;
            private String sessionId;
            private String ticket;
            private String token;
            private String userId;

            public final String getSessionId() {
                return this.sessionId;
            }

            public final String getTicket() {
                return this.ticket;
            }

            public final String getDeviceId() {
                return this.deviceId;
            }

            public final String getLocale() {
                return this.locale;
            }

            public final String getToken() {
                return this.token;
            }

            public final String getRegion() {
                return this.region;
            }

            public final String getPlatform() {
                return this.platform;
            }

            public final String getUserId() {
                return this.userId;
            }

            public final void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }

            public final void setTicket(String ticket) {
                this.ticket = ticket;
            }

            public final void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public final void setLocale(String locale) {
                this.locale = locale;
            }

            public final void setToken(String token) {
                this.token = token;
            }

            public final void setRegion(String region) {
                this.region = region;
            }

            public final void setPlatform(String platform) {
                this.platform = platform;
            }

            public final void setUserId(String userId) {
                this.userId = userId;
            }
        }

        public final Adobe getAdobe() {
            return this.adobe;
        }

        public final AllAccess getAllAccess() {
            return this.allAccess;
        }

        public final void setAdobe(Adobe adobe) {
            this.adobe = adobe;
        }

        public final void setAllAccess(AllAccess allAccess) {
            this.allAccess = allAccess;
        }
    }

    /**
     * Four optional playback configurations kept side by side. This class does not pick one, so a
     * caller must test which are non-null, and any combination, including all four or none, can be
     * present.
     */
    @JsonClass(generateAdapter = true)
    public static final class Playback {
        private ClearkeyHls clearkeyHls;
        private DmaDaiOptIn dmaDaiOptIn;
        private FullDrm fullDrm;
        private SyncbakPlayback syncbakPlayback;

        public final DmaDaiOptIn getDmaDaiOptIn() {
            return this.dmaDaiOptIn;
        }

        public final FullDrm getFullDrm() {
            return this.fullDrm;
        }

        public final ClearkeyHls getClearkeyHls() {
            return this.clearkeyHls;
        }

        public final SyncbakPlayback getSyncbakPlayback() {
            return this.syncbakPlayback;
        }

        public final void setDmaDaiOptIn(DmaDaiOptIn dmaDaiOptIn) {
            this.dmaDaiOptIn = dmaDaiOptIn;
        }

        public final void setFullDrm(FullDrm fullDrm) {
            this.fullDrm = fullDrm;
        }

        public final void setClearkeyHls(ClearkeyHls clearkeyHls) {
            this.clearkeyHls = clearkeyHls;
        }

        public final void setSyncbakPlayback(SyncbakPlayback syncbakPlayback) {
            this.syncbakPlayback = syncbakPlayback;
        }

        @JsonClass(generateAdapter = true)
        public static final class SyncbakPlayback {
            /**
             * Pairs an asset id with a URL, and either one can be null independently.
             */
            private String assetId;
            private String url;

            public final String getAssetId() {
                return this.assetId;
            }

            public final String getUrl() {
                return this.url;
            }

            public final void setAssetId(String assetId) {
                this.assetId = assetId;
            }

            public final void setUrl(String url) {
                this.url = url;
            }
        }

        @JsonClass(generateAdapter = true)
        public static final class ClearkeyHls {
            /**
             * Holds just a URL, unlike FullDrm, which adds a license URL and a nested certificate
             * holder.
             */
            private String url;

            public final String getUrl() {
                return this.url;
            }

            public final void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * From a Page, the certificate URL sits behind getPlayback, getFullDrm, the nested
         * certificate getter and then getCertificateUrl. Each of the first three calls can return
         * null, so callers must check every level.
         */
        @JsonClass(generateAdapter = true)
        public static final class FullDrm {
            private String licenseUrl;
            private Widevine widevine;

            public final String getLicenseUrl() {
                return this.licenseUrl;
            }

            public final Widevine getWidevine() {
                return this.widevine;
            }

            public final void setLicenseUrl(String licenseUrl) {
                this.licenseUrl = licenseUrl;
            }

            public final void setWidevine(Widevine widevine) {
                this.widevine = widevine;
            }
        }

        @JsonClass(generateAdapter = true)
        public static final class Widevine {
            /**
             * The only property of this nested holder. It is reached through FullDrm and stays
             * null until set.
             */
            private String certificateUrl;

            public final String getCertificateUrl() {
                return this.certificateUrl;
            }

            public final void setCertificateUrl(String certificateUrl) {
                this.certificateUrl = certificateUrl;
            }
        }

        /**
         * optIn is a String rather than a Boolean, so its meaning comes from its text. The matrix
         * beside it carries city, country, postal code and region strings. Dma also has city,
         * country, region and an opt-in string, but no code here copies between the two.
         */
        @JsonClass(generateAdapter = true)
        public static final class DmaDaiOptIn {
            private String optIn;
            private PlaybackMatrix playbackMatrix;

            public final PlaybackMatrix getPlaybackMatrix() {
                return this.playbackMatrix;
            }

            public final String getOptIn() {
                return this.optIn;
            }

            public final void setPlaybackMatrix(PlaybackMatrix playbackMatrix) {
                this.playbackMatrix = playbackMatrix;
            }

            public final void setOptIn(String optIn) {
                this.optIn = optIn;
            }
        }

        @JsonClass(generateAdapter = true)
        public static final class PlaybackMatrix {
            /**
             * All four location strings are independent and may each be null. postalCode has no
             * counterpart among Dma's fields.
             */
            private String city;
            private String country;
            private String postalCode;
            private String region;

            public final String getCity() {
                return this.city;
            }

            public final String getPostalCode() {
                return this.postalCode;
            }

            public final String getCountry() {
                return this.country;
            }

            public final String getRegion() {
                return this.region;
            }

            public final void setCity(String city) {
                this.city = city;
            }

            public final void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }

            public final void setCountry(String country) {
                this.country = country;
            }

            public final void setRegion(String region) {
                this.region = region;
            }
        }
    }

    /**
     * Both settings share SettingItem, so adding or renaming a SettingItem field changes the shape
     * of autoPlay and closedCaptions alike.
     */
    @JsonClass(generateAdapter = true)
    public static final class Settings {
        /**
         * Each setting is a separate SettingItem instance or null, and setting one does not affect
         * the other.
         */
        private SettingItem autoPlay;
        private SettingItem closedCaptions;

        public final SettingItem getClosedCaptions() {
            return this.closedCaptions;
        }

        public final SettingItem getAutoPlay() {
            return this.autoPlay;
        }

        public final void setClosedCaptions(SettingItem closedCaptions) {
            this.closedCaptions = closedCaptions;
        }

        public final void setAutoPlay(SettingItem autoPlay) {
            this.autoPlay = autoPlay;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class SettingItem {
        /**
         * Boxed so it can be null when not set. Using it directly as a condition, as in if
         * (item.getEnabled()), throws NullPointerException in that case.
         */
        private Boolean enabled;
        private String label;
        /**
         * label and value are stored separately. Nothing here derives one from the other or from
         * enabled.
         */
        private String value;

        public final Boolean getEnabled() {
            return this.enabled;
        }

        public final String getLabel() {
            return this.label;
        }

        public final String getValue() {
            return this.value;
        }

        public final void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public final void setValue(String value) {
            this.value = value;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class GlobalSettings {
        /**
         * A boxed Long that is null until set, so callers must check it before unboxing to long.
         */
        private Long refreshInterval;

        public final Long getRefreshInterval() {
            return this.refreshInterval;
        }

        public final void setRefreshInterval(Long refreshInterval) {
            this.refreshInterval = refreshInterval;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class HeroRow {
        /**
         * Unlike the page-level rows, this row keeps its one RowMeta beside its own item list, so
         * no key is needed to pair them.
         */
        private List<RowItem> rowItems;
        private RowMeta rowMeta;

        public final List<RowItem> getRowItems() {
            return this.rowItems;
        }

        public final RowMeta getRowMeta() {
            return this.rowMeta;
        }

        public final void setRowItems(List<RowItem> rowItems) {
            this.rowItems = rowItems;
        }

        public final void setRowMeta(RowMeta rowMeta) {
            this.rowMeta = rowMeta;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class TagRows {
        /**
         * Four independent lists of TagItem. Any of them may be null or empty, and nothing stops
         * the same item from appearing in more than one.
         */
        private List<TagItem> featured;
        private List<TagItem> newest;
        private List<TagItem> popular;
        private List<TagItem> trending;

        public final List<TagItem> getTrending() {
            return this.trending;
        }

        public final List<TagItem> getNewest() {
            return this.newest;
        }

        public final List<TagItem> getPopular() {
            return this.popular;
        }

        public final List<TagItem> getFeatured() {
            return this.featured;
        }

        public final void setTrending(List<TagItem> trending) {
            this.trending = trending;
        }

        public final void setNewest(List<TagItem> newest) {
            this.newest = newest;
        }

        public final void setPopular(List<TagItem> popular) {
            this.popular = popular;
        }

        public final void setFeatured(List<TagItem> featured) {
            this.featured = featured;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class MenuItem {
        private LeftNavImage leftNavImage;
        private Tag tag;
        /**
         * title and url start as "" rather than null, so their getters return non-null unless a
         * setter was given null. leftNavImage and tag still start null.
         */
        private String title = "";
        private String url = "";

        public final String getTitle() {
            return this.title;
        }

        public final LeftNavImage getLeftNavImage() {
            return this.leftNavImage;
        }

        public final String getUrl() {
            return this.url;
        }

        public final Tag getTag() {
            return this.tag;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setLeftNavImage(LeftNavImage leftNavImage) {
            this.leftNavImage = leftNavImage;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setTag(Tag tag) {
            this.tag = tag;
        }
    }

    @JsonClass(generateAdapter = true)
    public static final class LeftNavImage {
        /**
         * These also start as "", so a new LeftNavImage() returns non-null strings. A MenuItem
         * that was never given an image returns null from getLeftNavImage().
         */
        private String url = "";
        private String altText = "";

        public final String getUrl() {
            return this.url;
        }

        public final String getAltText() {
            return this.altText;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setAltText(String altText) {
            this.altText = altText;
        }
    }
}
