/*
 * Returns the child with id ViewIds.flag cast to the Flag widget, looked up anew per invoke; null
 * when absent, ClassCastException when the view is not a Flag.
 */
package com.renvivex.commonui.widgets.cell;

import app.resources2.ViewIds;
import com.renvivex.commonui.widgets.dg.Flag;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellFlag extends Lambda<Flag> implements Function0<Flag> {
    final VideoItemCell cell;

    VideoItemCellFlag(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final Flag invoke() {
        return (Flag) this.cell.findViewById(ViewIds.flag);
    }
}
