package app.channel;

import androidx.leanback.widget.f_2;

import app.video.item.ChannelKey;

import oj.r_2;

/**
 * The name check and the getClass() check are joined with &&, so a name match alone is not enough
 * for b.
 */
public final class ChannelDiffCallback extends f_2<ChannelKey> {
    @Override
    public boolean a(ChannelKey oldItem, ChannelKey newItem) {
        r_2.f(oldItem, "oldItem");
        r_2.f(newItem, "newItem");
        return r_2.a(oldItem, newItem);
    }
    
    @Override
    public boolean b(ChannelKey oldItem, ChannelKey newItem) {
        r_2.f(oldItem, "oldItem");
        r_2.f(newItem, "newItem");
        // Two items are contextually the same if they have the same name (and are of the same type).
        return r_2.a(oldItem.getName(), newItem.getName())
                && r_2.a(oldItem.getClass(), newItem.getClass());
    }
}
