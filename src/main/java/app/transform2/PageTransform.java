/*
 * Converts a fetched page DTO (rows, row items, tag rows, networks, providers, playback settings)
 * into a TransformResult of channels, items, actions and settings tied to a persisted page entity.
 * Each public method builds a fresh result: transform is the full pass, while the others fill only
 * one slice, such as league tags, show tags, settings, or items for channels the caller already
 * holds. Row items go through addRow into processRowItem, which creates promo items and hands
 * videos to the inherited add methods according to their lower-cased property key. Networks are
 * turned into entities first so that rows can look them up by id. Every public method calls
 * requirePersisted on the page before it builds anything.
 */
package app.transform2;

import android.os.Trace;

import app.build.BuildInfo;
import com.caldelin.ott.R;
import app.settings.AppSettings;
import app.time.ResourceRepository;
import app.transform.RowTransformer;
import app.transform.TransformResult;

import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;
import com.renvivex.common.dto.ks.Page;
import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.RowMeta;
import com.renvivex.common.dto.ks.row.item.DeepLink;
import com.renvivex.common.dto.ks.row.item.Promo;
import com.renvivex.common.dto.ks.row.item.Properties;
import com.renvivex.common.dto.ks.row.item.Schedule;
import com.renvivex.common.dto.ks.row.item.Video;
import com.renvivex.common.dto.ks.row.tags.Tag;
import com.renvivex.common.dto.ks.row.tags.TagItem;
import com.renvivex.common.dto.ks.row.tags.TagType;
import com.renvivex.common.dto.stats.Game;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends RowTransformer and calls these helpers, which this class does not declare:
 * requirePersisted, typeRank, lowerOrEmpty, channelImageUrl, resizeUrl, addDvrSegment, addLiveItem
 * and addVodItem.
 */
public final class PageTransform extends RowTransformer {
    /**
     * Supplies the fallback strings for the legal and contact entries in addSettingsActions.
     */
    private final ResourceRepository resourceRepository;
    /**
     * Read only for isSignInEnabled in transformSettings; the same instance is also handed to the
     * superclass constructor.
     */
    private final AppSettings appSettings;

    public PageTransform(ResourceRepository resourceRepository, BuildInfo buildInfo, AppSettings appSettings) {
        super(buildInfo, appSettings);
        // Java requires the super call to come first, so these checks run only after
        // RowTransformer has received buildInfo and appSettings; a null argument still fails here,
        // before any field of this class is set.
        Intrinsics.checkNotNullParameter(resourceRepository, "resourceRepository");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        this.resourceRepository = resourceRepository;
        this.appSettings = appSettings;
    }

    /**
     * Turns one row item into as many as three outputs at the given order within the channel: a
     * promo link from its deep link, a promo link from its promo, and a video item. The three
     * checks are independent, so an item that carries both a deep link and a promo yields two
     * PromoLinkItems with the same id. Each missing string becomes "", so these entities never
     * receive null text.
     */
    private final void processRowItem(
            TransformResult result,
            Channel channel,
            RowItem rowItem,
            int position,
            Map<String, Network> networksMap,
            String nativeId,
            Map<String, Game> gamesMap
    ) {
        String headline;
        String description;
        String gameId;
        String tagId;
        String tagKey;
        String tagType;
        Long startDateTime;
        DeepLink deepLink = rowItem.getDeeplink();
        if (deepLink != null) {
            PromoLinkItem promoLinkItem = new PromoLinkItem();
            String id = rowItem.getId();
            if (id == null) {
                id = "";
            }
            // The id comes from the row item, not from the deep link; an item without an id gets
            // "", which several items may then share.
            promoLinkItem.setId(id);
            DeepLink.About about = deepLink.getAbout();
            if (about == null || (headline = about.getTitle()) == null) {
                headline = "";
            }
            promoLinkItem.setHeadline(headline);
            String url = deepLink.getUrl();
            if (url == null) {
                url = "";
            }
            promoLinkItem.setUrl(url);
            String secondaryUrl = deepLink.getStoreLink();
            if (secondaryUrl == null) {
                secondaryUrl = "";
            }
            promoLinkItem.setSecondaryUrl(secondaryUrl);
            promoLinkItem.setOrder(position);
            DeepLink.About imageAbout = deepLink.getAbout();
            // The images and the channel are passed to channelImageUrl; a deep link without an
            // About block passes null images.
            promoLinkItem.setThumbnail(channelImageUrl(channel, imageAbout != null ? imageAbout.getImages() : null));
            DeepLink.About descriptionAbout = deepLink.getAbout();
            if (descriptionAbout == null || (description = descriptionAbout.getDescription()) == null) {
                description = "";
            }
            promoLinkItem.setDescription(description);
            Schedule schedule = deepLink.getSchedule();
            if (schedule == null || (startDateTime = schedule.getVideoStartDate()) == null) {
                // -1 marks a missing schedule or video start date; 0 would instead look like the
                // epoch instant.
                startDateTime = -1L;
            }
            promoLinkItem.setStartDateTime(startDateTime.longValue());
            Properties properties = deepLink.getProperties();
            if (properties == null || (gameId = properties.getValue()) == null) {
                gameId = "";
            }
            promoLinkItem.setGameId(gameId);
            promoLinkItem.getChannelRelation().setTarget(channel);
            result.addPromoLinkItem(channel, promoLinkItem);
        }
        Promo promo = rowItem.getPromo();
        if (promo != null) {
            PromoLinkItem promoItem = new PromoLinkItem();
            String promoId = rowItem.getId();
            if (promoId == null) {
                promoId = "";
            }
            promoItem.setId(promoId);
            String promoHeadline = promo.getTitle();
            if (promoHeadline == null) {
                promoHeadline = "";
            }
            promoItem.setHeadline(promoHeadline);
            promoItem.setOrder(position);
            promoItem.setThumbnail(channelImageUrl(channel, promo.getImages()));
            Tag idTag = promo.getTag();
            // Tag id, key and type name are each read on their own, so a tag that is present but
            // lacks one field gets "" only for that field; e.g. a tag with key "nba" and no type
            // gives tagKey "nba" and tagType "".
            if (idTag == null || (tagId = idTag.getId()) == null) {
                tagId = "";
            }
            promoItem.setTagId(tagId);
            Tag keyTag = promo.getTag();
            if (keyTag == null || (tagKey = keyTag.getKey()) == null) {
                tagKey = "";
            }
            promoItem.setTagKey(tagKey);
            Tag typeTag = promo.getTag();
            TagType type;
            if (typeTag == null || (type = typeTag.getType()) == null || (tagType = type.getName()) == null) {
                tagType = "";
            }
            promoItem.setTagType(tagType);
            promoItem.getChannelRelation().setTarget(channel);
            result.addPromoLinkItem(channel, promoItem);
        }
        Video video = rowItem.getVideo();
        if (video != null) {
            String videoType = null;
            Properties videoProperties = video.getProperties();
            if (videoProperties != null) {
                String rawType = videoProperties.getKey();
                if (rawType != null) {
                    // Locale.US keeps lower-casing independent of the device locale, so "LIVE" or
                    // "Live-Linear" still reach the cases below. A video without properties or
                    // without a key adds nothing.
                    videoType = rawType.toLowerCase(Locale.US);
                }
            }
            if (videoType != null) {
                // The switch runs last, so its returns end the method only after any deep link and
                // promo outputs have been added. "live" and "live-linear" share addLiveItem, which
                // is the only handler that receives nativeId, and addDvrSegment receives no game
                // map.
                switch (videoType) {
                    case "dvr":
                        addDvrSegment(result, channel, rowItem, position, networksMap);
                        return;
                    case "live":
                    case "live-linear":
                        addLiveItem(result, channel, rowItem, position, networksMap, nativeId, gamesMap);
                        return;
                    case "vod":
                        addVodItem(result, channel, rowItem, position, networksMap, gamesMap);
                        return;
                    default:
                        return;
                }
            }
        }
    }


    /**
     * Adds the fixed settings actions with orders 0 to 4: the two sign-in entries when showSignIn
     * is true, the legal info entry unless it is disabled, then the contact entry and the toggle.
     * The orders are hard-coded, so with sign-in off the first action has order 2, not 0.
     */
    private final void addSettingsActions(Channel channel, Page page, TransformResult transformResult, boolean showSignIn) {
        if (showSignIn) {
            transformResult.addSignInAction(channel, new SignInActionItem(0L, "aa", 0, "aa"));
            transformResult.addSignInAction(channel, new SignInActionItem(0L, "mvpd", 1, "mvpd"));
        }
        Page.Settings settings = page.getSettings();
        // The legal entry is read from the settings' autoPlay item. Its enabled flag, label and
        // value each fall back on their own.
        Page.SettingItem legal = settings != null ? settings.getAutoPlay() : null;
        // The legal entry is shown unless it is explicitly disabled
        if (legal == null || !Intrinsics.areEqual(legal.getEnabled(), Boolean.FALSE)) {
            String label = legal != null ? legal.getLabel() : null;
            if (label == null) {
                label = this.resourceRepository.getString(R.string.legal_label);
            }
            // Label and value fall back separately; e.g. an item with a label but no value shows
            // that label with the legal_value resource text.
            String value = legal != null ? legal.getValue() : null;
            if (value == null) {
                value = this.resourceRepository.getString(R.string.legal_value);
            }
            ShowInfoActionItem showInfoActionItem = new ShowInfoActionItem(0L, "legal", 2, label, value);
            transformResult.addShowInfoAction(channel, showInfoActionItem);
        }
        ShowInfoActionItem contactItem = new ShowInfoActionItem(0L, "contact", 3, this.resourceRepository.getString(R.string.contact_label), "dialog://customer_support");
        transformResult.addShowInfoAction(channel, contactItem);
        transformResult.addToggleAction(channel, new ToggleActionItem(0L, "cc", 4));
    }

    /**
     * Registers an auth provider and provider keys for each provider block that is present, so the
     * result may get either, both or neither. A blank key is never passed to addProviderKey, while
     * the AuthProvider entity still carries "" for missing fields.
     */
    private final void addProviders(Page page, TransformResult transformResult) {
        Page.Providers providers = page.getProviders();
        if (providers == null) {
            return;
        }
        if (providers.getAdobe() != null) {
            Page.Providers.Adobe keyAdobe = providers.getAdobe();
            String providerKey = keyAdobe != null ? keyAdobe.getRequestorId() : null;
            if (providerKey == null) {
                providerKey = "";
            }
            Page.Providers.Adobe resourceAdobe = providers.getAdobe();
            String resourceId = resourceAdobe != null ? resourceAdobe.getResourceId() : null;
            if (resourceId == null) {
                resourceId = "";
            }
            Page.Providers.Adobe urlAdobe = providers.getAdobe();
            String baseUrl = urlAdobe != null ? urlAdobe.getMvpd() : null;
            if (baseUrl == null) {
                baseUrl = "";
            }
            // The adobe AuthProvider is added whenever the block exists, even if every field is
            // empty.
            transformResult.addAuthProvider(new AuthProvider(0L, "adobe", providerKey, resourceId, baseUrl));
            if (!StringsKt.isBlank(providerKey)) {
                transformResult.addProviderKey(providerKey);
            }
        }
        if (providers.getAllAccess() != null) {
            Page.Providers.AllAccess keyAccess = providers.getAllAccess();
            String providerKey = keyAccess != null ? keyAccess.getPlatform() : null;
            if (providerKey == null) {
                providerKey = "";
            }
            TransformResult.ProviderAllAccess providerAllAccess = new TransformResult.ProviderAllAccess();
            // The access object goes into the result first and is filled by the setters that
            // follow. Unlike the adobe fields, its fields stay null when missing, not "".
            transformResult.addProviderAllAccess(providerAllAccess);
            Page.Providers.AllAccess apiKeyAccess = providers.getAllAccess();
            providerAllAccess.setApiKey(apiKeyAccess != null ? apiKeyAccess.getTicket() : null);
            Page.Providers.AllAccess baseUrlAccess = providers.getAllAccess();
            providerAllAccess.setBaseUrl(baseUrlAccess != null ? baseUrlAccess.getUserId() : null);
            Page.Providers.AllAccess deviceTypeAccess = providers.getAllAccess();
            providerAllAccess.setDeviceType(deviceTypeAccess != null ? deviceTypeAccess.getRegion() : null);
            // The platform value becomes the provider key; the ticket and the other values go only
            // into the access object.
            if (!StringsKt.isBlank(providerKey)) {
                transformResult.addProviderKey(providerKey);
            }
            Page.Providers.AllAccess clientIdAccess = providers.getAllAccess();
            providerAllAccess.setClientId(clientIdAccess != null ? clientIdAccess.getSessionId() : null);
            Page.Providers.AllAccess partnerAccess = providers.getAllAccess();
            providerAllAccess.setPartner(partnerAccess != null ? partnerAccess.getDeviceId() : null);
        }
    }

    /**
     * Adds a type-6 channel with the given id, title, position and layout, then one CircleTagItem
     * per tag item, ordered by its index in the list. A null list still adds the channel with no
     * items.
     */
    private final void addTagRow(String channelId, List<TagItem> list, TransformResult transformResult, int position, String title, String layout) {
        Channel channel = new Channel(0L, 6, channelId, title, "", position, "", layout);
        transformResult.addChannel(channel);
        if (list != null) {
            int index = 0;
            for (TagItem tagItem : list) {
                int next = index + 1;
                // throwIndexOverflow raises an ArithmeticException if the counter wraps past
                // Integer.MAX_VALUE, as Kotlin's forEachIndexed does; this needs more than two
                // billion items.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                String id = tagItem.getId();
                String itemId = id == null ? "" : id;
                Tag tag = tagItem.getTag();
                String key = tag != null ? tag.getKey() : null;
                String tagKey;
                // Without a key, the lower-cased tag name is used instead
                if (key == null || StringsKt.isBlank(key)) {
                    Tag nameTag = tagItem.getTag();
                    String name = nameTag != null ? nameTag.getName() : null;
                    if (name == null) {
                        name = "";
                    }
                    // Locale.ROOT gives the same key on every device; e.g. a tag named "Premier
                    // League" with a blank key gets the key "premier league".
                    tagKey = name.toLowerCase(Locale.ROOT);
                } else {
                    Tag keyTag = tagItem.getTag();
                    String value = keyTag != null ? keyTag.getKey() : null;
                    tagKey = value == null ? "" : value;
                }
                String thumbnailUrl = tagItem.getRolloverAnimationJsonUrl();
                if (thumbnailUrl == null) {
                    thumbnailUrl = "";
                }
                String imageUrl = tagItem.getStaticImageUrl();
                if (imageUrl == null) {
                    imageUrl = "";
                }
                String backgroundUrl = tagItem.getStaticActiveImageUrl();
                if (backgroundUrl == null) {
                    backgroundUrl = "";
                }
                String description = tagItem.getDisplayName();
                if (description == null) {
                    description = "";
                }
                String itemTitle = tagItem.getName();
                if (itemTitle == null) {
                    itemTitle = "";
                }
                // Arguments are positional: the rollover URL fills the slot before the static and
                // active image URLs, and the list index becomes the order.
                transformResult.addCircleTagItem(channel, new CircleTagItem(0L, itemId, itemTitle, description, thumbnailUrl, imageUrl, backgroundUrl, tagKey, index));
                index = next;
            }
        }
    }

    /**
     * Copies only the refresh interval. A missing settings block or interval leaves the result's
     * value unset, and longValue truncates a fraction, e.g. 30.9 becomes 30.
     */
    private final void addGlobalSettings(Page page, TransformResult transformResult) {
        Page.GlobalSettings globalSettings = page.getGlobalSettings();
        if (globalSettings != null) {
            Number refreshInterval = globalSettings.getRefreshInterval();
            if (refreshInterval != null) {
                transformResult.setRefreshInterval(refreshInterval.longValue());
            }
        }
    }

    /**
     * Builds the hero channel at position 0 from the DTO's hero row, or, when that row has no
     * items, from one substitute item. Any hero row meta is changed in place to layout and type
     * "hero"; when there is none, a synthetic meta with a fixed id and token is used instead. If
     * no item can be found, no channel is added.
     */
    private final void addHeroRow(com.renvivex.common.data.entities.page.Page page, Page pageDto, TransformResult transformResult, Map<String, Network> map) {
        RowMeta rowMeta;
        List<RowItem> firstRowItems;
        RowMeta firstRowMeta;
        RowItem item;
        RowItem matchingItem;
        Page.HeroRow heroRow = pageDto.getHeroRow();
        RowMeta heroMeta = heroRow != null ? heroRow.getRowMeta() : null;
        if (heroMeta != null) {
            // This writes to the DTO object itself, so any later reader of the same pageDto sees
            // layout and type "hero".
            heroMeta.setLayout("hero");
            rowMeta = heroMeta;
        } else {
            rowMeta = null;
        }
        if (rowMeta != null) {
            rowMeta.setType("hero");
        }
        Page.HeroRow heroItemsRow = pageDto.getHeroRow();
        List<RowItem> items = heroItemsRow != null ? heroItemsRow.getRowItems() : null;
        Collection collection = items;
        if (collection == null || collection.isEmpty()) {
            // Fall back to the row item matching the page, else to the first item of the first row
            Map<String, List<RowItem>> rowItems = pageDto.getRowItemsByKey();
            if (rowItems != null) {
                matchingItem = null;
                // Scans rows in the map's iteration order and items in list order, and stops at
                // the first item whose id equals the page's autoplay video id. areEqual treats two
                // nulls as equal, so when the autoplay id is null, an item without an id matches.
                Iterator<Map.Entry<String, List<RowItem>>> entries = rowItems.entrySet().iterator();
                while (true) {
                    if (entries.hasNext()) {
                        Iterator<RowItem> candidates = entries.next().getValue().iterator();
                        while (true) {
                            if (candidates.hasNext()) {
                                RowItem candidate = candidates.next();
                                if (Intrinsics.areEqual(candidate.getId(), page.getAutoplayVideoId())) {
                                    matchingItem = candidate;
                                    break;
                                }
                            } else {
                                // A row with no match leaves matchingItem null so the outer loop
                                // goes on to the next row; a match breaks out of both loops.
                                matchingItem = null;
                                break;
                            }
                        }
                        if (matchingItem != null) {
                            break;
                        }
                    } else {
                        matchingItem = null;
                        break;
                    }
                }
                item = matchingItem;
            } else {
                item = null;
            }
            if (item == null) {
                // Second fallback: the first item of the row whose key is the id of the first row
                // meta. An empty or missing first row means no hero channel.
                List<RowMeta> rows = pageDto.getRowMetas();
                String firstRowId = (rows == null || (firstRowMeta = (RowMeta) CollectionsKt.firstOrNull(rows)) == null) ? null : firstRowMeta.getId();
                Map<String, List<RowItem>> allRowItems = pageDto.getRowItemsByKey();
                item = (allRowItems == null || (firstRowItems = allRowItems.get(firstRowId)) == null) ? null : (RowItem) CollectionsKt.firstOrNull(firstRowItems);
            }
            if (item == null) {
                return;
            } else {
                // The substitute becomes a one-element list, so in this case the hero channel
                // holds exactly one item.
                items = CollectionsKt.listOf(item);
            }
        }
        if (rowMeta == null) {
            rowMeta = new RowMeta();
            rowMeta.setId("fallback_hero_row");
            rowMeta.setLayout("hero");
            rowMeta.setType("hero");
            rowMeta.setToken("fallback_token");
        }
        // As in transform, the autoplay video id fills the nativeId parameter. games is null here,
        // so hero video items get no game map.
        addRow(transformResult, page, 0, rowMeta, items, map, page.getAutoplayVideoId(), null);
    }

    /**
     * Adds the fixed "league_tag_row" channel (type 6, layout "leaguetags") at the given position,
     * with one LeagueTagItem per trending tag item. Unlike addTagRow, the static image URL goes
     * through resizeUrl, and the slots named primaryColor and secondaryColor are filled from the
     * two abbreviation getters.
     */
    private final void addLeagueTagRow(Page page, TransformResult transformResult, int position) {
        Channel channel = new Channel(0L, 6, "league_tag_row", "Leagues", "", position, "", "leaguetags");
        transformResult.addChannel(channel);
        Page.TagRows tagRows = page.getTagRows();
        if (tagRows != null) {
            List<TagItem> leagues = tagRows.getTrending();
            if (leagues != null) {
                int index = 0;
                for (TagItem tagItem : leagues) {
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    String id = tagItem.getId();
                    String itemId = id == null ? "" : id;
                    Tag tag = tagItem.getTag();
                    String key = tag != null ? tag.getKey() : null;
                    String tagKey;
                    // Same key fallback as addTagRow: a missing or blank tag key is replaced by
                    // the tag name lower-cased with Locale.ROOT.
                    if (key == null || StringsKt.isBlank(key)) {
                        Tag nameTag = tagItem.getTag();
                        String name = nameTag != null ? nameTag.getName() : null;
                        if (name == null) {
                            name = "";
                        }
                        tagKey = name.toLowerCase(Locale.ROOT);
                    } else {
                        Tag keyTag = tagItem.getTag();
                        String value = keyTag != null ? keyTag.getKey() : null;
                        tagKey = value == null ? "" : value;
                    }
                    String shortName = tagItem.getRolloverAnimationJsonUrl();
                    String abbreviation = shortName == null ? "" : shortName;
                    String resizeUrl = resizeUrl(tagItem.getStaticImageUrl());
                    String description = tagItem.getDisplayName();
                    if (description == null) {
                        description = "";
                    }
                    String primaryColor = tagItem.getAbbreviation();
                    if (primaryColor == null) {
                        primaryColor = "";
                    }
                    String secondaryColor = tagItem.getDisplayAbbreviation();
                    if (secondaryColor == null) {
                        secondaryColor = "";
                    }
                    String itemTitle = tagItem.getName();
                    if (itemTitle == null) {
                        itemTitle = "";
                    }
                    transformResult.addLeagueTagItem(channel, new LeagueTagItem(0L, itemId, itemTitle, description, abbreviation, resizeUrl, tagKey, primaryColor, secondaryColor, index));
                    index = next;
                }
            }
        }
    }

    /**
     * Adds a Network entity for each entry that has a non-blank key and a non-null value; other
     * entries are dropped without notice. The map key becomes the entity's key argument, and a
     * missing name, logo URL, id or call sign becomes "".
     */
    private final void addNetworks(Page page, TransformResult transformResult) {
        Map<String, Page.Network> networks = page.getNetworks();
        if (networks == null || networks.isEmpty()) {
            return;
        }
        Map<String, Page.Network> networkEntries = page.getNetworks();
        if (networkEntries != null) {
            for (Map.Entry<String, Page.Network> entry : networkEntries.entrySet()) {
                if (!StringsKt.isBlank(entry.getKey()) && entry.getValue() != null) {
                    String key = entry.getKey();
                    Page.Network value = entry.getValue();
                    String name = value != null ? value.getName() : null;
                    if (name == null) {
                        name = "";
                    }
                    Page.Network logoNetwork = entry.getValue();
                    String logoUrl = logoNetwork != null ? logoNetwork.getLogoUrl() : null;
                    if (logoUrl == null) {
                        logoUrl = "";
                    }
                    Page.Network colorNetwork = entry.getValue();
                    String color = colorNetwork != null ? colorNetwork.getId() : null;
                    if (color == null) {
                        color = "";
                    }
                    Page.Network imageNetwork = entry.getValue();
                    String imageUrl = imageNetwork != null ? imageNetwork.getCallSign() : null;
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    transformResult.addNetwork(new Network(0L, key, name, color, imageUrl, logoUrl));
                }
            }
        }
    }

    /**
     * Adds up to four playback strategies in a fixed order (syncbak, hls_encryption, widevine,
     * dmadaioptin). Each one is added only when its block exists and its required values are not
     * blank. A block that fails the check is set to null so the following if skips it, and the
     * other strategies are not affected. Each PlaybackStrategy takes ten positional string slots,
     * and unused slots get "".
     */
    private final void addPlaybackStrategies(Page page, TransformResult result) {
        Page.Playback playback = page.getPlayback();
        if (playback == null) {
            return;
        }
        Page.Playback.SyncbakPlayback syncbak = playback.getSyncbakPlayback();
        if (syncbak != null) {
            String syncbakKey = syncbak.getAssetId();
            String syncbakSecret = syncbak.getUrl();
            // Both values are required
            if (syncbakKey == null || StringsKt.isBlank(syncbakKey) || syncbakSecret == null || StringsKt.isBlank(syncbakSecret)) {
                syncbak = null;
            }
        }
        if (syncbak != null) {
            String key = syncbak.getAssetId();
            if (key == null) {
                key = "";
            }
            String secret = syncbak.getUrl();
            if (secret == null) {
                secret = "";
            }
            // The asset id and URL fill the second and third slots.
            result.addPlaybackStrategy(new PlaybackStrategy(0L, "syncbak", key, secret, "", "", "", "", "", ""));
        }
        Page.Playback.ClearkeyHls clearkeyHls = playback.getClearkeyHls();
        if (clearkeyHls != null) {
            String keyUrl = clearkeyHls.getUrl();
            if (keyUrl == null || StringsKt.isBlank(keyUrl)) {
                clearkeyHls = null;
            }
        }
        if (clearkeyHls != null) {
            String keyUrl = clearkeyHls.getUrl();
            if (keyUrl == null) {
                keyUrl = "";
            }
            // The key URL goes into the fourth slot, the same slot widevine uses for its license
            // URL.
            result.addPlaybackStrategy(new PlaybackStrategy(0L, "hls_encryption", "", "", keyUrl, "", "", "", "", ""));
        }
        Page.Playback.FullDrm fullDrm = playback.getFullDrm();
        if (fullDrm != null) {
            String licenseUrl = fullDrm.getLicenseUrl();
            String checkedLicenseUrl = fullDrm.getLicenseUrl();
            Page.Playback.Widevine checkedWidevine = fullDrm.getWidevine();
            String certificateUrl = checkedWidevine != null ? checkedWidevine.getCertificateUrl() : null;
            // A full DRM block counts only when its license URL and its Widevine certificate URL
            // are both non-blank; a missing Widevine block fails the check.
            if (licenseUrl == null || StringsKt.isBlank(licenseUrl)
                    || checkedLicenseUrl == null || StringsKt.isBlank(checkedLicenseUrl)
                    || certificateUrl == null || StringsKt.isBlank(certificateUrl)) {
                fullDrm = null;
            }
        }
        if (fullDrm != null) {
            String licenseUrl = fullDrm.getLicenseUrl();
            if (licenseUrl == null) {
                licenseUrl = "";
            }
            Page.Playback.Widevine widevine = fullDrm.getWidevine();
            String certificateUrl = widevine != null ? widevine.getCertificateUrl() : null;
            if (certificateUrl == null) {
                certificateUrl = "";
            }
            result.addPlaybackStrategy(new PlaybackStrategy(0L, "widevine", "", "", licenseUrl, certificateUrl, "", "", "", ""));
        }
        Page.Playback.DmaDaiOptIn optIn = playback.getDmaDaiOptIn();
        if (optIn != null) {
            String optInUrl = optIn.getOptIn();
            if (optInUrl == null || StringsKt.isBlank(optInUrl)) {
                optIn = null;
            }
        }
        // Only the opt-in URL is required. The matrix's postal code, region, city and country are
        // optional and fill the last four slots in that order, with "" when absent.
        if (optIn != null) {
            String url = optIn.getOptIn();
            if (url == null) {
                url = "";
            }
            Page.Playback.PlaybackMatrix optInMatrix = optIn.getPlaybackMatrix();
            String optInValue = optInMatrix != null ? optInMatrix.getPostalCode() : null;
            if (optInValue == null) {
                optInValue = "";
            }
            Page.Playback.PlaybackMatrix optOutMatrix = optIn.getPlaybackMatrix();
            String optOutValue = optOutMatrix != null ? optOutMatrix.getRegion() : null;
            if (optOutValue == null) {
                optOutValue = "";
            }
            Page.Playback.PlaybackMatrix liveMatrix = optIn.getPlaybackMatrix();
            String liveValue = liveMatrix != null ? liveMatrix.getCity() : null;
            if (liveValue == null) {
                liveValue = "";
            }
            Page.Playback.PlaybackMatrix vodMatrix = optIn.getPlaybackMatrix();
            String vodValue = vodMatrix != null ? vodMatrix.getCountry() : null;
            if (vodValue == null) {
                vodValue = "";
            }
            result.addPlaybackStrategy(new PlaybackStrategy(0L, "dmadaioptin", "", "", url, "", optInValue, optOutValue, liveValue, vodValue));
        }
    }

    /**
     * Places up to three tag rows: the sports row or, if there is none, the markets row; the
     * leagues row; and the shows row. Each position is the index of the first row meta whose title
     * equals the row's name, or -1 when none matches. A row is considered only when its tag list
     * is non-null and non-empty.
     */
    private final void addTagRows(Page page, TransformResult result) {
        int sportsIndex;
        int leaguesIndex;
        int marketsIndex;
        int showsIndex;
        List<TagItem> tags;
        Boolean hasSports;
        Boolean hasLeagues;
        Boolean hasMarkets;
        Boolean hasShows;
        String sportsChannelId;
        String marketChannelId;
        // Without rows, the sports and leagues rows default to position 1, the others are skipped
        List<RowMeta> sportsRows = page.getRowMetas();
        if (sportsRows != null) {
            Iterator<RowMeta> iterator = sportsRows.iterator();
            // Example: titles ["Hero", "Sports", "Shows"] give sportsIndex 1 and showsIndex 2,
            // with leaguesIndex and marketsIndex -1. Titles must match exactly, including case.
            sportsIndex = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    sportsIndex = -1;
                    break;
                } else if (Intrinsics.areEqual(iterator.next().getTitle(), "Sports")) {
                    break;
                } else {
                    sportsIndex++;
                }
            }
        } else {
            sportsIndex = 1;
        }
        List<RowMeta> leaguesRows = page.getRowMetas();
        if (leaguesRows != null) {
            Iterator<RowMeta> iterator = leaguesRows.iterator();
            leaguesIndex = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    leaguesIndex = -1;
                    break;
                } else if (Intrinsics.areEqual(iterator.next().getTitle(), "Leagues")) {
                    break;
                } else {
                    leaguesIndex++;
                }
            }
        } else {
            leaguesIndex = 1;
        }
        List<RowMeta> marketsRows = page.getRowMetas();
        if (marketsRows != null) {
            Iterator<RowMeta> iterator = marketsRows.iterator();
            marketsIndex = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    marketsIndex = -1;
                    break;
                } else if (Intrinsics.areEqual(iterator.next().getTitle(), "Markets")) {
                    break;
                } else {
                    marketsIndex++;
                }
            }
        } else {
            marketsIndex = -1;
        }
        List<RowMeta> showsRows = page.getRowMetas();
        if (showsRows != null) {
            Iterator<RowMeta> iterator = showsRows.iterator();
            showsIndex = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    showsIndex = -1;
                    break;
                } else if (Intrinsics.areEqual(iterator.next().getTitle(), "Shows")) {
                    break;
                } else {
                    showsIndex++;
                }
            }
        } else {
            showsIndex = -1;
        }
        Page.TagRows sportsTagRows = page.getTagRows();
        // Each flag is null when the tag rows or the list are absent and FALSE when the list is
        // empty. Both skip the row, since the checks below pass only on TRUE.
        if (sportsTagRows == null || (tags = sportsTagRows.getFeatured()) == null) {
            hasSports = null;
        } else {
            hasSports = Boolean.valueOf(!tags.isEmpty());
        }
        Page.TagRows leaguesTagRows = page.getTagRows();
        if (leaguesTagRows == null || (tags = leaguesTagRows.getTrending()) == null) {
            hasLeagues = null;
        } else {
            hasLeagues = Boolean.valueOf(!tags.isEmpty());
        }
        Page.TagRows marketsTagRows = page.getTagRows();
        if (marketsTagRows == null || (tags = marketsTagRows.getNewest()) == null) {
            hasMarkets = null;
        } else {
            hasMarkets = Boolean.valueOf(!tags.isEmpty());
        }
        Page.TagRows showsTagRows = page.getTagRows();
        if (showsTagRows == null || (tags = showsTagRows.getPopular()) == null) {
            hasShows = null;
        } else {
            hasShows = Boolean.valueOf(!tags.isEmpty());
        }
        // Sports and markets exclude each other: markets is tried only when the sports list is
        // empty or missing. The sports and leagues rows are added even at position -1, whereas
        // markets and shows need a matching row meta.
        if (Intrinsics.areEqual(hasSports, Boolean.TRUE)) {
            sportsChannelId = "sport_tag_row";
            Page.TagRows rows = page.getTagRows();
            addTagRow(sportsChannelId, rows != null ? rows.getFeatured() : null, result, sportsIndex, "Sports", "sporttags");
        } else if (Intrinsics.areEqual(hasMarkets, Boolean.TRUE) && marketsIndex >= 0) {
            marketChannelId = "market_tag_row";
            Page.TagRows rows = page.getTagRows();
            // The markets row gets the title "Local News", not "Markets".
            addTagRow(marketChannelId, rows != null ? rows.getNewest() : null, result, marketsIndex, "Local News", "markettags");
        }
        if (Intrinsics.areEqual(hasLeagues, Boolean.TRUE)) {
            addLeagueTagRow(page, result, leaguesIndex);
        }
        if (Intrinsics.areEqual(hasShows, Boolean.TRUE) && showsIndex >= 0) {
            Page.TagRows rows = page.getTagRows();
            addTagRow("shows_tag_row", rows != null ? rows.getPopular() : null, result, showsIndex, "Shows", "shows");
        }
    }

    /**
     * Creates a channel from a row meta at the given position, attaches it to the page, and
     * processes each row item with its index as its order. A missing id, title, description or
     * token becomes ""; the type goes through typeRank and the layout through lowerOrEmpty. The
     * list must be non-null, and the callers here pass only non-empty lists.
     */
    private final void addRow(TransformResult transformResult, com.renvivex.common.data.entities.page.Page page, int position, RowMeta rowMeta, List<RowItem> list, Map<String, Network> networksMap, String nativeId, Map<String, Game> games) {
        String id = rowMeta.getId();
        if (id == null) {
            id = "";
        }
        String title = rowMeta.getTitle();
        if (title == null) {
            title = "";
        }
        int type = typeRank(rowMeta.getType());
        String subtitle = rowMeta.getDescription();
        if (subtitle == null) {
            subtitle = "";
        }
        String layout = lowerOrEmpty(rowMeta.getLayout());
        String token = rowMeta.getToken();
        if (token == null) {
            token = "";
        }
        Channel channel = new Channel(0L, type, id, title, subtitle, position, token, layout);
        // The parent page is set before the channel is added, so the channel is tied to the page
        // entity that requirePersisted checked.
        channel.getParentPage().setTarget(page);
        transformResult.addChannel(channel);
        Iterator<RowItem> iterator = list.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            RowItem rowItem = iterator.next();
            int next = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Items keep their index from the source list, even those that processRowItem turns
            // into nothing, so orders can have gaps; e.g. a video with an unknown key at index 1
            // leaves only orders 0 and 2.
            processRowItem(transformResult, channel, rowItem, index, networksMap, nativeId, games);
            index = next;
        }
    }

    /**
     * Full pass in this order: networks, rows, providers, playback, global settings, hero row, tag
     * rows. Networks go first because rows need the network map. The hero and tag rows get their
     * own positions (hero at 0, tag rows from row meta titles), so they can share a position with
     * a regular row.
     */
    public final TransformResult transform(com.renvivex.common.data.entities.page.Page page, Page pageDto, Map<String, Game> games) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        // The trace section is closed in finally, so it ends even when a step throws;
        // transformAISR nests this section inside its own.
        Trace.beginSection("PageTransform-transform");
        try {
            TransformResult transformResult = new TransformResult(page);
            List<RowMeta> rows = pageDto.getRowMetas();
            Map<String, List<RowItem>> rowItems = pageDto.getRowItemsByKey();
            addNetworks(pageDto, transformResult);
            Iterable<Network> networks = transformResult.getNetworks();
            // collectionSizeOrDefault sizes the list to the network count, or 10 if the iterable
            // has no known size.
            Collection pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(networks, 10));
            for (Network network : networks) {
                pairs.add(TuplesKt.to(network.getId(), network));
            }
            // toMap keeps the last pair for a repeated key, so when two networks share an id, the
            // later one wins.
            Map networksById = MapsKt.toMap(pairs);
            if (rows != null) {
                // Rows with a null or blank id are dropped before numbering and take no position.
                Collection<RowMeta> namedRows = new ArrayList<>();
                for (RowMeta rowMeta : rows) {
                    String rowId = rowMeta.getId();
                    if (rowId == null) {
                        rowId = "";
                    }
                    if (!StringsKt.isBlank(rowId)) {
                        namedRows.add(rowMeta);
                    }
                }
                // Positions count every named row, including rows with no items that are skipped
                // below; e.g. named rows A (3 items), B (none), C (2 items) give channels at
                // positions 0 and 2. The row at position 0 shares that position with the hero row
                // added later.
                int index = 0;
                for (RowMeta rowMeta : namedRows) {
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    String rowId = rowMeta.getId();
                    // Items are looked up by the row meta's id; a missing map or key means the row
                    // is skipped.
                    List<RowItem> list = (rowId == null || rowItems == null) ? null : rowItems.get(rowId);
                    if (list != null && !list.isEmpty()) {
                        addRow(transformResult, page, index, rowMeta, list, networksById, page.getAutoplayVideoId(), games);
                    }
                    index = next;
                }
            }
            addProviders(pageDto, transformResult);
            addPlaybackStrategies(pageDto, transformResult);
            addGlobalSettings(pageDto, transformResult);
            addHeroRow(page, pageDto, transformResult, networksById);
            addTagRows(pageDto, transformResult);
            return transformResult;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Runs the full transform inside one more trace section; requirePersisted runs here and again
     * inside transform.
     */
    public final TransformResult transformAISR(com.renvivex.common.data.entities.page.Page page, Page pageDto, Map<String, Game> map) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        Trace.beginSection("PageTransform-transformAISR");
        try {
            return transform(page, pageDto, map);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Builds one type-6 "leaguetags" channel for each featured tag item, placed at its index and
     * named after its id and name. Each channel holds one LeagueTagItem per entry of that item's
     * getLeagues list. An item with no leagues still gets an empty channel, and two items with the
     * same or a missing id produce channels with the same id.
     */
    public final TransformResult transformLeagueTags(com.renvivex.common.data.entities.page.Page page, Page pageDto) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        Trace.beginSection("PageTransform-transform");
        try {
            TransformResult transformResult = new TransformResult(page);
            Page.TagRows tagRows = pageDto.getTagRows();
            if (tagRows != null) {
                List<TagItem> sports = tagRows.getFeatured();
                if (sports != null) {
                    int index = 0;
                    for (TagItem tagItem : sports) {
                        int next = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String channelId = tagItem.getId();
                        if (channelId == null) {
                            channelId = "";
                        }
                        String channelTitle = tagItem.getName();
                        if (channelTitle == null) {
                            channelTitle = "";
                        }
                        Channel channel = new Channel(0L, 6, channelId, channelTitle, "", index, "", "leaguetags");
                        transformResult.addChannel(channel);
                        List<TagItem> children = tagItem.getLeagues();
                        if (children != null) {
                            int childIndex = 0;
                            for (TagItem child : children) {
                                int childNext = childIndex + 1;
                                if (childIndex < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                }
                                String id = child.getId();
                                if (id == null) {
                                    id = "";
                                }
                                Tag tag = child.getTag();
                                String key = tag != null ? tag.getKey() : null;
                                String tagKey;
                                if (key == null || StringsKt.isBlank(key)) {
                                    Tag nameTag = child.getTag();
                                    String name = nameTag != null ? nameTag.getName() : null;
                                    if (name == null) {
                                        name = "";
                                    }
                                    tagKey = name.toLowerCase(Locale.ROOT);
                                } else {
                                    Tag keyTag = child.getTag();
                                    String value = keyTag != null ? keyTag.getKey() : null;
                                    tagKey = value == null ? "" : value;
                                }
                                String abbreviation = child.getRolloverAnimationJsonUrl();
                                if (abbreviation == null) {
                                    abbreviation = "";
                                }
                                // Same mapping as addLeagueTagRow, using the child's index as its
                                // order within its parent's channel.
                                String resizeUrl = resizeUrl(child.getStaticImageUrl());
                                String description = child.getDisplayName();
                                if (description == null) {
                                    description = "";
                                }
                                String primaryColor = child.getAbbreviation();
                                if (primaryColor == null) {
                                    primaryColor = "";
                                }
                                String secondaryColor = child.getDisplayAbbreviation();
                                if (secondaryColor == null) {
                                    secondaryColor = "";
                                }
                                String title = child.getName();
                                if (title == null) {
                                    title = "";
                                }
                                transformResult.addLeagueTagItem(channel, new LeagueTagItem(0L, id, title, description, abbreviation, resizeUrl, tagKey, primaryColor, secondaryColor, childIndex));
                                childIndex = childNext;
                            }
                        }
                        index = next;
                    }
                }
            }
            return transformResult;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Adds items to channels the caller already holds instead of creating row channels; row-item
     * keys are matched against channel ids. Networks and nativeId come from the caller, not from
     * this DTO.
     */
    public final TransformResult transformWithChannels(com.renvivex.common.data.entities.page.Page page, List<Channel> channelList, Page pageDto, Map<String, Network> networksMap, String nativeId, Map<String, Game> games) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(channelList, "channelList");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        TransformResult transformResult = new TransformResult(page);
        Iterable<Channel> iterable = channelList;
        // mapCapacity turns the expected count into a capacity for the default load factor, and
        // the result is raised to at least 16; e.g. 30 channels give 41. When two channels share
        // an id, the later one replaces the earlier.
        Map<String, Channel> channelsById = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
        for (Channel existing : iterable) {
            channelsById.put(existing.getId(), existing);
        }
        Map<String, List<RowItem>> rowItems = pageDto.getRowItemsByKey();
        // The hero row is rebuilt only when the DTO has one; otherwise this result has no hero
        // channel.
        if (pageDto.getHeroRow() != null) {
            addHeroRow(page, pageDto, transformResult, networksMap);
        }
        if (rowItems != null) {
            for (Map.Entry<String, List<RowItem>> entry : rowItems.entrySet()) {
                // Keys that match no known channel are ignored, so no new channels are created
                // here.
                Channel channel = channelsById.get(entry.getKey());
                if (channel != null) {
                    List<RowItem> value = entry.getValue();
                    // An empty list goes to clearChannel for that channel, while a non-empty one
                    // adds items ordered by their index.
                    if (value.isEmpty()) {
                        transformResult.clearChannel(channel);
                    } else {
                        int index = 0;

                        for (RowItem rowItem : value) {
                            int next = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }
                            processRowItem(transformResult, channel, rowItem, index, networksMap, nativeId, games);
                            index = next;
                        }
                    }
                }
            }
        }
        return transformResult;
    }

    /**
     * The result carries only the refresh interval from the global settings and nothing else from
     * the DTO.
     */
    public final TransformResult transformGlobalSettings(com.renvivex.common.data.entities.page.Page page, Page pageDto) {
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        Trace.beginSection("PageTransform-transform");
        try {
            TransformResult transformResult = new TransformResult(page);
            addGlobalSettings(pageDto, transformResult);
            return transformResult;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Global settings plus a type-4 "settings" channel at position 0 that holds the settings
     * actions. Sign-in entries follow appSettings.isSignInEnabled().
     */
    public final TransformResult transformSettings(com.renvivex.common.data.entities.page.Page page, Page pageDto) {
        TransformResult transformGlobalSettings;
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        Trace.beginSection("PageTransform-transformAISR");
        try {
            // The settings channel and actions are added to the result from
            // transformGlobalSettings, which opens its own nested trace section and runs
            // requirePersisted again.
            transformGlobalSettings = transformGlobalSettings(page, pageDto);
            // The id "settings" and position 0 are fixed, so one call adds exactly one settings
            // channel.
            Channel channel = new Channel(0L, 4, "settings", "", "", 0, "", "fiveacross");
            transformGlobalSettings.addChannel(channel);
            addSettingsActions(channel, pageDto, transformGlobalSettings, appSettings.isSignInEnabled());
            return transformGlobalSettings;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Builds one fixed type-6 "shows" channel at position 0 and fills it with CircleTagItems from
     * the popular tag list, using the same field mapping and key fallback as addTagRow. With no
     * tag rows or no list, the channel has no items.
     */
    public final TransformResult transformShowTags(com.renvivex.common.data.entities.page.Page page, Page pageDto) {
        TransformResult transformResult;
        Intrinsics.checkNotNullParameter(page, "page");
        Intrinsics.checkNotNullParameter(pageDto, "pageDto");
        requirePersisted(page);
        Trace.beginSection("PageTransform-transform");
        try {
            transformResult = new TransformResult(page);
            Channel channel = new Channel(0L, 6, "shows", "Shows", "", 0, "", "shows");
            transformResult.addChannel(channel);
            Page.TagRows tagRows = pageDto.getTagRows();
            if (tagRows != null) {
                List<TagItem> shows = tagRows.getPopular();
                if (shows != null) {
                    int index = 0;

                    for (TagItem tagItem : shows) {
                        int next = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        String id = tagItem.getId();
                        String itemId = id != null ? id : "";
                        Tag tag = tagItem.getTag();
                        String key = tag != null ? tag.getKey() : null;
                        String tagKey;
                        if (key == null || StringsKt.isBlank(key)) {
                            Tag nameTag = tagItem.getTag();
                            String name = nameTag != null ? nameTag.getName() : null;
                            if (name == null) {
                                name = "";
                            }
                            tagKey = name.toLowerCase(Locale.ROOT);
                        } else {
                            Tag keyTag = tagItem.getTag();
                            String value = keyTag != null ? keyTag.getKey() : null;
                            tagKey = value == null ? "" : value;
                        }
                        String thumbnailUrl = tagItem.getRolloverAnimationJsonUrl();
                        if (thumbnailUrl == null) {
                            thumbnailUrl = "";
                        }
                        String imageUrl = tagItem.getStaticImageUrl();
                        if (imageUrl == null) {
                            imageUrl = "";
                        }
                        String backgroundUrl = tagItem.getStaticActiveImageUrl();
                        if (backgroundUrl == null) {
                            backgroundUrl = "";
                        }
                        String description = tagItem.getDisplayName();
                        if (description == null) {
                            description = "";
                        }
                        String title = tagItem.getName();
                        if (title == null) {
                            title = "";
                        }
                        transformResult.addCircleTagItem(channel, new CircleTagItem(0L, itemId, title, description, thumbnailUrl, imageUrl, backgroundUrl, tagKey, index));
                        index = next;
                    }
                }
            }
        } finally {
            Trace.endSection();
        }
        // The result is returned after finally has closed the trace section; if creating it
        // throws, the exception leaves the method before this line.
        return transformResult;
    }
}
