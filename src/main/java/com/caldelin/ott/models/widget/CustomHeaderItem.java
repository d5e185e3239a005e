/*
 * Leanback header item that also carries the row title as given, plus banner-ad and channel-card
 * markers that row code can query.
 */
package com.caldelin.ott.models.widget;

import androidx.leanback.widget.HeaderItem;

public class CustomHeaderItem extends HeaderItem {

    private String mRowTitle;
    private boolean isBannerAd;
    private boolean isChannelCard;

    /**
     * isChannelCard keeps its Java default of false here; only setChannelCard changes it.
     */
    public CustomHeaderItem(long id, String name) {
        super(id, name);
        mRowTitle = name;
        isBannerAd = false;
    }

    public CustomHeaderItem(long id, String name, boolean isBannerAd) {
        super(id, name);
        mRowTitle = name;
        this.isBannerAd = isBannerAd;
        this.isChannelCard = false;
    }

    public boolean isChannelCard() {
        return this.isChannelCard;
    }

    public void setChannelCard(boolean isChannelCard) {
        this.isChannelCard = isChannelCard;
    }

    public String getRowTitle() {
        return mRowTitle;
    }

    public boolean isBannerAd() {
        return isBannerAd;
    }

}
