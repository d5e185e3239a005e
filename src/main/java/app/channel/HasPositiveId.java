/*
 * Singleton predicate used by ChannelItemTransformer that keeps a (count, channel) Pair only when
 * the count is above zero. The Object overload casts its argument to Pair and boxes the result.
 */
package app.channel;

import kotlin.Pair;
import com.renvivex.common.data.entities.page.Channel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
final class HasPositiveId extends Lambda implements Function1 {
    public static final HasPositiveId INSTANCE = new HasPositiveId();
    
    HasPositiveId() {
        super(1);
    }
    
    public final Boolean invoke(Pair<Long, Channel> pair) {
        return ((Number) pair.getFirst()).longValue() > 0L;
    }
    
    @Override
    public Object invoke(Object value) {
        return invoke((Pair) value);
    }
}
