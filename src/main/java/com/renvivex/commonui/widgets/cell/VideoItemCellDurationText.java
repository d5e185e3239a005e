/*
 * Casts the VideoItemCell child with id ViewIds.durationText to TextView, calling findViewById on
 * every invoke; a missing id gives null, a non-TextView throws ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellDurationText extends Lambda<TextView> implements Function0<TextView> {
    final VideoItemCell cell;

    VideoItemCellDurationText(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.durationText);
    }
}
