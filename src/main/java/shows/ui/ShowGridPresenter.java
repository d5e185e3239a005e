/*
 * VerticalGridPresenter for the shows grid: six columns, no shadow, zoom factor 1 and the focus
 * dimmer off. When each grid view holder is set up, it makes the grid fill the width and wrap its
 * height, and it applies spacing and padding from dimension resources.
 */
package shows.ui;

import android.view.ViewGroup;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.VerticalGridPresenter;

import app.resources2.DimenIds;

public final class ShowGridPresenter extends VerticalGridPresenter {
   /**
    * The constructor calls setShadowEnabled and setNumberOfColumns, so every instance starts with the same settings.
    */
   public ShowGridPresenter() {
      super(1, false);
      this.setShadowEnabled(false);
      // Six columns, so for example 14 items lay out as rows of 6, 6 and 2.
      this.setNumberOfColumns(6);
   }

   @Override
   protected void initializeGridViewHolder(VerticalGridPresenter.ViewHolder viewHolder) {
      super.initializeGridViewHolder(viewHolder);
      VerticalGridView gridView;
      // A null holder leaves the grid untouched instead of throwing.
      if (viewHolder != null) {
         gridView = viewHolder.getGridView();
      } else {
         gridView = null;
      }

      if (gridView != null) {
         // The grid fills the width and grows in height to fit its rows.
         gridView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
         gridView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
         // Item spacing uses getDimensionPixelOffset, which truncates, while vertical spacing uses
         // getDimensionPixelSize, which rounds: 10.6px gives 10 and 11.
         gridView.setItemSpacing(gridView.getResources().getDimensionPixelOffset(DimenIds.grid_item_spacing));
         gridView.setVerticalSpacing(gridView.getResources().getDimensionPixelSize(DimenIds.grid_vertical_spacing));
         int left = gridView.getResources().getDimensionPixelOffset(DimenIds.grid_padding_left);
         int top = gridView.getResources().getDimensionPixelOffset(DimenIds.grid_padding_top);
         int right = gridView.getResources().getDimensionPixelOffset(DimenIds.grid_padding_right);
         int bottom = gridView.getResources().getDimensionPixelOffset(DimenIds.grid_padding_bottom);
         // Replaces any padding the superclass set while initialising the holder.
         gridView.setPadding(left, top, right, bottom);
      }

   }
}
