/*
 * Wraps each Channel in an Observable that asks the owning transformer's ChannelItemDao for the
 * channel's item count and emits that count paired with the channel. ChannelItemTransformer builds
 * one per channel list and calls it once per channel inside concatMap.
 */
package app.channel;

import app.channel.items.ChannelItemDao;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import kotlin.Pair;
import com.renvivex.common.data.entities.page.Channel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class ChannelIdLookup extends Lambda<ObservableSource<? extends Pair<? extends Long, ? extends Channel>>>
        implements Function1<Channel, ObservableSource<? extends Pair<? extends Long, ? extends Channel>>> {
    final ChannelItemTransformer transformer;
    
    ChannelIdLookup(ChannelItemTransformer transformer) {
        super(1);
        this.transformer = transformer;
    }
    
    @Override
    public final ObservableSource<? extends Pair<Long, Channel>> invoke(Channel channel) {
        // fromCallable delays the DAO query until subscription and emits exactly one Pair; an
        // exception thrown by the DAO arrives downstream as onError.
        return Observable.fromCallable(() -> lookupId(transformer, channel));
    }
    
    private static final Pair lookupId(ChannelItemTransformer this$0, Channel channel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        ChannelItemDao itemDao = ChannelItemTransformer.getChannelItemDao(this$0);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(channel, "channel");
        Long hasId = itemDao.countChannelItems(channel);
        return new Pair<>(hasId, channel);
    }
    
}
