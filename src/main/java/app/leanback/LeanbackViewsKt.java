package app.leanback;

import android.view.ViewGroup;

import androidx.leanback.widget.ListRowPresenter;

import app.resources2.DimenIds;

import kotlin.jvm.internal.Intrinsics;

public final class LeanbackViewsKt {
    public static final void centerOneAcrossIfNecessary(final ListRowPresenter.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "<this>");
        final ViewGroup.LayoutParams layoutParams = viewHolder.view != null ? viewHolder.view.getLayoutParams() : null;
        // Left focus points back to each view itself, so moving left stays on the grid view and on the row
        // view.
        viewHolder.getGridView().setNextFocusLeftId(viewHolder.getGridView().getId());
        viewHolder.view.setNextFocusLeftId(viewHolder.view.getId());
        // The params are only set again when the width differs from MATCH_PARENT.
        if (layoutParams != null && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (viewHolder.view != null) {
                viewHolder.view.setLayoutParams(layoutParams);
            }
        }
        final ViewGroup.LayoutParams gridLayoutParams = viewHolder.getGridView().getLayoutParams();
        int width;
        // When the row holds one item, the fixed DimenIds.centeredRowWidth is used; any other value
        // fills the parent.
        if (viewHolder.getBridgeAdapter().getItemCount() == 1) {
            width = viewHolder.view.getContext().getResources().getDimensionPixelSize(DimenIds.centeredRowWidth);
        }
        else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final int currentWidth = gridLayoutParams.width;
        // Writing only on change skips a setLayoutParams call, which requests a new layout, on
        // every call.
        if (width != currentWidth) {
            timber.log.Timber.Forest.d("centerOneAcrossIfNecessary - updating layout params: %s - %s", width, currentWidth);
            gridLayoutParams.width = width;
            viewHolder.getGridView().setLayoutParams(gridLayoutParams);
        }
    }
}
