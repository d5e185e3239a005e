package tv.rows;

import androidx.leanback.widget.n0_2;

import com.renvivex.commonui.widgets.CircularObjectAdapter;

import oj.r_2;

public final class SectionHeaderItem extends CircularObjectAdapter {

    public SectionHeaderItem() {}

    public SectionHeaderItem(n0_2 presenter) {
        // Java requires super first, so the presenter reaches the parent before the check.
        super(presenter);
        r_2.f(presenter, "presenter");
    }
}
