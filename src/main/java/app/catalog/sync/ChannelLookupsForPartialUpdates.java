/*
 * Turns a response group into the first stage of the partial update. It reads the row keys of the
 * catalog page and loads the matching stored channels for the home page. It then pairs those
 * channels with the response group for the later stages.
 */
package app.catalog.sync;

import kotlin.collections.CollectionsKt;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.dto.ks.Page;
import com.renvivex.common.dto.ks.row.RowItem;

import app.channel.items.RepositoryRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
public final class ChannelLookupsForPartialUpdates implements io.reactivex.rxjava3.functions.Function<ApiResponseGroup, PartialUpdateTransformData> {

    private final RepositoryRegistry daoRegistry;

    public ChannelLookupsForPartialUpdates(RepositoryRegistry daoRegistry) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        this.daoRegistry = daoRegistry;
    }

    @Override
    public PartialUpdateTransformData apply(ApiResponseGroup responseGroup) {
        Intrinsics.checkNotNullParameter(responseGroup, "responseGroup");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelLookupsForPartialUpdates apply here");
        // Stays null when the page, its row map or its keys are missing, so later stages skip
        // their channel work.
        List<Channel> channelsList = null;
        Page page = responseGroup.getCatalog().getPage();
        if (page != null) {
            Map<String, List<RowItem>> rowItemsByKey = page.getRowItemsByKey();
            Set<String> rowsKeys = rowItemsByKey == null ? null : rowItemsByKey.keySet();
            if (rowsKeys != null) {
                // An empty key set is treated like a missing one, so the repository is never asked
                // with an empty list.
                if (!(!rowsKeys.isEmpty())) {
                    rowsKeys = null;
                }
                if (rowsKeys != null) {
                    channelsList = daoRegistry.getConfigRepository().getChannels("home_page", CollectionsKt.toList(rowsKeys));
                }
            }
        }
        return new PartialUpdateTransformData(channelsList, responseGroup);
    }
}
