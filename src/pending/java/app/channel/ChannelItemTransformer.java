package app.channel;

import app.channel.items.ChannelItemDao;

import bi.n_2;
import bi.q_2;
import bi.r_2;

import com.renvivex.common.data.entities.page.Channel;

import java.util.List;

import nj.l_2;

import oj.s_2;

/** Keeps only the [Channel]s for which [channelItemDao] reports a positive item count. */
public final class ChannelItemTransformer implements r_2 {
    private final ChannelItemDao channelItemDao;
    
    public ChannelItemTransformer(ChannelItemDao channelItemDao) {
        oj.r_2.f(channelItemDao, "channelItemDao");
        this.channelItemDao = channelItemDao;
    }
    
    /**
     * Static accessor so the separate ChannelIdLookup class can reach the private DAO.
     */
    public static final ChannelItemDao getChannelItemDao(ChannelItemTransformer transformer) {
        return transformer.channelItemDao;
    }
    
    /**
     * The mapper's result is cast to q_2; any other type throws ClassCastException.
     */
    private static final q_2 applyMapper(l_2 mapper, Object value) {
        oj.r_2.f(mapper, "$tmp0");
        return (q_2) mapper.invoke(value);
    }
    
    /**
     * Each upstream list goes through ChannelMapper. It pairs every channel with its DAO item
     * count, keeps pairs above zero, and collects the remaining channels.
     */
    @Override
    public q_2 a(n_2 upstream) {
        oj.r_2.f(upstream, "upstream");
        final class ChannelMapper extends s_2 implements l_2 {
            ChannelMapper() {
                super(1);
            }
            
            private static final q_2 flatMapRow(l_2 mapper, Object value) {
                oj.r_2.f(mapper, "$tmp0");
                return (q_2) mapper.invoke(value);
            }
            
            private static final boolean isPositive(l_2 mapper, Object value) {
                oj.r_2.f(mapper, "$tmp0");
                return ((Boolean) mapper.invoke(value)).booleanValue();
            }
            
            private static final Channel extractChannel(l_2 mapper, Object value) {
                oj.r_2.f(mapper, "$tmp0");
                return (Channel) mapper.invoke(value);
            }
            
            /**
             * Channels whose count is zero or negative are dropped. For example, counts 3, 0 and 5
             * keep the first and third channels.
             */
            public final q_2<? extends List<Channel>> invoke(List<Channel> list) {
                n_2 enumerator = n_2.B((Iterable) list);
                l_2 idLookup = new ChannelIdLookup(ChannelItemTransformer.this);
                enumerator = enumerator.s(item -> flatMapRow(idLookup, item));
                l_2 positiveCheck = HasPositiveId.INSTANCE;
                n_2 iter = enumerator.r(item -> isPositive(positiveCheck, item));
                l_2 channelExtractor = ChannelOfPair.INSTANCE;
                return iter.G(item -> extractChannel(channelExtractor, item)).Y().E();
            }
            
            @Override
            public Object invoke(Object value) {
                return invoke((List) value);
            }
        }
        l_2 mapper = new ChannelMapper();
        n_2 mapped = upstream.s(item -> applyMapper(mapper, item));
        oj.r_2.e(mapped, "override fun apply(upstr\u2026rvable()\n\n        }\n    }");
        return mapped;
    }
}
