/*
 * Finds the TextView with id ViewIds.nonPlayableTitleText in a NonPlayableItemCell and casts it;
 * each call searches afresh, returning null if the id is missing from the hierarchy.
 */
package com.renvivex.commonui.widgets.cell;

import android.widget.TextView;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NonPlayableItemCellTitleText extends Lambda<TextView> implements Function0<TextView> {
    final NonPlayableItemCell cell;

    NonPlayableItemCellTitleText(NonPlayableItemCell nonPlayableItemCell) {
        super(0);
        this.cell = nonPlayableItemCell;
    }

    @Override
    public final TextView invoke() {
        return (TextView) this.cell.findViewById(ViewIds.nonPlayableTitleText);
    }
}
