package app.transform;

import com.renvivex.common.data.entities.page.AuthProvider;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.PlaybackStrategy;
import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a page transform produced for one stored page: its channels by id, their items by channel
 * id (in the order added), the channels to empty, and the page's networks, providers, playback
 * strategies and refresh interval.
 */
public final class TransformResult {

    /** The AllAccess provider block of a page. */
    public static final class ProviderAllAccess {
        private String apiKey;
        private String baseUrl;
        private String deviceType;
        private String clientId;
        private String partner;

        public String getApiKey() { return apiKey; }
        public void setApiKey(String apiKey) { this.apiKey = apiKey; }
        public String getBaseUrl() { return baseUrl; }
        public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
        public String getDeviceType() { return deviceType; }
        public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
        public String getClientId() { return clientId; }
        public void setClientId(String clientId) { this.clientId = clientId; }
        public String getPartner() { return partner; }
        public void setPartner(String partner) { this.partner = partner; }
    }

    private final Page page;
    private final LinkedHashMap<String, Channel> channels = new LinkedHashMap<>();
    private final List<Channel> clearedChannels = new ArrayList<>();
    private final LinkedHashMap<String, ArrayList<PromoLinkItem>> promoLinks = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<LiveItem>> liveItems = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<VodItem>> vodItems = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<DvrSegmentItem>> dvrSegments = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<CircleTagItem>> circleTags = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<LeagueTagItem>> leagueTags = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<SignInActionItem>> signInActions = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<ShowInfoActionItem>> showInfoActions = new LinkedHashMap<>();
    private final LinkedHashMap<String, ArrayList<ToggleActionItem>> toggleActions = new LinkedHashMap<>();
    private final List<Network> networks = new ArrayList<>();
    private final List<PlaybackStrategy> playbackStrategies = new ArrayList<>();
    private final List<AuthProvider> authProviders = new ArrayList<>();
    private final Set<String> providerKeys = new LinkedHashSet<>();
    private final List<ProviderAllAccess> providerAllAccess = new ArrayList<>();
    private Long refreshInterval;

    public TransformResult(Page page) {
        this.page = page;
    }

    private static <T> void add(Map<String, ArrayList<T>> map, Channel channel, T item) {
        // Every item is stored under its row (the row transforms set it themselves; tags and settings entries get it here).
        if (item instanceof app.video.item.ChannelKey) ((app.video.item.ChannelKey) item).getChannelRelation().setTarget(channel);
        ArrayList<T> list = map.get(channel.getId());
        if (list == null) {
            list = new ArrayList<>();
            map.put(channel.getId(), list);
        }
        list.add(item);
    }

    public Page getPage() { return page; }

    public void addChannel(Channel channel) { channels.put(channel.getId(), channel); }

    /** Channels by id, in the order added; a channel added again under the same id replaces it. */
    public Map<String, Channel> getChannels() { return channels; }

    /** The channel's stored items are to be removed (its row came back empty). */
    public void clearChannel(Channel channel) { clearedChannels.add(channel); }

    public List<Channel> getClearedChannels() { return clearedChannels; }

    public void addPromoLinkItem(Channel channel, PromoLinkItem item) { add(promoLinks, channel, item); }
    public void addLiveItem(Channel channel, LiveItem item) { add(liveItems, channel, item); }
    public void addVodItem(Channel channel, VodItem item) { add(vodItems, channel, item); }
    public void addDvrSegment(Channel channel, DvrSegmentItem item) { add(dvrSegments, channel, item); }
    public void addCircleTagItem(Channel channel, CircleTagItem item) { add(circleTags, channel, item); }
    public void addLeagueTagItem(Channel channel, LeagueTagItem item) { add(leagueTags, channel, item); }
    public void addSignInAction(Channel channel, SignInActionItem item) { add(signInActions, channel, item); }
    public void addShowInfoAction(Channel channel, ShowInfoActionItem item) { add(showInfoActions, channel, item); }
    public void addToggleAction(Channel channel, ToggleActionItem item) { add(toggleActions, channel, item); }

    public Map<String, ArrayList<PromoLinkItem>> getPromoLinks() { return promoLinks; }
    public Map<String, ArrayList<LiveItem>> getLiveItems() { return liveItems; }
    public Map<String, ArrayList<VodItem>> getVodItems() { return vodItems; }
    public Map<String, ArrayList<DvrSegmentItem>> getDvrSegments() { return dvrSegments; }
    public Map<String, ArrayList<CircleTagItem>> getCircleTags() { return circleTags; }
    public Map<String, ArrayList<LeagueTagItem>> getLeagueTags() { return leagueTags; }
    public Map<String, ArrayList<SignInActionItem>> getSignInActions() { return signInActions; }
    public Map<String, ArrayList<ShowInfoActionItem>> getShowInfoActions() { return showInfoActions; }
    public Map<String, ArrayList<ToggleActionItem>> getToggleActions() { return toggleActions; }

    public void addNetwork(Network network) { networks.add(network); }
    public List<Network> getNetworks() { return networks; }

    public void addPlaybackStrategy(PlaybackStrategy strategy) { playbackStrategies.add(strategy); }
    public List<PlaybackStrategy> getPlaybackStrategies() { return playbackStrategies; }

    public void addAuthProvider(AuthProvider provider) { authProviders.add(provider); }
    public List<AuthProvider> getAuthProviders() { return authProviders; }

    public void addProviderKey(String key) { providerKeys.add(key); }
    public Set<String> getProviderKeys() { return providerKeys; }

    public void addProviderAllAccess(ProviderAllAccess provider) { providerAllAccess.add(provider); }
    public List<ProviderAllAccess> getProviderAllAccess() { return providerAllAccess; }

    public void setRefreshInterval(long refreshInterval) { this.refreshInterval = refreshInterval; }
    /** Null when the page gave none. */
    public Long getRefreshInterval() { return refreshInterval; }
}
