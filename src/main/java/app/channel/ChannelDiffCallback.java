package app.channel;

import androidx.leanback.widget.DiffCallback;

import app.video.item.ChannelKey;

import kotlin.jvm.internal.Intrinsics;
/**
 * The name check and the getClass() check are joined with &&, so a name match alone is not enough
 * for b.
 */
public final class ChannelDiffCallback extends DiffCallback<ChannelKey> {
    @Override
    public boolean areItemsTheSame(ChannelKey oldItem, ChannelKey newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }
    
    @Override
    public boolean areContentsTheSame(ChannelKey oldItem, ChannelKey newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Two items are contextually the same if they have the same name (and are of the same type).
        return Intrinsics.areEqual(oldItem.getName(), newItem.getName())
                && Intrinsics.areEqual(oldItem.getClass(), newItem.getClass());
    }
}
