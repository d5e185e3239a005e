/*
 * Card for a video that is either live now or a recording, shown with a live marker or a start
 * date, a title of up to two lines and a topic of one line. onBind calls the now-playable parent's
 * onBind for any non-null item, then fills the views only for video items. The live marker and the
 * timestamp share a spot: for the live and dvr types one is shown and the other made invisible.
 * Trimming runs in tasks posted to each text view, after layout. onSelected changes the title
 * color, the border and the background.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.DateUtils;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

public class LiveDvrCardView extends NowPlayableCardView {
    private static final String TAG = "LiveDvrCardView";
    private RelativeLayout rlLiveDvr;
    private TextView tvDvrCardTimestamp;
    private TextView tvLiveChiclet;
    private TextView tvAssetTitle;
    private TextView tvAssetPromoTitle;
    private ImageView ivCardBorder;

    public LiveDvrCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_live_dvr_layout, this);
        initialzeNowPlayableCardView();

        rlLiveDvr = (RelativeLayout) findViewById(R.id.rlLiveDvr);
        tvDvrCardTimestamp = (TextView) findViewById(R.id.tvDvrCardTimestamp);
        tvLiveChiclet = (TextView) findViewById(R.id.tvLiveChiclet);
        ivCardBorder = (ImageView) findViewById(R.id.ivCardBorder);
        tvAssetTitle = (TextView) findViewById(R.id.tvAssetTitle);
        tvAssetPromoTitle = (TextView) findViewById(R.id.tvAssetPromoTitle);

        tvDvrCardTimestamp.setTypeface(FontUtils.getProximaNovaCond(context));
        tvAssetTitle.setTypeface(FontUtils.getProximaNovaSemibold(context));
        tvAssetPromoTitle.setTypeface(FontUtils.getProximaNovaCondMedium(context));
    }

    @Override
    public void onBind(CNBBaseItem item) {
        if (item == null) {
            return;
        }
        // Unlike the other now-playable cards, the parent's onBind runs for any non-null item,
        // video or not.
        super.onBind(item);
        if (item instanceof CNBVideoItem) {
            CNBVideoItem videoItem = (CNBVideoItem) item;

            CNBVideoType type = videoItem.getVideoType();
            if (type != null) {
                if (type == CNBVideoType.live) {
                    // show live chiclet
                    tvDvrCardTimestamp.setVisibility(INVISIBLE);
                    tvLiveChiclet.setVisibility(VISIBLE);
                } else if (type == CNBVideoType.dvr) {
                    // show timestamp
                    tvLiveChiclet.setVisibility(INVISIBLE);
                    tvDvrCardTimestamp.setVisibility(VISIBLE);
                    String timeZone = videoItem.getTimezone();
                    // Any timezone that is not exactly three characters, null included, falls back
                    // to UTC: "EST" is kept, while "America/Chicago" becomes "UTC". The pattern
                    // string quotes Z, which in date-pattern syntax marks it as a literal letter.
                    if (timeZone == null || timeZone.length() != 3) {
                        // set a fallback
                        timeZone = "UTC";
                    }
                    String displayDate = DateUtils.getDisplayDate(videoItem.getStartDate(), timeZone, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    tvDvrCardTimestamp.setText(displayDate);
                }
            }

            String promoTitle = videoItem.getPromoTitle();
            // Here the promo title is preferred and the item title is the fallback, the reverse of
            // the live and live-row cards.
            if (promoTitle == null || promoTitle.isEmpty()) {
                promoTitle = videoItem.getItemTitle();
            }

            final String finalTitle = promoTitle;
            tvAssetTitle.setText(promoTitle);
            // Read after layout: over two lines, the title is cut at the end of its second line
            // minus three, so a second line ending at index 52 passes 52 - 3 = 49 to
            // getEllipsizedText.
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

            final String topicName = videoItem.getTopicName();
            tvAssetPromoTitle.setText(topicName);
            // A non-empty topic is cut to one line after layout; an empty one hides the view.
            // A non-empty topic makes the view visible again.
            if (topicName != null && !topicName.isEmpty()) {
                tvAssetPromoTitle.setVisibility(VISIBLE);
                tvAssetPromoTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        // A first line ending at index 30 gives a cut index of 27.
                        if (tvAssetPromoTitle.getLineCount() > 1) {
                            int lineEndIndex = tvAssetPromoTitle.getLayout().getLineEnd(0);
                            tvAssetPromoTitle.setText(Utils.getEllipsizedText(topicName, lineEndIndex - 3));

                        } else {
                            tvAssetPromoTitle.setText(topicName);
                        }
                    }
                });
            } else {
                // Hidden until a later bind supplies a topic.
                tvAssetPromoTitle.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected void onSelected(boolean selected) {
        // Selected cards show the title in regular white and unselected cards in the dimmed white;
        // resource 0 clears the background.
        int liveDvrCardColor = selected ? R.color.white_regular : R.color.white_regular_opacity_70;
        tvAssetTitle.setTextColor(getContext().getResources().getColor(liveDvrCardColor));
        if (selected) {
            ivCardBorder.setVisibility(VISIBLE);
            rlLiveDvr.setBackgroundResource(R.color.background_card_default);
        } else {
            ivCardBorder.setVisibility(INVISIBLE);
            rlLiveDvr.setBackgroundResource(0);
        }
    }

}
