/*
 * Returns the Space with id ViewIds.spacer from the ScoresHighlightVodItemCell, repeating
 * findViewById on each invoke; a missing id gives null and a non-Space view throws
 * ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.Space;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellSpacer extends Lambda<Space> implements Function0<Space> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellSpacer(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final Space invoke() {
        return (Space) this.cell.findViewById(ViewIds.spacer);
    }
}
