package app.leagues;

import androidx.fragment.app.j_2;
import androidx.leanback.widget.z_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.t_2;

import app.channel.ChannelRowManager;
import app.channel.RowsConsumer;

import cj.p_2;

import java.util.List;

import oj.r_2;

import app.resources2.BindingIds;

public final class LeaguesPresenter extends d8.a_2 implements i_2 {

    @Override
    public void i(t_2 owner) {
        r_2.f(owner, "owner");
        h_2.d(this, owner);
        // The screen is resumed only after h_2.d has run for this owner.
        this.screen.resume();
    }

    @Override
    public void j(t_2 owner) {
        h_2.a(this, owner);
    }

    @Override
    public void o(t_2 owner) {
        h_2.c(this, owner);
    }

    @Override
    public void onDestroy(t_2 owner) {
        h_2.b(this, owner);
    }

    @Override
    public void onStart(t_2 owner) {
        r_2.f(owner, "owner");
        h_2.e(this, owner);
        // Config, name, row-loaded flag and hero are set before the row listener is added, so the
        // first row update arrives on a set-up screen.
        this.screen.setConfig(new ChannelRowManager.ScreenConfig(false));
        this.screen.setScreenName("leagues_page");
        setRowsLoaded(true);
        this.screen.setHeroEnabled(true);
        this.screen.addRowListener(this.rowsListener);
    }

    @Override
    public void onStop(t_2 owner) {
        r_2.f(owner, "owner");
        h_2.f(this, owner);
        // Removes the listener added in onStart, so stop/start cycles never leave two copies
        // registered.
        this.screen.removeRowListener(this.rowsListener);
        this.screen.stop();
    }

    private final ChannelRowManager screen;
    private boolean rowsLoaded;
    /**
     * Holds whatever p_2.h() returns until the first row update replaces it.
     */
    private List<? extends z_2> rows = p_2.h();
    private LeagueTagClickHandler itemClickListener;
    public final void finishActivity(j_2 activity) {
        r_2.f(activity, "activity");
        activity.finish();
    }
    private final RowsConsumer rowsListener = new RowsConsumer() {
        @Override
        public void onRowsChanged(List<? extends z_2> rows) {
            r_2.f(rows, "rows");
            wl.a_2.a.a("onchange listener called: size - %s", Integer.valueOf(rows.size()));
            // onStart already sets the flag, so this only runs when rows arrive without it; it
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
        r(BindingIds.rowsLoaded);
    }

    public final List<z_2> getRows() {
        // The cast changes only the static type; the stored list itself is returned.
        return (List<z_2>) this.rows;
    }

    public final void setRows(List<? extends z_2> list) {
        r_2.f(list, "value");
        this.rows = list;
        r(BindingIds.rows);
    }

    public final LeagueTagClickHandler getItemClickListener() {
        return this.itemClickListener;
    }

    public final void setItemClickListener(LeagueTagClickHandler itemClickListener) {
        this.itemClickListener = itemClickListener;
        r(BindingIds.itemClickListener);
    }

    public LeaguesPresenter(ChannelRowManager screen) {
        r_2.f(screen, "screen");
        this.screen = screen;
    }
}
