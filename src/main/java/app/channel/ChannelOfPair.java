/*
 * Singleton function that returns the Channel half of a (count, channel) Pair.
 * ChannelItemTransformer applies it after filtering, and the Object overload casts its argument to
 * Pair.
 */
package app.channel;

import kotlin.Pair;
import com.renvivex.common.data.entities.page.Channel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class ChannelOfPair extends Lambda implements Function1 {
    public static final ChannelOfPair INSTANCE = new ChannelOfPair();
    
    ChannelOfPair() {
        super(1);
    }
    
    public final Channel invoke(Pair<Long, Channel> pair) {
        return pair.getSecond();
    }
    
    @Override
    public Object invoke(Object value) {
        return invoke((Pair) value);
    }
}
