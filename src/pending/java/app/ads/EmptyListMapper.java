package app.ads;

import bi.b_2;
import bi.h_2;
import bi.l_2;

import cj.p_2;

import com.renvivex.common.data.entities.page.CacheEntry;

import java.util.List;

import oj.r_2;
import oj.s_2;

/**
 * Turns the list of matching cache entries into one result for observeByKey.
 */
final class EmptyListMapper extends s_2<l_2<? extends CacheEntry>> implements nj.l_2<List<CacheEntry>, l_2<? extends CacheEntry>> {
    public static final EmptyListMapper INSTANCE = new EmptyListMapper();

    EmptyListMapper() {
        super(1);
    }

    @Override
    public final l_2<? extends CacheEntry> invoke(List<CacheEntry> list) {
        h_2 result;
        // Only an empty list takes this path, so the pick below always has an element.
        if (list.isEmpty()) {
            result = h_2.i(b_2.e());
        } else {
            r_2.e(list, "list");
            result = h_2.j(p_2.L(list));
        }
        return result;
    }
}
