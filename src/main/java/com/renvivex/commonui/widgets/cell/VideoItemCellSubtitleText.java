/*
 * Returns the TextView with id ViewIds.subtitleText from the VideoItemCell, doing a new lookup on
 * each invoke; null when absent, ClassCastException when the view is another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellSubtitleText extends Lambda<TextView> implements Function0<TextView> {
    final VideoItemCell cell;

    VideoItemCellSubtitleText(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.subtitleText);
    }
}
