/*
 * Returns the TextView with id ViewIds.badgeText from the VideoItemCell, searching again on each
 * invoke; null when absent, ClassCastException when the view is another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellBadgeText extends Lambda<TextView> implements Function0<TextView> {
    final VideoItemCell cell;

    VideoItemCellBadgeText(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.badgeText);
    }
}
