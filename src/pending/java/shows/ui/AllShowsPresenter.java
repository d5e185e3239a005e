package shows.ui;

import androidx.fragment.app.j_2;
import androidx.leanback.widget.z_2;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.t_2;

import app.channel.ChannelRowManager;
import app.channel.RowItems;
import app.channel.RowsConsumer;
import app.resources2.BindingIds;
import app.video.item.ChannelKey;

import cj.p_2;

import com.renvivex.common.data.entities.page.items.CircleTagItem;

import java.util.ArrayList;
import java.util.List;

import oj.r_2;

import signin.AuthStatusViewModel;

/**
 * Exposes the first channel row as a list of circle tags and keeps rowsListener attached only
 * between onStart and onStop.
 */
public final class AllShowsPresenter extends AuthStatusViewModel implements i_2 {
   private final ChannelRowManager screen;
   private d0_2<List<CircleTagItem>> shows;
   private final RowsConsumer rowsListener;
   private boolean rowsLoaded;

   public AllShowsPresenter(ChannelRowManager screen) {
      super();
      r_2.f(screen, "screen");
      this.screen = screen;
      // Starts from the list p_2.h() returns, so observers get a value before the first row
      // arrives.
      this.shows = new d0_2<>(p_2.h());
      this.rowsListener = new RowsConsumer() {
         @Override
         public void onRowsChanged(List<? extends z_2> rows) {
            r_2.f(rows, "rows");
            wl.a_2.a.a("onchange listener called: size - %s", rows.size());
            // Guarding the setter avoids a property-change notification on every row update once
            // rows are loaded.
            if (!AllShowsPresenter.this.isRowsLoaded()) {
               AllShowsPresenter.this.setRowsLoaded(true);
            }

            // An empty update leaves shows holding its previous list.
            if (!rows.isEmpty()) {
               // Only row 0 is read; any other rows in the update are ignored.
               RowItems<ChannelKey> rowItems = AllShowsPresenter.this.screen.getRowItemsAt(0);
               if (rowItems != null) {
                  // A new list is built for each update, so a list already handed to observers is
                  // not changed later.
                  ArrayList<CircleTagItem> items = new ArrayList<>();
                  List<CircleTagItem> list = items;
                  rowItems.forEachItem(new ShowCollector(list));
                  AllShowsPresenter.this.getShows().m(list);
               }
            }

         }
      };
   }

   public final d0_2<List<CircleTagItem>> getShows() {
      return this.shows;
   }

   public final boolean isRowsLoaded() {
      return this.rowsLoaded;
   }

   public final void setRowsLoaded(boolean rowsLoaded) {
      this.rowsLoaded = rowsLoaded;
      // The setter always notifies BindingIds.rowsLoaded, even when the value does not change.
      this.notifyPropertyChanged(BindingIds.rowsLoaded);
   }

   public final void finishActivity(j_2 activity) {
      r_2.f(activity, "activity");
      activity.finish();
   }

   @Override
   public void i(t_2 owner) {
      r_2.f(owner, "owner");
      h_2.d(this, owner);
      // This callback also calls screen.start(); onStop is where screen.stop() is called.
      this.screen.start();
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
      // Configuration and screen id are set before the listener is attached.
      this.screen.setConfig(new ChannelRowManager.ScreenConfig(false));
      this.screen.setScreenId("all_shows");
      // rowsLoaded is set to true here before any rows arrive.
      this.setRowsLoaded(true);
      this.screen.setHeroEnabled(true);
      this.screen.addRowListener(this.rowsListener);
   }

   @Override
   public void onStop(t_2 owner) {
      r_2.f(owner, "owner");
      h_2.f(this, owner);
      // Removing the listener before stop means no more updates reach shows after onStop.
      this.screen.removeRowListener(this.rowsListener);
      this.screen.stop();
   }
}
