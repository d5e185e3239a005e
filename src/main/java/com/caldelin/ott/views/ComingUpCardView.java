/*
 * Card announcing an upcoming item: a coming-up label, the start time and the item title, all in
 * the condensed typeface. onBind fills these from a coming-up item and ignores any other item,
 * including null, since instanceof is false for null. The title is set in full at once, then
 * trimmed to two lines in a task posted to the title view. onSelected colors the background and
 * shows or hides the border.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBComingupItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.DateUtils;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

import views.CNUBaseCardView;

public class ComingUpCardView extends CNUBaseCardView {
    private RelativeLayout rlComingUp;
    private TextView tvComingUp;
    private TextView tvComingUpTimestamp;
    private TextView tvAssetTitle;
    private ImageView ivComingUpBorder;

    public ComingUpCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_live_comingup_layout, this);

        rlComingUp = (RelativeLayout) findViewById(R.id.rlComingUp);
        tvComingUp = (TextView) findViewById(R.id.tvComingUp);
        tvComingUpTimestamp = (TextView) findViewById(R.id.tvComingUpTimestamp);
        tvAssetTitle = (TextView) findViewById(R.id.tvAssetTitle);
        ivComingUpBorder = (ImageView) findViewById(R.id.ivComingUpBorder);

        tvComingUp.setTypeface(FontUtils.getProximaNovaCond(context));
        tvComingUpTimestamp.setTypeface(FontUtils.getProximaNovaCond(context));
        tvAssetTitle.setTypeface(FontUtils.getProximaNovaCond(context));

    }

    @Override
    public void onBind(CNBBaseItem item) {
        if (item instanceof CNBComingupItem) {
            CNBComingupItem comingupItem = (CNBComingupItem) item;
            // The timezone only decides whether the time is shown; it is not passed to
            // getDisplayTime, which formats getFrom() alone. GONE removes the time line from the
            // layout when there is no timezone.
            if (comingupItem.getTimezone() == null || comingupItem.getTimezone().isEmpty()) {
                tvComingUpTimestamp.setVisibility(GONE);
            } else {
                tvComingUpTimestamp.setVisibility(VISIBLE);
                tvComingUpTimestamp.setText(DateUtils.getDisplayTime(comingupItem.getFrom()));
            }

            final String finalTitle = comingupItem.getItemTitle();
            tvAssetTitle.setText(finalTitle);
            // Line count and layout are read in a posted task, so they describe the new text once
            // the view has laid it out. Past two lines the title is cut three characters before
            // the end of the second line: if that line ends at index 60, getEllipsizedText gets
            // 57.
            tvAssetTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (tvAssetTitle.getLineCount() > 2) {
                        int lineEndIndex = tvAssetTitle.getLayout().getLineEnd(1);
                        tvAssetTitle.setText(Utils.getEllipsizedText(finalTitle, lineEndIndex - 3));

                    } else {
                        tvAssetTitle.setText(finalTitle);
                    }
                }
            });
        }
    }

    @Override
    public void onUnbind() {

    }

    @Override
    protected void onSelected(boolean selected) {
        int color = selected ? R.color.background_card_default : R.color.transparent;
        rlComingUp.setBackgroundColor(getContext().getResources().getColor(color));
        if (selected) {
            ivComingUpBorder.setVisibility(VISIBLE);
        } else {
            ivComingUpBorder.setVisibility(INVISIBLE);
        }
    }
}
