/*
 * Card that shows a sponsor ad banner image and a focus border. onBind loads the ad's creative URL
 * into the banner image through Glide. It ignores null items and items that are not sponsor ads,
 * so the previous image stays. onSelected shows the border when the card is selected and hides it
 * otherwise.
 */
package com.caldelin.ott.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;
import com.caldelin.ott.R;

import views.CNUBaseCardView;

public class BannerAdCardView extends CNUBaseCardView {
    private static final String TAG = "BannerAdCardView";
    private final ImageView ivBannerAd;
    private final ImageView ivBannerBorder;

    public BannerAdCardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_banner_ad_layout, this);
        ivBannerAd = (ImageView) findViewById(R.id.ivBannerAd);
        ivBannerBorder = (ImageView) findViewById(R.id.ivBannerBorder);
    }

    @Override
    public void onBind(CNBBaseItem item) {
        if (item == null) {
            return;
        }
        // Only sponsor ad items are drawn, and the base class's onBind is never called here,
        // unlike the now-playable cards.
        if (item instanceof CNBSponsorAdItem) {
            CNBSponsorAdItem ad = (CNBSponsorAdItem) item;
            String url = ad.getAdCreativeUrl();
            // A null creative URL clears any earlier image.
            if (url != null) {
                Glide.with(getContext()).load(url).into(ivBannerAd);
            } else {
                Glide.with(getContext()).load((String) null).into(ivBannerAd);
            }

        }
    }

    @Override
    public void onUnbind() {

    }

    @Override
    protected void onSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the border's space in the layout, so toggling selection
        // does not move the banner.
        if (selected) {
            ivBannerBorder.setVisibility(VISIBLE);
        } else {
            ivBannerBorder.setVisibility(INVISIBLE);
        }
    }

}
