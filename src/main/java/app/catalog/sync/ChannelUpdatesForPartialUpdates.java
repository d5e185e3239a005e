/*
 * Copies each changed row's diff token onto its stored channel as the entity tag, then saves the
 * channel list through the config repository. It reads the shared ChannelUpdateGroup but does not
 * modify it. The transform data is passed on as the same object, with only the channels it holds
 * changed in place.
 */
package app.catalog.sync;

import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.dto.diff.DiffType;

import app.channel.items.RepositoryRegistry;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class ChannelUpdatesForPartialUpdates implements io.reactivex.rxjava3.functions.Function<PartialUpdateTransformData, PartialUpdateTransformData> {

    private final RepositoryRegistry daoRegistry;
    private final ChannelUpdateGroup channelUpdates;

    public ChannelUpdatesForPartialUpdates(RepositoryRegistry daoRegistry, ChannelUpdateGroup channelUpdates) {
        Intrinsics.checkNotNullParameter(daoRegistry, "daoRegistry");
        Intrinsics.checkNotNullParameter(channelUpdates, "channelUpdates");
        this.daoRegistry = daoRegistry;
        this.channelUpdates = channelUpdates;
    }

    @Override
    public PartialUpdateTransformData apply(PartialUpdateTransformData transformData) {
        Intrinsics.checkNotNullParameter(transformData, "transformData");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdatesForPartialUpdates apply here");

        List<Channel> channelsList = transformData.getChannelsList();
        if (channelsList != null) {
            for (Channel channel : channelsList) {
                if (this.channelUpdates.hasUpdate(channel)) {
                    DiffType update = this.channelUpdates.getUpdateFor(channel);
                    if (update != null) {
                        String token = update.getToken();
                        // A diff without a token sets the channel's entity tag to an empty string
                        // rather than keeping the old tag.
                        if (token == null) {
                            token = "";
                        }
                        channel.setEntityTag(token);
                    }
                }
            }
            List<Channel> channelsForSave = null;
            List<Channel> nonEmptyChannels = channelsList;
            // Every channel in the list is saved, not only those that got a new tag; an empty list
            // skips the save call.
            if (!(!nonEmptyChannels.isEmpty())) {
                nonEmptyChannels = null;
            }
            if (nonEmptyChannels != null) {
                channelsForSave = nonEmptyChannels;
                this.daoRegistry.getConfigRepository().saveChannels(channelsForSave);
            }
        }

        // The same instance is returned, so the next stage sees the tagged channels.
        return transformData;
    }
}
