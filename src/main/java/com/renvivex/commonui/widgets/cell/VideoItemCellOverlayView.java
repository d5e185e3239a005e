/*
 * Returns the VideoItemCell's view with id ViewIds.overlayView as a plain View, so no cast can
 * fail; each invoke searches again and yields null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.view.View;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellOverlayView extends Lambda<View> implements Function0<View> {
    final VideoItemCell cell;

    VideoItemCellOverlayView(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final View invoke() {
        return this.cell.findViewById(ViewIds.overlayView);
    }
}
