/*
 * Persists the outcome of a page transform into local storage through repositories taken from a
 * RepositoryRegistry. saveTransformResult writes the page first, then its channels keyed by the
 * page id, then each family of channel items, so item rows are written after the page and channels
 * they belong to. Item maps are keyed by channel id and joined against the result's channel map,
 * and entries that cannot be matched are dropped without error. Channels listed as cleared have
 * their items removed and are linked again to their own parent page.
 */
package app.cache.page;

import app.channel.items.ChannelItemDao;
import app.channel.items.RepositoryRegistry;
import app.transform.TransformResult;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Page;
import com.renvivex.common.data.entities.page.items.CircleTagItem;
import com.renvivex.common.data.entities.page.items.DvrSegmentItem;
import com.renvivex.common.data.entities.page.items.LeagueTagItem;
import com.renvivex.common.data.entities.page.items.LiveItem;
import com.renvivex.common.data.entities.page.items.PromoLinkItem;
import com.renvivex.common.data.entities.page.items.VodItem;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.text.StringsKt;

public final class PageCacheWriter {

    /**
     * Repositories are fetched from the registry at each use rather than held in fields.
     */
    private final RepositoryRegistry daoRegistry;

    public PageCacheWriter(RepositoryRegistry daoRegistry) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        this.daoRegistry = daoRegistry;
    }

    public final void saveTransformResult(TransformResult transformResult) {
        Intrinsics.checkNotNullParameter(transformResult, "transformResult");
        Page page = transformResult.getPage();
        // A view of the channel map's values; the same map is read again in saveItemsByType to
        // resolve item keys, so it must hold every channel whose items should be saved.
        Collection<Channel> channels = transformResult.getChannels().values();
        Intrinsics.checkNotNullExpressionValue(channels, "transformResult.channels.values");
        this.daoRegistry.getPageRepository().savePage(page);
        // Uses the id of the page saved just above, so the page and its channels share one id key.
        this.daoRegistry.getConfigRepository().saveChannels(page.getId(), channels);
        saveItemsByType(transformResult);
    }

    private void saveItemsByType(TransformResult transformResult) {
        // Each key is a channel id. Blank keys are skipped, and so is a key with no channel in
        // getChannels(); for example an entry keyed "7" with no channel "7" in the map writes
        // nothing and raises nothing. The five loops below follow the same rules.
        for (Map.Entry<String, ArrayList<PromoLinkItem>> itemEntry : transformResult.getPromoLinks().entrySet()) {
            String id = itemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    // The same channel item DAO stores every item type. Only the save method
                    // differs between the loops.
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.savePromoLinkItems(channel, itemEntry.getValue());
                }
            }
        }

        for (Map.Entry<String, ArrayList<LiveItem>> liveItemEntry : transformResult.getLiveItems().entrySet()) {
            String id = liveItemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.saveLiveItems(channel, liveItemEntry.getValue());
                }
            }
        }

        for (Map.Entry<String, ArrayList<VodItem>> vodItemEntry : transformResult.getVodItems().entrySet()) {
            String id = vodItemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.saveVodItems(channel, vodItemEntry.getValue());
                }
            }
        }

        for (Map.Entry<String, ArrayList<DvrSegmentItem>> dvrSegmentItemEntry : transformResult.getDvrSegments().entrySet()) {
            String id = dvrSegmentItemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.saveDvrSegmentItems(channel, dvrSegmentItemEntry.getValue());
                }
            }
        }

        for (Map.Entry<String, ArrayList<CircleTagItem>> circleTagItemEntry : transformResult.getCircleTags().entrySet()) {
            String id = circleTagItemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.saveCircleTagItems(channel, circleTagItemEntry.getValue());
                }
            }
        }

        for (Map.Entry<String, ArrayList<LeagueTagItem>> leagueTagItemEntry : transformResult.getLeagueTags().entrySet()) {
            String id = leagueTagItemEntry.getKey();
            if (!StringsKt.isBlank(id)) {
                Channel channel = transformResult.getChannels().get(id);
                if (channel != null) {
                    ChannelItemDao repo = daoRegistry.getChannelItemDao();
                    Intrinsics.checkNotNullExpressionValue(channel, "channel");
                    repo.saveLeagueTagItems(channel, leagueTagItemEntry.getValue());
                }
            }
        }

        // Unlike the loops above, cleared channels are not checked against the channel map or for
        // blank ids; each one has all its stored items deleted before being linked again.
        for (Channel channel : transformResult.getClearedChannels()) {
            ChannelItemDao repo = daoRegistry.getChannelItemDao();
            repo.removeChannelItems(channel);
            // The link uses the page reached through the channel's own parent relation, not the
            // page from this transform result, and reads its target's id directly.
            daoRegistry.getConfigRepository().linkChannelToPage(channel.getParentPage().getTarget().getId(), channel.getId());
        }

    }

}
