/*
 * Reads id ViewIds.videoRootView, not the ViewIds.rootView used by the other cells' root getters,
 * returning it uncast; each invoke searches again, null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.view.View;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellRootView extends Lambda<View> implements Function0<View> {
    final VideoItemCell cell;

    VideoItemCellRootView(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final View invoke() {
        return this.cell.findViewById(ViewIds.videoRootView);
    }
}
