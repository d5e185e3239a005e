/*
 * Collects row diffs keyed by their id, so the sync can ask which rows changed and fetch the
 * matching update. Adding a diff whose id is already present replaces the earlier one. Removing by
 * a database lookup id drops that row from later lookups.
 */
package app.catalog.sync;

import kotlin.collections.CollectionsKt;
import com.renvivex.common.data.entities.page.Channel;
import com.renvivex.common.dto.diff.DiffType;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
public final class ChannelUpdateGroup {

    /**
     * Keyed by DiffType.getId(), with one entry per row id; the last addUpdate for an id wins.
     */
    private final androidx.collection.ArrayMap<String, DiffType> mapping = new androidx.collection.ArrayMap<>();

    public final void addUpdate(DiffType update) {
        Intrinsics.checkNotNullParameter(update, "update");
        mapping.put(update.getId(), update);
    }

    public final List<String> getRowIdsForApiLookup() {
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup getRowIdsForApiLookup here");
        Set<String> keySet = mapping.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "mapping.keys");
        // CollectionsKt.toList copies the keys, so the returned list does not change when the
        // group is modified later.
        return CollectionsKt.toList(keySet);
    }

    public final List<String> getRowIdsForDbLookup() {
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup getRowIdsForDbLookup here");
        Set<String> keySet = mapping.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "mapping.keys");
        // Returns the same keys as getRowIdsForApiLookup, copied into a new list.
        return CollectionsKt.toList(keySet);
    }

    public final DiffType getUpdateFor(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup getUpdateFor here");
        return getUpdateForRowId(channel.getId());
    }

    public final DiffType getUpdateForRowId(String rowId) {
        Intrinsics.checkNotNullParameter(rowId, "rowId");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup getUpdateFor here");
        // Returns null for a row id that was never added or has since been removed.
        return mapping.getOrDefault(rowId, null);
    }

    public final boolean hasUpdate(Channel channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup hasUpdate here");
        String id = channel.getId();
        return mapping.containsKey(id);
    }

    public final boolean isEmpty() {
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup isEmpty here");
        return mapping.isEmpty();
    }

    public final void removeChannelByDbLookupId(String lookupId) {
        Intrinsics.checkNotNullParameter(lookupId, "lookupId");
        timber.log.Timber.Forest.d("[CSV-5810] ChannelUpdateGroup removeChannelByDbLookupId here");
        // Takes the second "--"-separated segment as the row key: "home_page--row7" gives "row7"
        // and "a--b--c" gives "b". An id without "--" has no second segment and is ignored.
        String rowKey = CollectionsKt.getOrNull(StringsKt.split(lookupId, new String[]{"--"}, false, 0), 1);
        if (rowKey == null) {
            return;
        } else {
            mapping.remove(rowKey);
        }
    }
}
