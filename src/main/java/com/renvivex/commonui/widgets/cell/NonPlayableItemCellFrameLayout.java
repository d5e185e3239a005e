/*
 * Resolves ViewIds.frameLayout inside the NonPlayableItemCell and casts the match to FrameLayout;
 * every invoke repeats the lookup, and a child of another type throws ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.FrameLayout;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NonPlayableItemCellFrameLayout extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final NonPlayableItemCell cell;

    NonPlayableItemCellFrameLayout(NonPlayableItemCell nonPlayableItemCell) {
        super(0);
        this.cell = nonPlayableItemCell;
    }

    @Override
    public final FrameLayout invoke() {
        return (FrameLayout) this.cell.findViewById(ViewIds.frameLayout);
    }
}
