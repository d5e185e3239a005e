/*
 * Looks up ViewIds.logoImage in the ScoresHighlightVodItemCell and casts it to ImageView, with no
 * caching between invokes; null for a missing id, ClassCastException for a view of another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellLogoImage extends Lambda<ImageView> implements Function0<ImageView> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellLogoImage(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.logoImage);
    }
}
