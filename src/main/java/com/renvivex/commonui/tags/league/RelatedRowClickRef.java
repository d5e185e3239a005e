/*
 * A bound reference to LeagueTagFragment.trackRelatedRowClick, given to the row click handler as a
 * three-argument function. The generic invoke casts the row, unboxes the position from any Number
 * and requires a non-null label. The row may be null, and the fragment method then returns without
 * tracking.
 */
package com.renvivex.commonui.tags.league;

import androidx.leanback.widget.Row;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;

final class RelatedRowClickRef extends FunctionReference implements Function3 {
    RelatedRowClickRef(Object receiver) {
        // Arity, the receiver fragment, the owner class, the method name and its JVM signature
        // describe the referenced method.
        super(3, receiver, LeagueTagFragment.class, "trackRelatedRowClick", "trackRelatedRowClick(Landroidx/leanback/widget/Row;ILjava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object row, Object position, Object label) {
        invoke((Row) row, ((Number) position).intValue(), (String) label);
        return Unit.INSTANCE;
    }

    public final void invoke(Row row, int position, String label) {
        // A null label throws before the fragment is called.
        Intrinsics.checkNotNullParameter(label, "p2");
        ((LeagueTagFragment) this.receiver).trackRelatedRowClick(row, position, label);
    }
}
