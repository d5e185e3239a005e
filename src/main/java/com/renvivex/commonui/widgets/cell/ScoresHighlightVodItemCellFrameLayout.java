/*
 * Casts the ScoresHighlightVodItemCell child with id ViewIds.frameLayout to FrameLayout, searching
 * anew each time invoke runs; returns null for a missing id and throws ClassCastException for
 * another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.FrameLayout;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellFrameLayout extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellFrameLayout(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final FrameLayout invoke() {
        return (FrameLayout) this.cell.findViewById(ViewIds.frameLayout);
    }
}
