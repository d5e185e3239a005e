/*
 * Comparer for distinctUntilChanged: two items count as equal when their eventStart values match,
 * so a repeat with the same start time is dropped even if other fields changed.
 */
package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class SameStartTimeComparator extends Lambda<Boolean> implements Function2<LiveItem, LiveItem, Boolean> {
    public static final SameStartTimeComparator INSTANCE = new SameStartTimeComparator();

    SameStartTimeComparator() {
        super(2);
    }

    @Override
    public final Boolean invoke(LiveItem old, LiveItem newItem) {
        return old.getEventStart() == newItem.getEventStart();
    }
}
