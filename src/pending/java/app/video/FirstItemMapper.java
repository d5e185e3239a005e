package app.video;

import com.renvivex.common.data.entities.page.items.LiveItem;

import cj.p_2;

import java.util.List;

import nj.l_2;

import oj.s_2;

/**
 * Maps a list of live items to one item via p_2.L; in startCountdown it comes after
 * NonEmptyListPredicate.
 */
final class FirstItemMapper extends s_2<LiveItem> implements l_2<List<LiveItem>, LiveItem> {
    public static final FirstItemMapper INSTANCE = new FirstItemMapper();

    FirstItemMapper() {
        super(1);
    }

    @Override
    public final LiveItem invoke(List<LiveItem> list) {
        return (LiveItem) p_2.L(list);
    }
}
