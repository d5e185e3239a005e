/*
 * Renders a playlist card by inflating its layout and showing one title. The promo title is
 * preferred, with the item title as the fallback. After layout, a title that reaches the line
 * limit is cut to end on the last allowed line. Selection shows a border and switches the card
 * between two background color resources. Unbinding does nothing.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.ott.R;
import com.caldelin.ott.models.utils.FontUtils;
import com.caldelin.ott.models.utils.Utils;

import views.CNUBaseCardView;

/**
 * Renders playlist card
 */

public class PlaylistCardView extends CNUBaseCardView {
    @SuppressWarnings("unused")
    private static final String TAG = PlaylistCardView.class.getSimpleName();

    private FrameLayout flPlaylistCard;
    private ImageView ivPlaylistBorder;
    private TextView tvPlaylistTitle;

    public PlaylistCardView(Context context) {
        super(context);

        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.card_playlist_layout, this);

        flPlaylistCard = findViewById(R.id.flPlaylistCard);
        tvPlaylistTitle = findViewById(R.id.tvPlaylistTitle);
        // Below API 28 the title gets a 0.8 line-spacing multiplier and no extra spacing, which
        // draws its lines closer together.
        if(Build.VERSION.SDK_INT < 28) {
            tvPlaylistTitle.setLineSpacing(0.0f, 0.8f);
        }
        tvPlaylistTitle.setTypeface(FontUtils.getProximaNovaCondBlack(getContext()));
        ivPlaylistBorder = findViewById(R.id.ivPlaylistBorder);
    }

    /**
     * Selected shows the border over the default card color. Unselected hides the border with
     * INVISIBLE, so it keeps its layout space, and uses the opaque color.
     */
    @Override
    protected void onSelected(boolean selected) {
        if (selected) {
            ivPlaylistBorder.setVisibility(VISIBLE);
            flPlaylistCard.setBackgroundResource(R.color.background_card_default);
        } else {
            ivPlaylistBorder.setVisibility(View.INVISIBLE);
            flPlaylistCard.setBackgroundResource(R.color.background_card_opaque);
        }
    }

    @Override
    public void onBind(CNBBaseItem item) {
        // A null or non-renderable item returns early, so the card keeps whatever title an earlier
        // bind set.
        if (item == null || ! (item instanceof CNBRenderableItem)) {
            return;
        }

        final CNBRenderableItem renderableItem = (CNBRenderableItem) item;

        // A null or empty promo title falls back to the item title.
        String itemTitle = renderableItem.getPromoTitle();
        if (itemTitle == null || itemTitle.isEmpty()) {
            itemTitle = renderableItem.getItemTitle();
        }

        tvPlaylistTitle.setText(itemTitle);

        // The title is copied into a final local because itemTitle is reassigned and the anonymous
        // Runnable needs an effectively final value.
        final String finalTitle = itemTitle;

        // Posting defers the check until the TextView has laid out the new text, so getLineCount
        // and getLayout describe this title and not an earlier one.
        tvPlaylistTitle.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tvPlaylistTitle.getLineCount();

                // Truncation also runs when the count equals the limit. If the last allowed line
                // ends at character 40, then 37 is passed to getEllipsizedText.
                if (lineCount >= Utils.PLAYLIST_NAME_MAX_LINE_LENGTH) {
                    int lineEndIndex = tvPlaylistTitle.getLayout().getLineEnd(Utils.PLAYLIST_NAME_MAX_LINE_LENGTH - 1);
                    tvPlaylistTitle.setText(Utils.getEllipsizedText(finalTitle, lineEndIndex - 3));
                }
            }
        });
    }

    @Override
    public void onUnbind() {

    }

}
