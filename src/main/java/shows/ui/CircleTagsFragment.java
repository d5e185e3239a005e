/*
 * Leanback vertical grid that shows CircleTagItem tiles. It uses ShowGridPresenter unless a grid
 * presenter was set earlier, and applies HomeBindingAdapters.configureView once the view exists.
 * Each showCircleTags call swaps in a new adapter filled with the given list.
 */
package shows.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.resources2.HomeBindingAdapters;
import app.tv.presenters.PromoHighlightPresenter;

import com.renvivex.common.data.entities.page.items.CircleTagItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CircleTagsFragment extends VerticalGridSupportFragment {
   private final ShowDiffCallback diffCallback = new ShowDiffCallback();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      // The grid presenter must be in place before super.onCreateView builds the grid from it; the
      // null check keeps one set earlier.
      if (this.getGridPresenter() == null) {
         this.setGridPresenter(new ShowGridPresenter());
      }

      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      HomeBindingAdapters.configureView(view, true);
   }

   public final void showCircleTags(List<CircleTagItem> shows) {
      Intrinsics.checkNotNullParameter(shows, "shows");
      // Each call builds a new adapter and replaces the old one, so no items from a previous call
      // remain.
      ArrayObjectAdapter adapter = new ArrayObjectAdapter(new PromoHighlightPresenter());
      adapter.setItems(shows, this.diffCallback);
      this.setAdapter(adapter);
   }
}
