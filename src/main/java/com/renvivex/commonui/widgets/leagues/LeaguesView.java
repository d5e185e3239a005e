/*
 * Shows league rows in a leanback RowsView inside a constraint container, along with a loading
 * view. Child views are found lazily by id, so the layout inflated in the constructor must exist
 * before any getter runs. A key interceptor turns D-pad up and down at the top two rows into a
 * switch between two constraint sets. showRows applies the container's layout as inflated and
 * selects row 0, while hideRows applies constraints from a second layout resource and selects row
 * 1. Row lists arrive through setRowsList and are diffed into one adapter that shares its
 * presenter selector with the RowsView.
 */
package com.renvivex.commonui.widgets.leagues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.ListRow;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import com.renvivex.commonui.widgets.leanback.RowsView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.leagues.LeagueTagClickHandler;
import app.leanback.SwimlanePresenterSelector;
import timber.log.Timber;
import app.refresh2.RowItemDiffCallback;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;

public final class LeaguesView extends FrameLayout {

    private final Lazy rowsView$delegate;
    private final Lazy loadingView$delegate;
    private final Lazy rowsAdapter$delegate;
    private final OnItemViewSelectedListener itemSelectedListener = (rowViewHolder, item, rowPresenterViewHolder, row) -> {
        //No need to do anything when item selected
    };
    private final Lazy contentContainer$delegate;
    /**
     * Captured from the inflated container, so applying it restores the starting layout.
     */
    private final ConstraintSet shownConstraints;
    /**
     * Loaded from a separate layout resource; only its constraints are copied.
     */
    private final ConstraintSet hiddenConstraints;
    /**
     * One diff callback is reused by every row update.
     */
    private final RowItemDiffCallback rowsCallback = new RowItemDiffCallback();
    /**
     * Built once on first use and shared by the adapter and the RowsView presenter, so both map
     * rows to presenters the same way.
     */
    private final Lazy toggleableRowSelector = LazyKt.lazy(RowSelectorFactory.INSTANCE);

    public LeaguesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        final class RowsViewProvider extends Lambda<RowsView> implements Function0<RowsView> {
            RowsViewProvider() {
                super(0);
            }

            @Override
            public final RowsView invoke() {
                return (RowsView) findViewById(ViewIds.rowsView);
            }
        }
        // The lookup runs on first access, which happens after the inflation below, and its result
        // is then cached.
        this.rowsView$delegate = LazyKt.lazy(new RowsViewProvider());

        final class LoadingViewProvider extends Lambda<View> implements Function0<View> {
            LoadingViewProvider() {
                super(0);
            }

            @Override
            public final View invoke() {
                return findViewById(ViewIds.loadingView);
            }
        }
        this.loadingView$delegate = LazyKt.lazy(new LoadingViewProvider());

        final class RowsAdapterProvider extends Lambda<ArrayObjectAdapter> implements Function0<ArrayObjectAdapter> {
            RowsAdapterProvider() {
                super(0);
            }

            @Override
            public final ArrayObjectAdapter invoke() {
                return new ArrayObjectAdapter(getToggleableHeadersRowSelector());
            }
        }
        this.rowsAdapter$delegate = LazyKt.lazy(new RowsAdapterProvider());

        final class ContentContainerProvider extends Lambda<ConstraintLayout> implements Function0<ConstraintLayout> {
            ContentContainerProvider() {
                super(0);
            }

            @Override
            public final ConstraintLayout invoke() {
                return (ConstraintLayout) findViewById(ViewIds.contentContainer);
            }
        }
        this.contentContainer$delegate = LazyKt.lazy(new ContentContainerProvider());

        this.shownConstraints = new ConstraintSet();
        this.hiddenConstraints = new ConstraintSet();

        // Inflates the layout as children of this view; every lazy lookup depends on this having
        // run first.
        View.inflate(context, LayoutIds.leaguesView, this);
        RowsView rowsViewWidget = getRowsView();

        rowsViewWidget.setOnKeyInterceptListener(new KeyInterceptListener());
        rowsViewWidget.setPresenter(getToggleableHeadersRowSelector());
        rowsViewWidget.setObjectAdapter(getRowsObjectArrayAdapter());
        rowsViewWidget.setOnItemViewSelectedListener(itemSelectedListener);
        rowsViewWidget.setAnimateChildLayout(false);
        rowsViewWidget.setVerticalSpacing(rowsViewWidget.getResources().getDimensionPixelSize(DimenIds.rowsVerticalSpacing));
        getRowsView().requestFocus();

        // Cloning must follow inflation, because the shown state is read from the views as they
        // now stand.
        shownConstraints.clone((ConstraintLayout) findViewById(ViewIds.contentContainer));
        hiddenConstraints.clone(context, LayoutIds.leaguesViewRowsHidden);

    }

    /**
     * Handles only key-down events on the rows grid. Returning true consumes the key so the grid
     * does not move the selection itself; the posted show or hide then sets the new position.
     */
    final class KeyInterceptListener implements BaseGridView.OnKeyInterceptListener {
        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int selectedPosition = getRowsView().getSelectedPosition();

                // Example: with row 1 selected, pressing up posts showRows, which runs 100 ms
                // later and selects row 0.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) && (selectedPosition == 1)) {
                    postDelayed(new ShowRowsRunnable(LeaguesView.this), 100);
                    return true;
                } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) && (selectedPosition == 0)) {
                    post(() -> hideRowsTask(LeaguesView.this));
                    return true;
                }
            }
            // Key-up events and all other keys go to the grid's normal handling.
            return false;
        }
    }

    private final ConstraintLayout getContentContainer() {
        Object value = this.contentContainer$delegate.getValue();
        // Throws if the layout has no view with this id.
        Intrinsics.checkNotNullExpressionValue(value, "<get-contentContainer>(...)");
        return (ConstraintLayout) value;
    }

    private final View getLoadingView() {
        Object value = this.loadingView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-loadingView>(...)");
        return (View) value;
    }

    private final ArrayObjectAdapter getRowsObjectArrayAdapter() {
        return (ArrayObjectAdapter) this.rowsAdapter$delegate.getValue();
    }

    private final RowsView getRowsView() {
        return (RowsView) this.rowsView$delegate.getValue();
    }

    private final SwimlanePresenterSelector getToggleableHeadersRowSelector() {
        return (SwimlanePresenterSelector) this.toggleableRowSelector.getValue();
    }

    /**
     * Static target of the lambda posted on D-pad down.
     */
    private static final void hideRowsTask(LeaguesView leaguesView) {
        Intrinsics.checkNotNullParameter(leaguesView, "this$0");
        leaguesView.hideRows();
    }

    public final void hideRows() {
        Transition transition = TransitionInflater.from(getContext()).inflateTransition(StringIds.rowsTransition);
        // beginDelayedTransition must come before applyTo so it records the start bounds and
        // animates the constraint change; applying first would jump without animation.
        TransitionManager.beginDelayedTransition(getContentContainer(), transition);
        this.hiddenConstraints.applyTo(getContentContainer());
        // Row 1 becomes selected so that the next up press, seen at position 1, can show the rows.
        getRowsView().setSelectedPosition(1);
    }

    public final void showRows() {
        Transition transition = TransitionInflater.from(getContext()).inflateTransition(StringIds.rowsTransition);
        TransitionManager.beginDelayedTransition(getContentContainer(), transition);
        // Restores the inflated layout and selects row 0, the position from which down hides the
        // rows again.
        this.shownConstraints.applyTo(getContentContainer());
        getRowsView().setSelectedPosition(0);
    }

    public final void setLoading(boolean loading) {
        // GONE, not INVISIBLE, so the hidden loader takes no space.
        getLoadingView().setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void setRowItemClickListener(LeagueTagClickHandler leagueTagClickHandler) {
        getRowsView().setOnItemViewClickedListener(leagueTagClickHandler);
    }

    public final void setRowsList(List<? extends ListRow> rowList) {
        Intrinsics.checkNotNullParameter(rowList, "rows");

        // Posting moves the update onto the UI thread's queue, so callers on any thread reach the
        // adapter only on the UI thread.
        this.post(() -> applyRows(rowList, this));
    }

    private static final void applyRows(List list, LeaguesView view) {
        Intrinsics.checkNotNullParameter(list, "$rows");
        Intrinsics.checkNotNullParameter(view, "this$0");
        Timber.Forest.d("@@# Row list set: ".concat(String.valueOf(list.size())));
        // setItems with a diff callback compares the new list against the current items and issues
        // only the inserts, removals, moves and changes; an empty list clears the rows.
        view.getRowsObjectArrayAdapter().setItems(list, view.rowsCallback);
    }
}
