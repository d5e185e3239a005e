/*
 * Tells Leanback when two ListRows are the same row and when that row needs rebinding. When both
 * headers are ViewModelRow, the rows match on the view model's id, title and subtitle. Other rows
 * match on the ListRow id, header name and header description text. Contents count as the same
 * only for the identical instance, so every new ListRow object is rebound.
 */
package app.refresh2;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import kotlin.jvm.internal.Intrinsics;

import tv.rows.ViewModelRow;

public final class RowItemDiffCallback extends DiffCallback<ListRow> {
    @Override
    public boolean areItemsTheSame(ListRow oldItem, ListRow newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        HeaderItem oldRow = oldItem.getHeaderItem();
        HeaderItem newRow = newItem.getHeaderItem();
        // When both headers are ViewModelRow, the answer is decided here and the ListRow id is
        // never consulted.
        if ((oldRow instanceof ViewModelRow) && (newRow instanceof ViewModelRow)) {
            ViewModelRow oldViewModelRow = (ViewModelRow) oldRow;
            ViewModelRow newViewModelRow = (ViewModelRow) newRow;
            return Intrinsics.areEqual(oldViewModelRow.getViewModel().getId(), newViewModelRow.getViewModel().getId())
                    && Intrinsics.areEqual(oldViewModelRow.getViewModel().getTitle(), newViewModelRow.getViewModel().getTitle())
                    && Intrinsics.areEqual(oldViewModelRow.getViewModel().getSubtitle(), newViewModelRow.getViewModel().getSubtitle());
        }
        // This compares getId() with ==. A ViewModelRow paired with another row type also falls
        // through to here.
        if (oldItem.getId() == newItem.getId()) {
            HeaderItem oldRow2 = oldItem.getHeaderItem();
            // Two null header items give equal names and labels, so the items match whenever their
            // getId() values agree.
            String oldId = oldRow2 != null ? oldRow2.getName() : null;
            HeaderItem newRow2 = newItem.getHeaderItem();
            if (Intrinsics.areEqual(oldId, newRow2 != null ? newRow2.getName() : null)) {
                HeaderItem oldRow3 = oldItem.getHeaderItem();
                String oldLabel = null;
                // The description is converted to a String so that different CharSequence types
                // holding the same text compare equal.
                CharSequence oldLabelText = oldRow3 != null ? oldRow3.getDescription() : null;
                if (oldLabelText != null) {
                    oldLabel = oldLabelText.toString();
                }

                HeaderItem newRow3 = newItem.getHeaderItem();
                String newLabel = null;
                CharSequence newLabelText = newRow3 != null ? newRow3.getDescription() : null;
                if (newLabelText != null) {
                    newLabel = newLabelText.toString();
                }

                return Intrinsics.areEqual(oldLabel, newLabel);
            }
        }

        return false;
    }

    @Override
    public boolean areContentsTheSame(ListRow oldItem, ListRow newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Uses reference equality, so an equal but separately built ListRow is reported as
        // changed.
        return oldItem == newItem;
    }
}
