/*
 * Gives the TextView with id ViewIds.statusText inside a ScoresHighlightVodItemCell, performing a
 * new lookup every time invoke runs; returns null when absent and throws ClassCastException for
 * another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellStatusText extends Lambda<TextView> implements Function0<TextView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellStatusText(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.statusText);
    }
}
