/*
 * Leanback DiffCallback for ShelfTile: two items count as the same when equals holds, and their
 * contents count as the same when their names match.
 */
package shows.ui;

import android.annotation.SuppressLint;

import androidx.leanback.widget.DiffCallback;

import app.video.item.ShelfTile;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDiffCallback extends DiffCallback<ShelfTile> {
   ShowDiffCallback() {
   }

   @Override
   @SuppressLint({"DiffUtilEquals"})
   public boolean areContentsTheSame(ShelfTile oldItem, ShelfTile newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      // Intrinsics.areEqual counts two null names as equal and null against non-null as different;
      // a change in any field other than the name counts as unchanged content.
      return Intrinsics.areEqual(oldItem.getName(), newItem.getName());
   }

   @Override
   public boolean areItemsTheSame(ShelfTile oldItem, ShelfTile newItem) {
      Intrinsics.checkNotNullParameter(oldItem, "oldItem");
      Intrinsics.checkNotNullParameter(newItem, "newItem");
      return Intrinsics.areEqual(oldItem, newItem);
   }
}
