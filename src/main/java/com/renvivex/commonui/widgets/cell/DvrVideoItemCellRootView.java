/*
 * Returns the view with id ViewIds.rootView from the DvrVideoItemCell without a cast, since the
 * result type is plain View; null when the cell holds no such id.
 */
package com.renvivex.commonui.widgets.cell;

import android.view.View;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DvrVideoItemCellRootView extends Lambda<View> implements Function0<View> {
    final DvrVideoItemCell cell;

    DvrVideoItemCellRootView(DvrVideoItemCell dvrVideoItemCell) {
        super(0);
        this.cell = dvrVideoItemCell;
    }

    @Override
    public final View invoke() {
        return this.cell.findViewById(ViewIds.rootView);
    }
}
