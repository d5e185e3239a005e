/*
 * Fetches the child with id ViewIds.imageView from the wrapped DvrVideoItemCell as an ImageView;
 * no result is kept, so each invoke searches again, and a missing id gives null.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DvrVideoItemCellImageView extends Lambda<ImageView> implements Function0<ImageView> {
    final DvrVideoItemCell cell;

    DvrVideoItemCellImageView(DvrVideoItemCell dvrVideoItemCell) {
        super(0);
        this.cell = dvrVideoItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.imageView);
    }
}
