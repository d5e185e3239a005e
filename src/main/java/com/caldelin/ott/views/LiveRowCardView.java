/*
 * Card for a row of live videos: a thumbnail, a two-line title, a duration text with a progress
 * bar, and a stream logo. onBind works only on video items, passing them to the now-playable
 * parent first, then loading images with Glide and trimming the title after layout. The duration
 * text and progress bar are handed to the LiveRowManager singleton under the video's slug, and
 * this card never writes them itself. onSelected swaps the card's border drawable, the divider
 * color and the border's visibility.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.managers.LiveRowManager;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

public class LiveRowCardView extends NowPlayableCardView {
    private static final String TAG = "LiveRowCardView";
    private LinearLayout llLiveRowCard;
    private ImageView ivLiveThumbnail;
    private ImageView ivLiveBorder;
    private TextView tvDuration;
    private ProgressBar pbDuration;
    private TextView tvLiveTitle;
    private View hline;
    private ImageView ivStreamLogo;

    public LiveRowCardView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.card_live_row_layout, this);
        initialzeNowPlayableCardView();

        llLiveRowCard = (LinearLayout) findViewById(R.id.llLiveRowCard);
        ivLiveThumbnail = (ImageView) findViewById(R.id.ivLiveThumbnail);
        ivLiveBorder = (ImageView) findViewById(R.id.ivLiveBorder);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        pbDuration = (ProgressBar) findViewById(R.id.progressTime);
        tvLiveTitle = (TextView) findViewById(R.id.tvLiveTitle);
        hline = findViewById(R.id.hline);
        ivStreamLogo = (ImageView) findViewById(R.id.ivStreamLogo);

        tvLiveTitle.setTypeface(FontUtils.getProximaNovaSemibold(context));
        tvDuration.setTypeface(FontUtils.getProximaNovaSemibold(context));
    }

    @Override
    public void onBind(CNBBaseItem item) {
        // Items that are not videos, and null, are ignored, so the views keep their previous
        // content.
        if (item != null && item instanceof CNBVideoItem) {
            super.onBind(item);
            CNBVideoItem videoItem = (CNBVideoItem) item;

            // get thumbnail
            String thumbnail = videoItem.getThumbnailImageUrl();
            if (thumbnail != null) {
                Glide.with(getContext()).load(thumbnail).centerCrop().into(ivLiveThumbnail);
            } else {
                // A null thumbnail URL clears any image from the previous binding.
                Glide.with(getContext()).load((String) null).into(ivLiveThumbnail);
            }

            final String finalTitle;
            String title = videoItem.getItemTitle();
            // The item title is preferred, with the promo title as fallback when it is null or
            // empty.
            if (title == null || title.isEmpty()) {
                title = videoItem.getPromoTitle();
            }
            finalTitle = title;
            tvLiveTitle.setText(title);
            // After layout, a title over two lines is cut at the end of the second line minus
            // three; a line ending at index 40 passes 37.
            tvLiveTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (tvLiveTitle.getLineCount() > 2) {
                        int lineEndIndex = tvLiveTitle.getLayout().getLineEnd(1);
                        tvLiveTitle.setText(Utils.getEllipsizedText(finalTitle, lineEndIndex - 3));

                    } else {
                        tvLiveTitle.setText(finalTitle);
                    }
                }
            });

            // set duration
            LiveRowManager.getInstance().addDurationView(videoItem.getSlug(), tvDuration);

            // set progress
            LiveRowManager.getInstance().addProgressBar(videoItem.getSlug(), pbDuration);
            // Both views are registered under the slug before updateDuration is asked to refresh
            // that slug, so keep these three calls in this order.
            LiveRowManager.getInstance().updateDuration(videoItem.getSlug());

            // get logo
            String imageUrl = videoItem.getChannelImageUrl();
            if (imageUrl != null) {
                // The channel logo is fit-centered, unlike the center-cropped thumbnail, so the
                // whole logo stays visible.
                Glide.with(getContext()).load(imageUrl).fitCenter().into(ivStreamLogo);
            } else {
                Glide.with(getContext()).load((String) null).into(ivStreamLogo);
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected void onSelected(boolean selected) {
        if (selected) {
            llLiveRowCard.setBackgroundResource(R.drawable.border_live_row_card_active);
            hline.setBackgroundResource(R.color.live_row_hline_active);
            ivLiveBorder.setVisibility(VISIBLE);
        } else {
            llLiveRowCard.setBackgroundResource(R.drawable.border_live_row_card_inactive);
            hline.setBackgroundResource(R.color.live_row_hline_inactive);
            // GONE, unlike the INVISIBLE used by the other cards, drops the border from the layout
            // when the card is not selected.
            ivLiveBorder.setVisibility(GONE);
        }
    }


}
