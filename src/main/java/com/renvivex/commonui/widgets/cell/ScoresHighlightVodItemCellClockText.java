/*
 * Returns the TextView with id ViewIds.clockText from the ScoresHighlightVodItemCell, repeating
 * the lookup on every invoke; null when absent, ClassCastException when the view is not a
 * TextView.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellClockText extends Lambda<TextView> implements Function0<TextView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellClockText(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.clockText);
    }
}
