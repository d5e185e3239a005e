/*
 * Looks up ViewIds.frameLayout in the VideoItemCell and casts it to FrameLayout, repeating the
 * search on each invoke; returns null for a missing id, ClassCastException for another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.FrameLayout;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellFrameLayout extends Lambda<FrameLayout> implements Function0<FrameLayout> {
    final VideoItemCell cell;

    VideoItemCellFrameLayout(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final FrameLayout invoke() {
        return (FrameLayout) this.cell.findViewById(ViewIds.frameLayout);
    }
}
