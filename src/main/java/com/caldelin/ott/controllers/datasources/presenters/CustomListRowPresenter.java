/*
 * Lays out each leanback list row according to its header item's class. Banner rows get side
 * margins, banner height and no focus zoom. Channel rows get a zero left margin and channel
 * height. Other rows get the standard or tall live row height. Row headers come from
 * createRowHeaderPresenter, which is installed each time a row view holder is created, so
 * subclasses can swap it.
 */
package com.caldelin.ott.controllers.datasources.presenters;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cnbbusinesslogic.items.base.CNBViewType;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.datasources.headerItem.BannerAdHeaderItem;
import com.caldelin.ott.controllers.datasources.headerItem.BaseHeaderItem;
import com.caldelin.ott.controllers.datasources.headerItem.ChannelCardHeaderItem;

import controllers.datasources.presenters.CNUBaseListRowPresenter;

public class CustomListRowPresenter extends CNUBaseListRowPresenter {
    private static final String TAG = CustomListRowPresenter.class.getSimpleName();

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        // The base binding runs first, so the margins and heights set below override it.
        super.onBindRowViewHolder(vh, item);

        if (item instanceof ListRow) {
            final ListRow listRow = (ListRow) item;
            // Every ListRow bound here must carry a BaseHeaderItem header, or the cast fails.
            BaseHeaderItem headerItem = (BaseHeaderItem)listRow.getHeaderItem();
            ListRowPresenter.ViewHolder listRowViewHolder = (ListRowPresenter.ViewHolder) vh;

            boolean isLiveRow = false;

            if (headerItem instanceof BannerAdHeaderItem) {
                HorizontalGridView gridView = listRowViewHolder.getGridView();
                // Assumes the grid sits in a LinearLayout; without params only the row height is
                // applied.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.leftMargin = CNCDeviceUtil.convertDpToPixel(55);
                    layoutParams.rightMargin = CNCDeviceUtil.convertDpToPixel(30);
                    gridView.setLayoutParams(layoutParams);
                }
                // getDimension returns pixels as a float, which the cast truncates.
                gridView.setRowHeight((int)vh.view.getContext().getResources().getDimension(R.dimen.ott_banner_height));

                // Banner cards do not zoom on focus; the last argument turns on leanback's dimmer.
                FocusHighlightHelper.setupBrowseItemFocusHighlight(listRowViewHolder.getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_NONE, true);
            } else if (headerItem instanceof ChannelCardHeaderItem) {
                HorizontalGridView gridView = listRowViewHolder.getGridView();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                if (layoutParams != null) {
                    // A reused holder may still have a banner's left margin, so it is reset to 0.
                    layoutParams.leftMargin = CNCDeviceUtil.convertDpToPixel(0);
                    gridView.setLayoutParams(layoutParams);
                }
                gridView.setRowHeight((int)vh.view.getContext().getResources().getDimension(R.dimen.channel_row_height));
            }else {
                // Only ott_live_row_tall counts as a live row here.
                if (headerItem.getComponentViewType() == CNBViewType.ott_live_row_tall) {
                    isLiveRow = true;
                }
                HorizontalGridView gridView = listRowViewHolder.getGridView();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.leftMargin = CNCDeviceUtil.convertDpToPixel(0);
                    if (isLiveRow) {
                        layoutParams.topMargin = CNCDeviceUtil.convertDpToPixel(0);
                    }
                    gridView.setLayoutParams(layoutParams);
                }
                // A tall live row uses live_row_tall_height; every other row uses row_height.
                gridView.setRowHeight((int)(isLiveRow ? vh.view.getContext().getResources().getDimension(R.dimen.live_row_tall_height) : vh.view.getContext().getResources().getDimension(R.dimen.row_height)));
            }
        }
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        RowHeaderPresenter rowPresenter = createRowHeaderPresenter();
        // Set before the base creates the holder, so the new holder's header comes from this
        // presenter.
        setHeaderPresenter(rowPresenter);
        return super.createRowViewHolder(parent);
    }

    protected RowHeaderPresenter createRowHeaderPresenter() {
        return new CustomRowHeaderPresenter();
    }

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // Keeps leanback's default select effect; LiveListRowPresenter turns it off.
        return true;
    }

}
