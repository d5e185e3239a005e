/*
 * Resolves ViewIds.imageView in the NonPlayableItemCell's hierarchy as an ImageView, looking it up
 * again on each invoke; gives null when the id is absent rather than throwing.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NonPlayableItemCellImageView extends Lambda<ImageView> implements Function0<ImageView> {
    final NonPlayableItemCell cell;

    NonPlayableItemCellImageView(NonPlayableItemCell nonPlayableItemCell) {
        super(0);
        this.cell = nonPlayableItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.imageView);
    }
}
