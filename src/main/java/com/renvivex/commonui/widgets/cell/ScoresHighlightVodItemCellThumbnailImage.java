/*
 * Returns the ImageView with id ViewIds.imageView, while ScoresHighlightVodItemCellImageView reads
 * ViewIds.scoresImageView; the lookup reruns on every invoke, giving null when the id is absent
 * from the cell.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellThumbnailImage extends Lambda<ImageView> implements Function0<ImageView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellThumbnailImage(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.imageView);
    }
}
