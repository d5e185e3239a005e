/*
 * Returns the TextView with id ViewIds.metaText from the VideoItemCell, looking it up again on
 * every invoke; null when missing, ClassCastException when the view is another type.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VideoItemCellMetaText extends Lambda<TextView> implements Function0<TextView> {
    final VideoItemCell cell;

    VideoItemCellMetaText(VideoItemCell videoItemCell) {
        super(0);
        this.cell = videoItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.metaText);
    }
}
