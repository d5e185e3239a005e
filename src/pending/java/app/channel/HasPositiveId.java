package app.channel;

import bj.r_2;

import com.renvivex.common.data.entities.page.Channel;

import nj.l_2;

import oj.s_2;

final class HasPositiveId extends s_2 implements l_2 {
    public static final HasPositiveId INSTANCE = new HasPositiveId();
    
    HasPositiveId() {
        super(1);
    }
    
    public final Boolean invoke(r_2<Long, Channel> pair) {
        // Only counts strictly above zero keep the channel.
        return ((Number) pair.c()).longValue() > 0L;
    }
    
    @Override
    public Object invoke(Object value) {
        return invoke((r_2) value);
    }
}
