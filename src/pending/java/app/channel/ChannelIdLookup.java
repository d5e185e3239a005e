package app.channel;

import app.channel.items.ChannelItemDao;

import bi.n_2;
import bi.q_2;

import bj.r_2;

import com.renvivex.common.data.entities.page.Channel;

import nj.l_2;

import oj.s_2;

/**
 * Maps one channel to a source carrying its item count paired with that channel.
 */
final class ChannelIdLookup extends s_2<q_2<? extends r_2<? extends Long, ? extends Channel>>>
        implements l_2<Channel, q_2<? extends r_2<? extends Long, ? extends Channel>>> {
    final ChannelItemTransformer transformer;
    
    ChannelIdLookup(ChannelItemTransformer transformer) {
        super(1);
        this.transformer = transformer;
    }
    
    @Override
    public final q_2<? extends r_2<Long, Channel>> invoke(Channel channel) {
        return n_2.A(() -> lookupId(transformer, channel));
    }
    
    /**
     * The count is a boxed Long, so a null count from the DAO throws NullPointerException when
     * HasPositiveId unboxes it.
     */
    private static final r_2 lookupId(ChannelItemTransformer this$0, Channel channel) {
        oj.r_2.f(this$0, "this$0");
        ChannelItemDao itemDao = ChannelItemTransformer.getChannelItemDao(this$0);
        oj.r_2.e(channel, "channel");
        Long hasId = itemDao.countChannelItems(channel);
        return new r_2<>(hasId, channel);
    }
    
}
