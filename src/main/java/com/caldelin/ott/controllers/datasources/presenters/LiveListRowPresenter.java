/*
 * Live screen row presenter that runs CustomListRowPresenter's binding and then overrides it with
 * a 130dp left inset, no vertical margins, live card height, 40-pixel item spacing and large focus
 * zoom. Instead of leanback's default select effect, it marks the selected row with a background
 * color, and it uses CustomLiveRowHeaderPresenter for headers.
 */
package com.caldelin.ott.controllers.datasources.presenters;

import android.widget.LinearLayout;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.ott.R;

public class LiveListRowPresenter extends CustomListRowPresenter {

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        // The parent's layout runs first, so the live settings below win over its height and focus
        // highlight.
        super.onBindRowViewHolder(vh, item);

        if (item instanceof ListRow) {
            ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) vh;
            HorizontalGridView gridView = listRowViewHolder.getGridView();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = CNCDeviceUtil.convertDpToPixel(130);
                layoutParams.topMargin = CNCDeviceUtil.convertDpToPixel(0);
                layoutParams.bottomMargin = CNCDeviceUtil.convertDpToPixel(0);
                gridView.setLayoutParams(layoutParams);
            }
            // Replaces whichever row height the parent chose from the header item.
            gridView.setRowHeight((int) vh.view.getContext().getResources().getDimension(R.dimen.live_asset_card_height));
            gridView.setVerticalSpacing(0);
            gridView.setHorizontalSpacing(40);

            // Cards zoom large on focus, with no dimmer.
            FocusHighlightHelper.setupBrowseItemFocusHighlight(listRowViewHolder.getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_LARGE, false);
        }
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder viewHolder) {
        ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) viewHolder;
        HorizontalGridView gridView = listRowViewHolder.getGridView();
        if (viewHolder.isSelected()) {
            // The selected row's grid is painted with the live selection color.
            gridView.setBackgroundResource(R.color.live_selected_row_background);
        } else {
            // Resource 0 clears the background when the row loses selection.
            gridView.setBackgroundResource(0);
        }
    }

    @Override
    protected RowHeaderPresenter createRowHeaderPresenter() {
        return new CustomLiveRowHeaderPresenter();
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // The default effect is off, so the background set in onSelectLevelChanged is the row's
        // selection feedback.
        return false;
    }

}
