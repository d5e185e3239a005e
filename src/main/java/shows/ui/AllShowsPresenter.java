/*
 * Turns the first row of a ChannelRowManager into a LiveData list of CircleTagItem for the
 * all-shows screen and exposes a bindable rowsLoaded flag. On start it sets the manager's config,
 * its screen id "all_shows" and the hero flag, clears rowsLoaded and registers the row listener.
 * On resume it starts the manager, and on stop it removes the listener and then stops the manager.
 * On each row change the listener marks rows as loaded and, when rows exist, posts a fresh list
 * copied from row 0 through ShowCollector.
 */
package shows.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.channel.ChannelRowManager;
import app.channel.ItemStore;
import app.channel.RowsConsumer;
import app.resources2.BindingIds;
import app.video.item.ChannelKey;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.entities.page.items.CircleTagItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import signin.AuthStatusViewModel;

public final class AllShowsPresenter extends AuthStatusViewModel implements DefaultLifecycleObserver {
   private final ChannelRowManager screen;
   /**
    * Updated with postValue, which LiveData allows from any thread and delivers to observers on
    * the main thread.
    */
   private MutableLiveData<List<CircleTagItem>> shows;
   private final RowsConsumer rowsListener;
   /**
    * Changed only through setRowsLoaded, so every change also notifies data binding under
    * BindingIds.rowsLoaded.
    */
   private boolean rowsLoaded;

   public AllShowsPresenter(ChannelRowManager screen) {
      super();
      Intrinsics.checkNotNullParameter(screen, "screen");
      this.screen = screen;
      // Starts from the list CollectionsKt.emptyList() returns, so observers get a value before the first row
      // arrives.
      this.shows = new MutableLiveData<>(CollectionsKt.emptyList());
      this.rowsListener = new RowsConsumer() {
         @Override
         public void onRowsChanged(List<? extends ListRow> rows) {
            Intrinsics.checkNotNullParameter(rows, "rows");
            timber.log.Timber.Forest.d("onchange listener called: size - %s", rows.size());
            // The guard makes the binding notification fire once per start, on the first row
            // change, not on every later update.
            if (!AllShowsPresenter.this.isRowsLoaded()) {
               AllShowsPresenter.this.setRowsLoaded(true);
            }

            // An empty row set, or a null item store at position 0, posts nothing and leaves the
            // previous list in place.
            if (!rows.isEmpty()) {
               ItemStore<ChannelKey> rowItems = AllShowsPresenter.this.screen.getRowItemsAt(0);
               if (rowItems != null) {
                  // A new list on each change, so observers never see an earlier posted list
                  // mutated; ShowCollector casts every item to CircleTagItem.
                  ArrayList<CircleTagItem> items = new ArrayList<>();
                  List<CircleTagItem> list = items;
                  rowItems.forEach(new ShowCollector(list));
                  AllShowsPresenter.this.getShows().postValue(list);
               }
            }

         }
      };
   }

   public final MutableLiveData<List<CircleTagItem>> getShows() {
      return this.shows;
   }

   public final boolean isRowsLoaded() {
      return this.rowsLoaded;
   }

   public final void setRowsLoaded(boolean rowsLoaded) {
      this.rowsLoaded = rowsLoaded;
      this.notifyPropertyChanged(BindingIds.rowsLoaded);
   }

   public final void finishActivity(FragmentActivity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      activity.finish();
   }

   @Override
   public void onResume(LifecycleOwner owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      DefaultLifecycleObserver.super.onResume(owner);
      // The manager starts only on resume, after onStart has already attached the listener, so the
      // first rows it delivers reach the listener.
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
      this.screen.setConfig(new ChannelRowManager.ScreenConfig(false));
      this.screen.setScreenId("all_shows");
      // rowsLoaded is cleared here, so the first rows to arrive set it.
      this.setRowsLoaded(false);
      this.screen.setHeroEnabled(true);
      this.screen.addRowListener(this.rowsListener);
   }

   @Override
   public void onStop(LifecycleOwner owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      DefaultLifecycleObserver.super.onStop(owner);
      // The listener is removed before the manager stops, so no row change arrives during or after
      // stopping.
      this.screen.removeRowListener(this.rowsListener);
      this.screen.stop();
   }
}
