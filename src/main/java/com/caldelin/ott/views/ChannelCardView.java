/*
 * Card for a channel that shows the channel's logo and reacts to selection. It builds on the
 * now-playable card: the constructor inflates its layout, runs the shared now-playable setup, then
 * looks up its own views. onBind passes renderable items to the parent's onBind before loading the
 * logo with Glide, fit-centered. onSelected swaps the border's visibility and the card's
 * background color.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem;
import com.caldelin.ott.R;

public class ChannelCardView extends NowPlayableCardView {

    private RelativeLayout rlChannelCard;
    private ImageView ivChannelLogo;
    private ImageView ivChannelCardBorder;

    public ChannelCardView(Context context) {
        super(context);
        // Made focusable so the card itself can take focus.
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.card_channel_layout, this);
        // Keep this after inflate; every now-playable card here inflates first and then runs this
        // setup.
        initialzeNowPlayableCardView();
        // Clips the card's children to its outline, so content drawn to the edges follows the
        // card's shape.
        setClipToOutline(true);
        rlChannelCard = (RelativeLayout) findViewById(R.id.rlChannelCard);
        ivChannelLogo = (ImageView) findViewById(R.id.ivChannelLogo);
        ivChannelCardBorder = (ImageView) findViewById(R.id.ivChannelCardBorder);
    }

    @Override
    public void onBind(CNBBaseItem item) {
        // Null and non-renderable items are ignored entirely, and the parent's onBind is skipped
        // for them as well.
        if (item != null && item instanceof CNBRenderableItem) {
            super.onBind(item);
            CNBRenderableItem renderableItem = (CNBRenderableItem) item;
            // Tries the resized thumbnail first and falls back to the plain thumbnail URL when no
            // resized URL is returned; if both are null the logo is cleared.
            String url = renderableItem.getResizeThumbnailImageUrl(null, null);
            if (url == null) {
                url = renderableItem.getThumbnailImageUrl();
            }

            if (url != null) {
                Glide.with(getContext()).load(url).fitCenter().into(ivChannelLogo);
            } else {
                Glide.with(getContext()).load((String) null).into(ivChannelLogo);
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
            ivChannelCardBorder.setVisibility(VISIBLE);
            rlChannelCard.setBackgroundResource(R.color.background_card_default);
        } else {
            ivChannelCardBorder.setVisibility(INVISIBLE);
            rlChannelCard.setBackgroundResource(R.color.background_card_opaque);
        }
    }
}
