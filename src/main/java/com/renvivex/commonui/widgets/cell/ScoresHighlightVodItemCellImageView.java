/*
 * Returns the ImageView with id ViewIds.scoresImageView, not ViewIds.imageView, which
 * ScoresHighlightVodItemCellThumbnailImage reads instead; the lookup reruns on every invoke and
 * yields null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellImageView extends Lambda<ImageView> implements Function0<ImageView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellImageView(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.scoresImageView);
    }
}
