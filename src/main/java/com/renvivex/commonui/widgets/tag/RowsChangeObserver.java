/*
 * Watches the rows adapter of a LeagueTagPageView. On every reported change, insertion or removal,
 * it selects row 0 if the page is in START, so new data keeps START anchored at the first row. In
 * BROWSE the selection is left alone.
 */
package com.renvivex.commonui.widgets.tag;

import androidx.annotation.Nullable;
import androidx.leanback.widget.ObjectAdapter;

public final class RowsChangeObserver extends ObjectAdapter.DataObserver {
    final LeagueTagPageView view;

    RowsChangeObserver(LeagueTagPageView view) {
        super();
        this.view = view;
    }

    /**
     * The state is read when each event arrives, so rows that load during a transition to BROWSE
     * do not reset the selection.
     */
    private final void selectFirstRowIfStart() {
        if (view.isStart()) {
            LeagueTagPageView.rowsViewOf(view).setSelectedPosition(0);
        }
    }

    @Override
    public void onChanged() {
        this.selectFirstRowIfStart();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.selectFirstRowIfStart();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        this.selectFirstRowIfStart();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.selectFirstRowIfStart();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.selectFirstRowIfStart();
    }
}
