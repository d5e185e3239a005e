/*
 * Gives the ImageView with id ViewIds.imageView from the VideoItemCell, with a fresh findViewById
 * per invoke; null when the id is absent, ClassCastException for a non-ImageView.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellImageView extends Lambda<ImageView> implements Function0<ImageView> {
    final VideoItemCell cell;

    VideoItemCellImageView(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.imageView);
    }
}
