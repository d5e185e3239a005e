/*
 * Reads the stored home page and, when the update carries channels, transforms them against that
 * page, the catalog's page DTO, all stored networks keyed by id and the response group's scores.
 * Each channel is then added to the result, and the page with that result becomes the SyncData for
 * the next step.
 */
package app.catalog.sync;

import app.channel.items.RepositoryRegistry;
import timber.log.Timber;
import app.transform.TransformResult;
import app.transform2.PageTransform;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.data.entities.page.Network;
import com.renvivex.common.data.entities.page.Page;

import io.reactivex.rxjava3.functions.Function;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Applies the changed channels of a partial update to the stored home page.
 */
public final class PartialPageUpdateFunction implements Function<PartialUpdateTransformData, SyncData> {

    private final RepositoryRegistry daoRegistry;
    private final PageTransform transformer;

    public PartialPageUpdateFunction(RepositoryRegistry daoRegistry, PageTransform transformer) {
        this.daoRegistry = daoRegistry;
        this.transformer = transformer;
    }

    @Override
    public SyncData apply(PartialUpdateTransformData dataTransform) {
        Timber.Forest.d("[CSV-5810] PartialPageUpdateFunction apply here");
        // The stored page is used, not the fetched one; it must exist whenever channels are
        // present, since its autoplay video id is read below.
        Page page = this.daoRegistry.getPageRepository().findPage("home_page");
        com.renvivex.common.dto.ks.Page pageDto = dataTransform.getResponseGroup().getCatalog().getPage();
        if (pageDto == null) {
            pageDto = new com.renvivex.common.dto.ks.Page();
        }
        List<Channel> channelsList = dataTransform.getChannelsList();
        TransformResult transformWithChannels = null;
        if (channelsList != null) {
            Iterable iterable = this.daoRegistry.getNetworkRepository().getAll();
            // Sized from the network count, or 10 when the source is not a collection, and never
            // below 16, so 5 networks still get 16; a repeated id keeps the last network.
            Map networksMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16));
            for (Object element : iterable) {
                Network network = (Network) element;
                networksMap.put(network.getId(), network);
            }
            transformWithChannels = this.transformer.transformWithChannels(page, channelsList, pageDto, networksMap,
                    page.getAutoplayVideoId(), dataTransform.getResponseGroup().getScores());
            for (Channel channel : channelsList) {
                transformWithChannels.addChannel(channel);
            }
        }
        // With no channel list the result holds only the stored page and no channels.
        if (transformWithChannels == null) {
            transformWithChannels = new TransformResult(page);
        }
        return new SyncData(page, transformWithChannels);
    }
}
