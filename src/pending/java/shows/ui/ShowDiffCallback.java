package shows.ui;

import android.annotation.SuppressLint;

import androidx.leanback.widget.f_2;

import app.video.item.ShelfTile;

import oj.r_2;

/**
 * Tiles with the same name count as one item, even when the rest of their content differs.
 */
public final class ShowDiffCallback extends f_2<ShelfTile> {
   ShowDiffCallback() {
   }

   @Override
   @SuppressLint({"DiffUtilEquals"})
   public boolean a(ShelfTile oldItem, ShelfTile newItem) {
      r_2.f(oldItem, "oldItem");
      r_2.f(newItem, "newItem");
      return r_2.a(oldItem.getName(), newItem.getName());
   }

   @Override
   public boolean b(ShelfTile oldItem, ShelfTile newItem) {
      r_2.f(oldItem, "oldItem");
      r_2.f(newItem, "newItem");
      return r_2.a(oldItem, newItem);
   }
}
