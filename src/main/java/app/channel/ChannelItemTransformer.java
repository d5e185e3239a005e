/*
 * Each list arriving from upstream is split into single channels. ChannelIdLookup pairs each
 * channel with its DAO count, HasPositiveId drops the pairs, ChannelOfPair unwraps the rest, and
 * toList rebuilds one list. Because concatMap is used at both the list level and the channel
 * level, output lists arrive in input order and each keeps its channels' original order.
 */
package app.channel;

import app.channel.items.ChannelItemDao;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import com.renvivex.common.data.entities.page.Channel;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
/** Keeps only the [Channel]s for which [channelItemDao] reports a positive item count. */
public final class ChannelItemTransformer implements ObservableTransformer<List<Channel>, List<Channel>> {
    private final ChannelItemDao channelItemDao;
    
    public ChannelItemTransformer(ChannelItemDao channelItemDao) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(channelItemDao, "channelItemDao");
        this.channelItemDao = channelItemDao;
    }
    
    /**
     * Static accessor that lets ChannelIdLookup, which only holds the transformer, reach the
     * private DAO.
     */
    public static final ChannelItemDao getChannelItemDao(ChannelItemTransformer transformer) {
        return transformer.channelItemDao;
    }
    
    /**
     * The mapper's result is cast to ObservableSource; any other type throws ClassCastException.
     */
    private static final ObservableSource applyMapper(Function1 mapper, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "$tmp0");
        return (ObservableSource) mapper.invoke(value);
    }
    
    @Override
    public ObservableSource apply(Observable upstream) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(upstream, "upstream");
        final class ChannelMapper extends Lambda implements Function1 {
            ChannelMapper() {
                super(1);
            }
            
            private static final ObservableSource flatMapRow(Function1 mapper, Object value) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "$tmp0");
                return (ObservableSource) mapper.invoke(value);
            }
            
            private static final boolean isPositive(Function1 mapper, Object value) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "$tmp0");
                return ((Boolean) mapper.invoke(value)).booleanValue();
            }
            
            private static final Channel extractChannel(Function1 mapper, Object value) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mapper, "$tmp0");
                return (Channel) mapper.invoke(value);
            }
            
            public final ObservableSource<? extends List<Channel>> invoke(List<Channel> list) {
                Observable enumerator = Observable.fromIterable(list);
                Function1 idLookup = new ChannelIdLookup(ChannelItemTransformer.this);
                // concatMap waits for each lookup to finish before starting the next, so the DAO
                // is queried one channel at a time and results stay in input order.
                enumerator = enumerator.concatMap(item -> flatMapRow(idLookup, item));
                Function1 positiveCheck = HasPositiveId.INSTANCE;
                // A pair whose count is 3 passes, while counts of 0 or below are dropped before
                // the unwrap step.
                Observable iter = enumerator.filter(item -> isPositive(positiveCheck, item));
                Function1 channelExtractor = ChannelOfPair.INSTANCE;
                // toList emits once the per-channel stream completes, so an empty input list
                // yields an empty output list rather than no emission.
                return iter.map(item -> extractChannel(channelExtractor, item)).toList().toObservable();
            }
            
            @Override
            public Object invoke(Object value) {
                return invoke((List) value);
            }
        }
        Function1 mapper = new ChannelMapper();
        // Each upstream list is fully filtered before work on the next list begins.
        Observable mapped = upstream.concatMap(item -> applyMapper(mapper, item));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mapped, "override fun apply(upstr\u2026rvable()\n\n        }\n    }");
        return mapped;
    }
}
