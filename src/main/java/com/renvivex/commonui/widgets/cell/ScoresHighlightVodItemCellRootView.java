/*
 * Returns the ScoresHighlightVodItemCell's view with id ViewIds.rootView as a plain View, so no
 * cast can fail; the search repeats on every invoke and gives null when absent.
 */
package com.renvivex.commonui.widgets.cell;

import android.view.View;
import app.resources2.ViewIds;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScoresHighlightVodItemCellRootView extends Lambda<View> implements Function0<View> {
    final ScoresHighlightVodItemCell cell;

    ScoresHighlightVodItemCellRootView(ScoresHighlightVodItemCell scoresHighlightVodItemCell) {
        super(0);
        this.cell = scoresHighlightVodItemCell;
    }

    @Override
    public final View invoke() {
        return this.cell.findViewById(ViewIds.rootView);
    }
}
