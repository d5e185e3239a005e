package app.sync;

import app.cache.page.PageCacheWriter;
import app.channel.items.ChannelItemDao;
import app.channel.items.RepositoryRegistry;
import app.settings.AppSettings;
import app.transform.TransformResult;
import auth.AuthTokenStore;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;

import java.util.ArrayList;
import java.util.Map;

/**
 * Applies a page transform's result to the cache: the page, its rows and their items (through
 * PageCacheWriter), plus what only some pages carry: the settings entries, the catalog's networks
 * and sign-in providers, the AllAccess client the account API is called with, and the upper bound of
 * the diff poll's back-off.
 */
public final class PageSync {

    private final RepositoryRegistry daoRegistry;
    private final AppSettings appSettings;
    private final AuthTokenStore accessSettings;
    private final PageCacheWriter cacheWriter;

    public PageSync(RepositoryRegistry daoRegistry, AppSettings appSettings, AuthTokenStore accessSettings) {
        this.daoRegistry = daoRegistry;
        this.appSettings = appSettings;
        this.accessSettings = accessSettings;
        this.cacheWriter = new PageCacheWriter(daoRegistry);
    }

    /**
     * The page's global settings: its refresh bound caps the diff poll's back-off after HTTP 429
     * (read back as AppSettings.getLastSyncTime); its AllAccess block gives the account client.
     */
    private void applySettings(TransformResult transformResult) {
        Long refreshInterval = transformResult.getRefreshInterval();
        if (refreshInterval != null) {
            appSettings.setCacheDuration(refreshInterval);
        }
        for (TransformResult.ProviderAllAccess allAccess : transformResult.getProviderAllAccess()) {
            accessSettings.setClientId(allAccess.getClientId());
            accessSettings.setClientSecret(allAccess.getApiKey());
        }
    }

    /** Stores a page with its rows and items (the leagues and all-shows pages). */
    public void syncPage(Page page, TransformResult transformResult) {
        cacheWriter.saveTransformResult(transformResult);
    }

    /** Stores the settings page: its row plus the sign-in, info and toggle entries. */
    public void syncSettings(Page page, TransformResult transformResult) {
        applySettings(transformResult);
        cacheWriter.saveTransformResult(transformResult);
        ChannelItemDao dao = daoRegistry.getChannelItemDao();
        Map<String, Channel> channels = transformResult.getChannels();
        for (Map.Entry<String, ArrayList<com.renvivex.common.data.entities.page.items.SignInActionItem>> entry : transformResult.getSignInActions().entrySet()) {
            Channel channel = channels.get(entry.getKey());
            if (channel != null) {
                dao.saveSignInActionItems(channel, entry.getValue());
            }
        }
        for (Map.Entry<String, ArrayList<com.renvivex.common.data.entities.page.items.ShowInfoActionItem>> entry : transformResult.getShowInfoActions().entrySet()) {
            Channel channel = channels.get(entry.getKey());
            if (channel != null) {
                dao.saveShowInfoActionItems(channel, entry.getValue());
            }
        }
        for (Map.Entry<String, ArrayList<com.renvivex.common.data.entities.page.items.ToggleActionItem>> entry : transformResult.getToggleActions().entrySet()) {
            Channel channel = channels.get(entry.getKey());
            if (channel != null) {
                dao.saveToggleActionItems(channel, entry.getValue());
            }
        }
    }

    /**
     * A full catalog sync: the page's settings, the catalog's networks and sign-in providers, its
     * playback strategies (replacing the stored ones when the page carries any), then the page's rows
     * and items. With clearStoredItems every stored row item is dropped first.
     */
    public void applyFullSync(Page page, TransformResult transformResult, boolean clearStoredItems) {
        if (clearStoredItems) {
            daoRegistry.getChannelItemDao().clearChannelItems();
        }
        applySettings(transformResult);
        daoRegistry.getNetworkRepository().saveMerged(transformResult.getNetworks());
        daoRegistry.getAuthProviderRepository().saveMerged(transformResult.getAuthProviders());
        if (!transformResult.getPlaybackStrategies().isEmpty()) {
            daoRegistry.getSubscriptionRepository().replaceAll(transformResult.getPlaybackStrategies());
        }
        cacheWriter.saveTransformResult(transformResult);
    }

    /** Kotlin-style default call: mask bit 4 leaves clearStoredItems false. */
    public static void applyFullSync$default(PageSync pageSync, Page page, TransformResult transformResult, boolean clearStoredItems, int mask, Object marker) {
        if ((mask & 4) != 0) {
            clearStoredItems = false;
        }
        pageSync.applyFullSync(page, transformResult, clearStoredItems);
    }

    /** A partial update: the changed rows get their new items; rows that came back empty are emptied. */
    public void applyPartialSync(TransformResult transformResult) {
        cacheWriter.saveTransformResult(transformResult);
    }
}
