/*
 * Shows settings rows in a leanback RowsView with a loading view and a footer that is made visible
 * at construction. Child views are resolved lazily by id after the layout is inflated in the
 * constructor, and the rows adapter shares one presenter selector with the RowsView. Callers set a
 * click listener and push row lists, which are posted to the UI thread and diffed into the
 * adapter. Selection events go to onItemSelected.
 */
package com.renvivex.commonui.widgets.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;

import com.renvivex.commonui.widgets.leanback.RowsView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.leanback.SwimlanePresenterSelector;
import timber.log.Timber;
import app.refresh2.RowItemDiffCallback;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.tv.ActionClickListener;

public final class SettingsView extends FrameLayout {

    /**
     * Each delegate runs findViewById on first access and caches what it found.
     */
    private final Lazy rowsView$delegate;
    private final Lazy loadingView$delegate;
    private final Lazy footer$delegate;
    private final Lazy rowsAdapter$delegate;
    /**
     * The lambda forwards each selection, together with this view, to the static onItemSelected.
     */
    private final OnItemViewSelectedListener itemSelectedListener = (rowViewHolder, item, rowPresenterViewHolder, row) ->
            onItemSelected(this, rowViewHolder, item, rowPresenterViewHolder, row);

    private final RowItemDiffCallback rowsCallback = new RowItemDiffCallback();
    /**
     * Created once on first use; the adapter and the RowsView presenter get this same instance.
     */
    private final Lazy toggleableRowSelector = LazyKt.lazy(RowSelectorFactory.INSTANCE);

    public SettingsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        final class RowsViewProvider extends Lambda<RowsView> implements Function0<RowsView> {
            RowsViewProvider() {
                super(0);
            }

            @Override
            public final RowsView invoke() {
                return (RowsView) SettingsView.this.findViewById(ViewIds.rowsView);
            }
        }
        this.rowsView$delegate = LazyKt.lazy(new RowsViewProvider());

        final class LoadingViewProvider extends Lambda<View> implements Function0<View> {
            LoadingViewProvider() {
                super(0);
            }

            @Override
            public final View invoke() {
                return SettingsView.this.findViewById(ViewIds.loadingView);
            }
        }
        this.loadingView$delegate = LazyKt.lazy(new LoadingViewProvider());

        final class FooterProvider extends Lambda<View> implements Function0<View> {
            FooterProvider() {
                super(0);
            }

            @Override
            public final View invoke() {
                return SettingsView.this.findViewById(ViewIds.footer);
            }
        }
        this.footer$delegate = LazyKt.lazy(new FooterProvider());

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

        // Inflation must precede every getter call, since each lookup runs once and keeps its
        // result.
        View.inflate(context, LayoutIds.settingsView, SettingsView.this);
        // The footer is forced visible whatever visibility the layout gives it.
        getFooter().setVisibility(View.VISIBLE);

        RowsView rowsViewWidget = getRowsView();

        // Presenter and adapter share one selector, so both match rows to presenters the same way.
        rowsViewWidget.setPresenter(getToggleableHeadersRowSelector());
        rowsViewWidget.setObjectAdapter(getRowsObjectArrayAdapter());
        rowsViewWidget.setOnItemViewSelectedListener(itemSelectedListener);
        rowsViewWidget.setAnimateChildLayout(false);
        // The row gap is in whole pixels from a dimension resource, rounded by
        // getDimensionPixelSize.
        rowsViewWidget.setVerticalSpacing(rowsViewWidget.getResources().getDimensionPixelSize(DimenIds.rowsVerticalSpacing));
        // Gives the rows grid focus so that D-pad input starts there.
        getRowsView().requestFocus();
    }

    private static final void onItemSelected(SettingsView view, Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Intrinsics.checkNotNullParameter(view, "this$0");
        // Looks up the selected row's position; the results are not used
        if (view.getRowsObjectArrayAdapter().indexOf(row) > 0 && view.getRowsObjectArrayAdapter().size() > 0) {
            view.getRowsObjectArrayAdapter().size();
        }
    }

    private final View getFooter() {
        Object value = this.footer$delegate.getValue();
        // Throws if the inflated layout has no footer view.
        Intrinsics.checkNotNullExpressionValue(value, "<get-footer>(...)");
        return (View) value;
    }

    private final View getLoadingView() {
        // The same check applies to the loading view.
        Object value = this.loadingView$delegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-loadingView>(...)");
        return (View) value;
    }

    private final ArrayObjectAdapter getRowsObjectArrayAdapter() {
        // Unlike the view getters, this has no null check; the adapter is built here, never looked
        // up.
        return (ArrayObjectAdapter) this.rowsAdapter$delegate.getValue();
    }

    private final RowsView getRowsView() {
        return (RowsView) this.rowsView$delegate.getValue();
    }

    private final SwimlanePresenterSelector getToggleableHeadersRowSelector() {
        return (SwimlanePresenterSelector) this.toggleableRowSelector.getValue();
    }

    public final void setLoading(boolean loading) {
        getLoadingView().setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void setRowItemClickListener(ActionClickListener actionClickListener) {
        getRowsView().setOnItemViewClickedListener(actionClickListener);
    }

    public final void setRowsList(List<? extends ListRow> rowList) {
        Intrinsics.checkNotNullParameter(rowList, "rows");
        // Posting moves the update onto the UI thread's queue, so it may be called from any
        // thread.
        this.post(() -> applyRows(rowList, this));
    }

    private static final void applyRows(List list, SettingsView view) {
        Intrinsics.checkNotNullParameter(list, "$rows");
        Intrinsics.checkNotNullParameter(view, "this$0");
        // Logs the incoming row count at debug level.
        Timber.Forest.d("@@# Row list set: ".concat(String.valueOf(list.size())));
        // The shared diff callback lets the adapter apply only inserts, removals, moves and
        // changes against the current rows.
        view.getRowsObjectArrayAdapter().setItems(list, view.rowsCallback);
    }
}
