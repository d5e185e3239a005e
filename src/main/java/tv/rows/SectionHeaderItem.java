/*
 * A CircularObjectAdapter with no added behaviour. It is built either without a presenter or with
 * a non-null presenter that is passed to the superclass.
 */
package tv.rows;

import androidx.leanback.widget.Presenter;

import com.renvivex.commonui.widgets.CircularObjectAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SectionHeaderItem extends CircularObjectAdapter {

    public SectionHeaderItem() {}

    public SectionHeaderItem(Presenter presenter) {
        super(presenter);
        Intrinsics.checkNotNullParameter(presenter, "presenter");
    }
}
