/*
 * Drives the leagues screen from lifecycle callbacks and exposes its rows and loading flag as
 * properties for data binding. onStart configures the ChannelRowManager and registers
 * rowsListener, onResume starts it, and onStop unregisters the listener and stops it. Each row
 * update from the manager goes through rowsListener, which marks rows as loaded and then publishes
 * the new list. Every setter calls notifyPropertyChanged with its BindingIds entry.
 */
package app.leagues;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.channel.ChannelRowManager;
import app.channel.RowsConsumer;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.resources2.BindingIds;

public final class LeaguesPresenter extends signin.AuthStatusViewModel implements DefaultLifecycleObserver {

    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onResume(owner);
        // The screen is resumed only after the default onResume has run for this owner.
        this.screen.start();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStart(owner);
        // Configuration is applied again on every start, before the listener is registered, and
        // clearing rowsLoaded keeps the flag false until the first row update after this start.
        this.screen.setConfig(new ChannelRowManager.ScreenConfig(false));
        this.screen.setScreenId("leagues_page");
        setRowsLoaded(false);
        this.screen.setHeroEnabled(true);
        this.screen.addRowListener(this.rowsListener);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        DefaultLifecycleObserver.super.onStop(owner);
        // The listener is removed before stop, so nothing the manager emits while stopping reaches
        // rows.
        this.screen.removeRowListener(this.rowsListener);
        this.screen.stop();
    }

    private final ChannelRowManager screen;
    /**
     * False from each onStart until the next row update arrives through rowsListener.
     */
    private boolean rowsLoaded;
    /**
     * Holds whatever CollectionsKt.emptyList() returns until the first row update replaces it.
     */
    private List<? extends ListRow> rows = CollectionsKt.emptyList();
    /**
     * Held only to be exposed for binding; setItemClickListener is the only writer in this class.
     */
    private LeagueTagClickHandler itemClickListener;
    public final void finishActivity(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }
    /**
     * Receives updates only between onStart and onStop; each call logs the row count and publishes
     * the received list as rows.
     */
    private final RowsConsumer rowsListener = new RowsConsumer() {
        @Override
        public void onRowsChanged(List<? extends ListRow> rows) {
            Intrinsics.checkNotNullParameter(rows, "rows");
            timber.log.Timber.Forest.d("onchange listener called: size - %s", Integer.valueOf(rows.size()));
            // onStart clears the flag, so this runs on the first update after start; it
            // avoids an extra r call on every update.
            if (!isRowsLoaded()) {
                setRowsLoaded(true);
            }
            setRows(rows);
        }
    };
    public final boolean isRowsLoaded() {
        return this.rowsLoaded;
    }

    public final void setRowsLoaded(boolean rowsLoaded) {
        this.rowsLoaded = rowsLoaded;
        notifyPropertyChanged(BindingIds.rowsLoaded);
    }

    /**
     * Returns the stored list itself under a wider element type through an unchecked cast, without
     * copying it.
     */
    public final List<ListRow> getRows() {
        return (List<ListRow>) this.rows;
    }

    /**
     * Stores the caller's list, not a copy, and fires the rows change even when the same list is
     * set again.
     */
    public final void setRows(List<? extends ListRow> list) {
        Intrinsics.checkNotNullParameter(list, "value");
        this.rows = list;
        notifyPropertyChanged(BindingIds.rows);
    }

    public final LeagueTagClickHandler getItemClickListener() {
        return this.itemClickListener;
    }

    public final void setItemClickListener(LeagueTagClickHandler itemClickListener) {
        this.itemClickListener = itemClickListener;
        notifyPropertyChanged(BindingIds.itemClickListener);
    }

    public LeaguesPresenter(ChannelRowManager screen) {
        Intrinsics.checkNotNullParameter(screen, "screen");
        this.screen = screen;
    }
}
