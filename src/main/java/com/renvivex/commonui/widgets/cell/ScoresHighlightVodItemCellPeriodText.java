/*
 * Returns the TextView with id ViewIds.periodText from the ScoresHighlightVodItemCell, calling
 * findViewById again on each invoke; yields null when absent and throws ClassCastException for a
 * non-TextView.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellPeriodText extends Lambda<TextView> implements Function0<TextView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellPeriodText(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.periodText);
    }
}
