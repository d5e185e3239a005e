/*
 * Renders a video-on-demand card. It binds a thumbnail, a title cut to two lines and, for video
 * items, duration, published date and a topic cut to one line. The now-playing animation and
 * play-state observer registration come from the base class through super.onBind and
 * super.onUnbind. Selection reveals the metadata row, the border and a brighter title color.
 * Without selection the metadata is hidden but keeps its layout space.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.DateUtils;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

/**
 * Renders vod card
 */
public class VodCardView extends NowPlayableCardView {
    @SuppressWarnings("unused")
    private static final String TAG = VodCardView.class.getSimpleName();

    private RelativeLayout rlVodMetadata;

    private ImageView ivVodBorder, ivVodThumbnail, ivVodPlayIcon;
    private TextView tvVodTitle, tvVodCardDate, tvVodDuration, tvVodShowCategory;

    public VodCardView(Context context) {
        super(context);

        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.card_vod_layout, this);
        // This runs after inflate so the inherited lookup finds the animation view in this layout.
        initialzeNowPlayableCardView();

        ivVodBorder = findViewById(R.id.ivVodBorder);
        rlVodMetadata = findViewById(R.id.rlVodMetadata);
        ivVodThumbnail = findViewById(R.id.ivVodThumbnail);
        tvVodCardDate = findViewById(R.id.tvVodCardDate);
        ivVodPlayIcon = findViewById(R.id.ivVodPlayIcon);
        tvVodDuration = findViewById(R.id.tvVodDuration);
        tvVodTitle = findViewById(R.id.tvVodTitle);
        tvVodShowCategory = findViewById(R.id.tvVodShowCategory);

        tvVodTitle.setTypeface(FontUtils.getProximaNovaSemibold(context));

        tvVodCardDate.setTypeface(FontUtils.getProximaNovaCondMedium(context));
        tvVodDuration.setTypeface(FontUtils.getProximaNovaCondMedium(context));
        tvVodShowCategory.setTypeface(FontUtils.getProximaNovaCondMedium(context));

        // The border starts hidden until onSelected(true) shows it.
        ivVodBorder.setVisibility(View.INVISIBLE);
    }

    /**
     * Deselection calls setBackgroundResource(0), which removes the metadata background. It also
     * hides the date, play icon, duration and topic with INVISIBLE and switches the title to the
     * dimmer color resource.
     */
    @Override
    protected void onSelected(boolean selected) {
        int visible = (selected) ? View.VISIBLE : View.INVISIBLE;

        if (selected) {
            rlVodMetadata.setBackgroundResource(R.drawable.metadata_background);
            ivVodBorder.setVisibility(View.VISIBLE);
        } else {
            rlVodMetadata.setBackgroundResource(0);
            ivVodBorder.setVisibility(View.INVISIBLE);
        }

        tvVodCardDate.setVisibility(visible);
        ivVodPlayIcon.setVisibility(visible);
        tvVodDuration.setVisibility(visible);
        tvVodShowCategory.setVisibility(visible);

        int titleColorId = (selected) ? R.color.white_regular : R.color.white_regular_opacity_70;

        tvVodTitle.setTextColor(getContext().getResources().getColor(titleColorId));
    }

    @Override
    public void onBind(CNBBaseItem item) {
        // Null or non-renderable items return before super.onBind. The card is then neither
        // registered with PlayStateManager nor updates its now-playing animation, and it keeps its
        // earlier content.
        if (item == null || ! (item instanceof CNBRenderableItem)) {
            return;
        }
        // The base bind registers this card as an observer, reads the ref id when the item is a
        // video item and starts or stops the animation.
        super.onBind(item);

        CNBRenderableItem renderableItem = (CNBRenderableItem) item;

        // The resized thumbnail is preferred; the plain thumbnail URL is the fallback, and with
        // neither the image is cleared.
        String thumbnailImageUrl = renderableItem.getResizeThumbnailImageUrl(null, null);
        if (thumbnailImageUrl == null) {
            thumbnailImageUrl = renderableItem.getThumbnailImageUrl();
        }

        // centerCrop fills the thumbnail view and crops whatever overflows.
        if (thumbnailImageUrl != null) {
            Glide.with(getContext())
                    .load(thumbnailImageUrl)
                    .centerCrop()
                    .into(ivVodThumbnail);
        } else {
            Glide.with(getContext())
                    .load((String) null)
                    .into(ivVodThumbnail);
        }

        // A null or empty promo title falls back to the item title.
        String itemTitle = renderableItem.getPromoTitle();
        if (itemTitle == null || itemTitle.isEmpty()) {
            itemTitle = renderableItem.getItemTitle();
        }
        tvVodTitle.setText(itemTitle);

        final String finalTitle = itemTitle;

        // The line check is posted so it runs after layout. Above two lines, getLineEnd(1) gives
        // the offset where the second line ends. For example, 58 makes 55 the value passed to
        // getEllipsizedText. Otherwise the full title is set again.
        tvVodTitle.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tvVodTitle.getLineCount();

                if (lineCount > 2) {
                    int lineEndIndex = tvVodTitle.getLayout().getLineEnd(1);
                    tvVodTitle.setText(Utils.getEllipsizedText(finalTitle, lineEndIndex - 3));
                } else {
                    tvVodTitle.setText(finalTitle);
                }
            }
        });

        // Duration, date and topic are filled only for video items. Other renderable items leave
        // those views as an earlier bind set them.
        if (item instanceof CNBVideoItem) {
            CNBVideoItem videoItem = (CNBVideoItem) item;

            String strDuration = DateUtils.secondsToString(videoItem.getDuration());
            tvVodDuration.setText(strDuration);

            // The published date is read with the "yyyy-MM-dd HH:mm:ss" pattern and the item's
            // time zone. Updated items get an "UPDATED " prefix.
            String strDate = DateUtils.getDisplayDate(videoItem.getPublishedDate(), videoItem.getPublishedTimeZone(), "yyyy-MM-dd HH:mm:ss");
            String publishedDateString = (videoItem.isUpdated()) ? "UPDATED " + strDate : strDate;
            tvVodCardDate.setText(publishedDateString);

            final String topicName = videoItem.getTopicName();
            tvVodShowCategory.setText(topicName);

            // A null or empty topic skips the one-line check and stays as just set.
            if (topicName != null && topicName.isEmpty() == false) {
                tvVodShowCategory.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = tvVodShowCategory.getLineCount();

                        // For a topic that wraps, the first line's end offset minus 3 is passed
                        // on. For example, an offset of 24 passes 21.
                        if (lineCount > 1) {
                            int lineEndIndex = tvVodShowCategory.getLayout().getLineEnd(0);
                            tvVodShowCategory.setText(Utils.getEllipsizedText(topicName, lineEndIndex - 3));
                        } else {
                            tvVodShowCategory.setText(topicName);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onUnbind() {
        // The base unbind removes the play-state observer and clears the stored ref id.
        super.onUnbind();
    }

}
