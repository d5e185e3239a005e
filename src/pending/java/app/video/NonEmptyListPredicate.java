package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.List;

import nj.l_2;

import oj.s_2;

/**
 * True only for a list with at least one item; startCountdown applies it ahead of FirstItemMapper.
 */
final class NonEmptyListPredicate extends s_2<Boolean> implements l_2<List<LiveItem>, Boolean> {
    public static final NonEmptyListPredicate INSTANCE = new NonEmptyListPredicate();

    NonEmptyListPredicate() {
        super(1);
    }

    @Override
    public final Boolean invoke(List<LiveItem> items) {
        return ! items.isEmpty();
    }
}
