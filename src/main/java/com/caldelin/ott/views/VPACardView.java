/*
 * Renders a VPA card on top of the now-playing behaviour it inherits. The constructor inflates the
 * layout and then runs the inherited setup, which finds the animation view. Bind and unbind go
 * straight to the base class, which registers the card as a play-state observer and toggles the
 * now-playing animation. Selection changes nothing on this card.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.ott.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Renders vpa card
 */

public class VPACardView extends NowPlayableCardView {
    @SuppressWarnings("unused")
    private static final String TAG = VPACardView.class.getSimpleName();

    private RelativeLayout rlVPACard;
    private ImageView ivVPAThumbnail;
    private TextView tvVPALabel;
    private TextView tvVPATitle;
    private PlayerView vvVPAPreview;

    public VPACardView(Context context) {
        super(context);

        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.card_vpa_layout, this);
        // This must follow inflate because it looks up the animation view by id. Before inflation
        // the lookup finds nothing, and the start and stop calls then do nothing because of their
        // null checks.
        initialzeNowPlayableCardView();

        rlVPACard = findViewById(R.id.rlVPACard);
        ivVPAThumbnail = findViewById(R.id.ivVPAThumbnail);
        tvVPALabel = findViewById(R.id.tvVPALabel);
        tvVPATitle = findViewById(R.id.tvVPATitle);
        vvVPAPreview = findViewById(R.id.vvVPAPreview);
    }

    @Override
    protected void onSelected(boolean selected) {

    }

    @Override
    public void onBind(CNBBaseItem item) {
        super.onBind(item);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }
}
