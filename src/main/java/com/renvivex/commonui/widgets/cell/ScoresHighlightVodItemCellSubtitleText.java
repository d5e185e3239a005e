/*
 * Returns the TextView with id ViewIds.scoresSubtitleText, distinct from the ViewIds.subtitleText
 * that VideoItemCellSubtitleText reads; each invoke searches the ScoresHighlightVodItemCell again
 * and yields null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellSubtitleText extends Lambda<TextView> implements Function0<TextView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellSubtitleText(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.scoresSubtitleText);
    }
}
