package app.channel;

import bj.r_2;

import com.renvivex.common.data.entities.page.Channel;

import nj.l_2;

import oj.s_2;

/**
 * Last step of the filter; it drops the count and leaves the Channel.
 */
final class ChannelOfPair extends s_2 implements l_2 {
    public static final ChannelOfPair INSTANCE = new ChannelOfPair();
    
    ChannelOfPair() {
        super(1);
    }
    
    public final Channel invoke(r_2<Long, Channel> pair) {
        return pair.d();
    }
    
    @Override
    public Object invoke(Object value) {
        return invoke((r_2) value);
    }
}
