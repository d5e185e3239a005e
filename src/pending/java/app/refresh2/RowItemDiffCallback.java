package app.refresh2;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.z_2;

import kotlin.jvm.internal.Intrinsics;

import tv.rows.ViewModelRow;

/**
 * Decides whether two row items match for leanback's DiffCallback, with separate rules for
 * ViewModelRow and other rows.
 */
public final class RowItemDiffCallback extends DiffCallback<z_2> {
    @Override
    public boolean a(z_2 oldItem, z_2 newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        r_2 oldRow = oldItem.a();
        r_2 newRow = newItem.a();
        if ((oldRow instanceof ViewModelRow) && (newRow instanceof ViewModelRow)) {
            ViewModelRow oldViewModelRow = (ViewModelRow) oldRow;
            ViewModelRow newViewModelRow = (ViewModelRow) newRow;
            return Intrinsics.areEqual(oldViewModelRow.getViewModel().getId(), newViewModelRow.getViewModel().getId())
                    && Intrinsics.areEqual(oldViewModelRow.getViewModel().getTitle(), newViewModelRow.getViewModel().getTitle())
                    && Intrinsics.areEqual(oldViewModelRow.getViewModel().getSubtitle(), newViewModelRow.getViewModel().getSubtitle());
        }
        // This compares b() with ==, so non-primitive values must be the same instance. A
        // ViewModelRow paired with another row type also falls through to here.
        if (oldItem.b() == newItem.b()) {
            r_2 oldRow2 = oldItem.a();
            // Two null a() values give equal ids and labels, so the items match whenever their b()
            // values agree.
            String oldId = oldRow2 != null ? oldRow2.d() : null;
            r_2 newRow2 = newItem.a();
            if (Intrinsics.areEqual(oldId, newRow2 != null ? newRow2.d() : null)) {
                r_2 oldRow3 = oldItem.a();
                String oldLabel = null;
                CharSequence oldLabelText = oldRow3 != null ? oldRow3.b() : null;
                if (oldLabelText != null) {
                    // The label is turned into a String so different CharSequence types with the
                    // same text compare equal.
                    oldLabel = oldLabelText.toString();
                }

                r_2 newRow3 = newItem.a();
                String newLabel = null;
                CharSequence newLabelText = newRow3 != null ? newRow3.b() : null;
                if (newLabelText != null) {
                    newLabel = newLabelText.toString();
                }

                return Intrinsics.areEqual(oldLabel, newLabel);
            }
        }

        return false;
    }

    @Override
    public boolean b(z_2 oldItem, z_2 newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem == newItem;
    }
}
