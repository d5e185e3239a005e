/*
 * Returns the ImageView with id ViewIds.thumbnailImage, separate from the ViewIds.imageView that
 * VideoItemCellImageView reads; each invoke searches the cell again and yields null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.ImageView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellThumbnailImage extends Lambda<ImageView> implements Function0<ImageView> {
    final VideoItemCell cell;

    VideoItemCellThumbnailImage(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.cell.findViewById(ViewIds.thumbnailImage);
    }
}
