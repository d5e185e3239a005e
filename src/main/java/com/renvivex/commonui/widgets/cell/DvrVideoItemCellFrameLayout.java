/*
 * Returns the cell's child with id ViewIds.frameLayout cast to FrameLayout, running findViewById
 * on every invoke; null when no such child exists, ClassCastException when it has another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.FrameLayout;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DvrVideoItemCellFrameLayout extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final DvrVideoItemCell cell;

    DvrVideoItemCellFrameLayout(DvrVideoItemCell dvrVideoItemCell) {
        super(0);
        this.cell = dvrVideoItemCell;
    }

    @Override
    public final FrameLayout invoke() {
        return (FrameLayout) this.cell.findViewById(ViewIds.frameLayout);
    }
}
