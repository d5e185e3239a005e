/*
 * A bound reference to LeagueTagFragment.trackVideoItemClick, given to the row click handler as a
 * three-argument function. Its arguments come in the order row, label, position, unlike
 * RelatedRowClickRef, which takes position before label. A null row is passed on and ignored by
 * the fragment.
 */
package com.renvivex.commonui.tags.league;

import androidx.leanback.widget.Row;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

final class VideoItemClickRef extends FunctionReference implements Function3 {
    VideoItemClickRef(Object receiver) {
        super(3, receiver, LeagueTagFragment.class, "trackVideoItemClick", "trackVideoItemClick(Landroidx/leanback/widget/Row;Ljava/lang/String;I)V", 0);
    }

    @Override
    public Object invoke(Object row, Object label, Object position) {
        invoke((Row) row, (String) label, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Row row, String label, int position) {
        // A null label throws before the fragment is called.
        Intrinsics.checkNotNullParameter(label, "p1");
        ((LeagueTagFragment) this.receiver).trackVideoItemClick(row, label, position);
    }
}
