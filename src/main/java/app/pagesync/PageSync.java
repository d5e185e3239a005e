package app.pagesync;

import app.cache.page.PageCacheWriter;
import app.channel.items.ChannelItemDao;
import app.channel.items.RepositoryRegistry;
import app.transform.TransformResult;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;

import java.util.ArrayList;
import java.util.Map;

/**
 * Applies a page transform's result to the cache: the page, its rows and their items (through
 * PageCacheWriter), plus what only some pages carry (the settings entries, the catalog's networks
 * and sign-in providers).
 */
public final class PageSync {

    private final RepositoryRegistry daoRegistry;
    private final PageCacheWriter cacheWriter;

    public PageSync(RepositoryRegistry daoRegistry) {
        this.daoRegistry = daoRegistry;
        this.cacheWriter = new PageCacheWriter(daoRegistry);
    }

    /** Stores a page with its rows and items (the leagues and all-shows pages). */
    public void syncPage(Page page, TransformResult transformResult) {
        cacheWriter.saveTransformResult(transformResult);
    }

    /** Stores the settings page: its row plus the sign-in, info and toggle entries. */
    public void syncSettings(Page page, TransformResult transformResult) {
        cacheWriter.saveTransformResult(transformResult);
        ChannelItemDao dao = daoRegistry.getProfileRepository();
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
     * A full catalog sync: the catalog's networks and sign-in providers, then the page's rows and
     * items. With clearStoredItems every stored row item is dropped first.
     */
    public void applyFullSync(Page page, TransformResult transformResult, boolean clearStoredItems) {
        if (clearStoredItems) {
            daoRegistry.getProfileRepository().clearChannelItems();
        }
        daoRegistry.getNetworkRepository().saveMerged(transformResult.getNetworks());
        daoRegistry.getAuthProviderRepository().saveMerged(transformResult.getAuthProviders());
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
