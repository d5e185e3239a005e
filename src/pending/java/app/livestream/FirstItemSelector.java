package app.livestream;

import cj.p_2;

import com.renvivex.common.data.entities.page.items.LiveItem;

import java.util.List;

import nj.l_2;

import oj.s_2;

final class FirstItemSelector extends s_2 implements l_2<List<LiveItem>, LiveItem> {
    public static final FirstItemSelector INSTANCE = new FirstItemSelector();

    FirstItemSelector() {
        super(1);
    }

    public final LiveItem invoke(List<LiveItem> list) {
        // Reduces the list to one LiveItem. In loadLiveItems this runs after
        // NonEmptyListPredicate.
        return p_2.L(list);
    }
}
