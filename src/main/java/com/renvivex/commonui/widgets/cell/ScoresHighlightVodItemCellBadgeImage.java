/*
 * Gives the ImageView with id ViewIds.badgeImage from a ScoresHighlightVodItemCell, doing a new
 * findViewById on each invoke; a missing id returns null and a non-ImageView match throws
 * ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellBadgeImage extends Lambda<ImageView> implements Function0<ImageView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellBadgeImage(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.badgeImage);
    }
}
