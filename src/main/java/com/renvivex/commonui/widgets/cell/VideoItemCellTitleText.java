/*
 * Casts the VideoItemCell child with id ViewIds.titleText to TextView, searching afresh on every
 * invoke; a missing id returns null, a view of another type throws ClassCastException.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellTitleText extends Lambda<TextView> implements Function0<TextView> {
    final VideoItemCell cell;

    VideoItemCellTitleText(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.titleText);
    }
}
