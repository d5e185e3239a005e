/*
 * Casts the child with id ViewIds.scoreText of the ScoresHighlightVodItemCell to TextView, looking
 * it up afresh per invoke; null when missing, ClassCastException when it is another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellScoreText extends Lambda<TextView> implements Function0<TextView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellScoreText(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.scoreText);
    }
}
