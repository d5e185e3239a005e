/*
 * Card for a live item: a center-cropped thumbnail, a title limited to two lines, and, for video
 * items, a topic line limited to one. It extends the now-playable card, so the constructor
 * inflates the layout before the shared setup, and onBind hands renderable items to the parent
 * first. Text is set at once and trimmed later in tasks posted to each text view, after layout.
 * onSelected shows the topic line only on the selected card and switches the title color, the
 * border and the metadata background.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

public class LiveCardView extends NowPlayableCardView {
    private static final String TAG = "LiveCardView";
    private RelativeLayout rlLiveMetadata;
    private ImageView ivLiveThumbnail;
    private ImageView ivLiveBorder;
    private TextView tvLiveTitle;
    private TextView tvLiveHeadline;

    public LiveCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_live_layout, this);
        initialzeNowPlayableCardView();

        rlLiveMetadata = (RelativeLayout) findViewById(R.id.rlLiveMetadata);
        ivLiveThumbnail = (ImageView) findViewById(R.id.ivLiveThumbnail);
        ivLiveBorder = (ImageView) findViewById(R.id.ivLiveBorder);
        tvLiveTitle = (TextView) findViewById(R.id.tvLiveTitle);
        tvLiveHeadline = (TextView) findViewById(R.id.tvLiveHeadline);

        tvLiveTitle.setTypeface(FontUtils.getProximaNovaSemibold(context));
        tvLiveHeadline.setTypeface(FontUtils.getProximaNovaCondMedium(context));
    }

    @Override
    public void onBind(CNBBaseItem item) {
        // Null and non-renderable items are skipped, so the views keep whatever the previous
        // binding set.
        if (item != null && item instanceof CNBRenderableItem) {
            super.onBind(item);
            CNBRenderableItem renderableItem = (CNBRenderableItem) item;
            // get thumbnail
            String thumbnail = renderableItem.getThumbnailImageUrl();
            if (thumbnail != null) {
                Glide.with(getContext()).load(thumbnail).centerCrop().into(ivLiveThumbnail);
            } else {
                Glide.with(getContext()).load((String) null).into(ivLiveThumbnail);
            }
            final String finalTitle;
            final String finalTopicName;
            String title = renderableItem.getItemTitle();
            // The item title wins; the promo title is used only when the item title is null or
            // empty.
            if (title == null || title.isEmpty()) {
                title = renderableItem.getPromoTitle();
            }
            finalTitle = title;
            tvLiveTitle.setText(title);
            // After layout, a title longer than two lines is rebuilt with getEllipsizedText using
            // the end of the second line minus three: a second line ending at index 48 gives 45.
            // Otherwise the full title is set again.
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

            // Only video items have a topic; for other renderable items the headline view is not
            // touched.
            if (item instanceof CNBVideoItem) {
                CNBVideoItem videoItem = (CNBVideoItem) item;
                // video: Refid - Title
                LogUtils.d(TAG, "onBind()    refId: " + videoItem.getRefId() + ",   title: " + videoItem.getHeadline());
                String topicName = videoItem.getTopicName();
                finalTopicName = topicName;
                tvLiveHeadline.setText(topicName);
                // A null or empty topic is still written to the view but not trimmed. A longer one
                // is cut to one line, using the end of the first line minus three.
                if (topicName != null && !topicName.isEmpty()) {
                    tvLiveHeadline.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvLiveHeadline.getLineCount() > 1) {
                                int lineEndIndex = tvLiveHeadline.getLayout().getLineEnd(0);
                                tvLiveHeadline.setText(Utils.getEllipsizedText(finalTopicName, lineEndIndex - 3));

                            } else {
                                tvLiveHeadline.setText(finalTopicName);
                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected void onSelected(boolean selected) {
        // INVISIBLE keeps the topic line's space, so the card's height stays the same whether or
        // not it is selected.
        int headlineVisibility = selected ? VISIBLE : INVISIBLE;
        tvLiveHeadline.setVisibility(headlineVisibility);

        int liveTitleColor = selected ? R.color.white_regular : R.color.white_regular_opacity_70;
        tvLiveTitle.setTextColor(getContext().getResources().getColor(liveTitleColor));
        if (selected) {
            ivLiveBorder.setVisibility(VISIBLE);
            rlLiveMetadata.setBackgroundResource(R.drawable.metadata_background);
        } else {
            ivLiveBorder.setVisibility(INVISIBLE);
            // Resource id 0 removes the metadata background.
            rlLiveMetadata.setBackgroundResource(0);
        }
    }

}
