package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import nj.p_2;

import oj.s_2;

/**
 * Two items count as equal when their event start values match, whatever else differs between
 * them.
 */
final class SameStartTimeComparator extends s_2<Boolean> implements p_2<LiveItem, LiveItem, Boolean> {
    public static final SameStartTimeComparator INSTANCE = new SameStartTimeComparator();

    SameStartTimeComparator() {
        super(2);
    }

    @Override
    public final Boolean invoke(LiveItem old, LiveItem newItem) {
        return old.getEventStart() == newItem.getEventStart();
    }
}
